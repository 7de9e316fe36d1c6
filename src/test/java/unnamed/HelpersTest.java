/*
 * Checks two small utilities. ExecutorUtils makes an executor whose threads carry the given name
 * and run tasks in submission order, a named thread at maximum priority, and a handler on the main
 * looper. singletonList2 returns a one-element list that rejects changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void executorUtils_runsTasksInOrderOnNamedThreads() throws Exception {
        ThreadPoolExecutor executor = ExecutorUtils.createNamedExecutor("worker");
        List<String> ran = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 5; i++) {
            final int n = i;
            // Each task records its thread's name followed by its index, so the expected list
            // proves both the exact name and the order of the tasks.
            executor.execute(() -> ran.add(Thread.currentThread().getName() + n));
        }
        executor.shutdown();
        // Shutting down and then awaiting termination makes the list complete before it is
        // compared.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(List.of("worker0", "worker1", "worker2", "worker3", "worker4"), ran);

        Thread thread = ExecutorUtils.createNamedThread("fast", () -> { });
        assertEquals("fast", thread.getName());
        assertEquals(Thread.MAX_PRIORITY, thread.getPriority());
        assertSame(Looper.getMainLooper(), ExecutorUtils.getMainHandler().getLooper());
    }

    @Test
    public void singletonList2_holdsOneElementImmutably() {
        List list = ListUtilsKt.singletonList2("x");
        assertEquals(List.of("x"), list);
        try {
            // The add must throw UnsupportedOperationException; reaching fail means the list
            // accepted the change.
            list.add("y");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
