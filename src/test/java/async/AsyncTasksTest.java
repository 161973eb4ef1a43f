/*
 * Runs the app's own async task classes under Robolectric and checks that background results reach
 * onPostExecute through the main looper. Each test starts its work and then calls idleUntil, which
 * sleeps and drains the main looper until the expected results arrive or five seconds pass.
 */
package async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncTasksTest {

    @Test
    public void myAsyncTaskCarriesItsResultToOnPostExecute() throws Exception {
        List<String> seen = new ArrayList<>();
        MyAsyncTask<String, Void, String> task = new MyAsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                // params holds the varargs given to execute, so "ab" and "cd" join to "abcd".
                return params[0] + params[1];
            }

            @Override
            public void onPostExecute(String result) {
                seen.add(result);
            }
        };
        task.execute("ab", "cd");
        idleUntil(() -> !seen.isEmpty());
        assertEquals(List.of("abcd"), seen);
        // The status is checked after onPostExecute has run, so it must already read FINISHED by
        // then.
        assertEquals(MyAsyncTask.Status.FINISHED, task.getStatus());
    }

    @Test
    public void asyncTask2RunsSeriallyAndDeliversEachResult() throws Exception {
        List<Integer> seen = new ArrayList<>();
        List<AsyncTask2<Integer, Void, Integer>> tasks = new ArrayList<>();
        // Three tasks start in order with 1, 2 and 3, and each result is ten times its input.
        for (int i = 1; i <= 3; i++) {
            AsyncTask2<Integer, Void, Integer> task = new AsyncTask2<Integer, Void, Integer>() {
                @Override
                public Integer doInBackground(Integer... params) {
                    return params[0] * 10;
                }

                @Override
                public void onPostExecute(Integer result) {
                    seen.add(result);
                }
            };
            task.execute(i);
            tasks.add(task);
        }
        idleUntil(() -> seen.size() == 3);
        // The exact order 10, 20, 30 requires the results to arrive in the order the tasks were
        // executed.
        assertEquals(List.of(10, 20, 30), seen);
    }

    /** Runs the main looper until the background work has posted what the condition waits for. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The wall clock bounds the wait at five seconds. On timeout the loop ends silently, and
        // the assertions after it report the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
