/*
 * A mutable record for one timeout entry; getTimeout returns the same number as the public value
 * field, and enabled is reached only through its getter and setter.
 */
package unnamed;

/**
 * One timeout of the configuration list: its label, its value in milliseconds and whether the
 * user has it enabled for the widget.
 */
public class TimeoutItem {

    public String label;
    public int value;
    private boolean enabled;

    public TimeoutItem(String label, int value, boolean enabled) {
        this.label = label;
        this.value = value;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTimeout() {
        return value;
    }
}
