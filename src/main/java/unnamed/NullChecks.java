/*
 * Fails fast on a null value, with a message built from the expression text, such as "intent must
 * not be null".
 */
package unnamed;

public abstract class NullChecks {

    /**
     * Throws a NullPointerException naming the expression when its value is null.
     */
    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
