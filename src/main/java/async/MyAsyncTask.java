/*
 * execute marks the task RUNNING, calls onPreExecute and submits mFuture to THREAD_POOL_EXECUTOR,
 * where WorkerTask runs doInBackground at background priority. When the future completes, done
 * posts message 1 with the result, or message 3 on cancellation, to ResultHandler, which calls
 * finish or onCancelled on the handler's thread. No cancel flag is kept, so the outcome depends
 * only on how the future ended.
 */
package async;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-shot background task. doInBackground runs on the shared pool, and the result or
 * cancellation comes back through sHandler.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 10;
    /**
     * Threads above the single core thread are reclaimed after 10 seconds idle.
     */
    private static final int KEEP_ALIVE = 10;
    /**
     * With 1 core thread, tasks queue first; threads 2 to 10 are created only once 10 tasks are
     * waiting, and a submit beyond that with every thread busy is rejected.
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE);
    public static final ThreadFactory sThreadFactory = new NamedThreadFactory();
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    /**
     * Bound to the Looper of the thread that initializes the class; finish and onCancelled run on
     * that thread.
     */
    public static final ResultHandler sHandler = new ResultHandler();

    /**
     * Only execute and finish change it; a cancelled task never reaches finish, so getStatus keeps
     * returning RUNNING after cancellation.
     */
    public volatile Status mStatus = Status.PENDING;

    public static ResultHandler getHandler() {
        return sHandler;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    // Get current task status
    public final Status getStatus() {
        return mStatus;
    }

    public final WorkerCallable<Params, Result> mWorker =
            new WorkerTask();

    public final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
        @Override
        public void done() {
            // Starts as null, so the InterruptedException path and the Throwable path still post
            // message 1, with a null result.
            Result result = null;
            try {
                result = this.get();
            } catch (InterruptedException e) {
                Log.w("AsyncTask", e);
            } catch (ExecutionException e) {
                // If doInBackground throws, the error is rethrown on the worker thread. No
                // message is posted and onPostExecute never runs.
                throw new RuntimeException("ExecutionException RuntimeException - " +
                        "An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // Posts code 3 with a null data array; the handler calls onCancelled for that code
                // without reading data.
                getHandler().obtainMessage(3, new AsyncResult<Result>(MyAsyncTask.this, (Result[]) null)).sendToTarget();
                return;
            } catch (Throwable t) {
                new RuntimeException("Throwable RuntimeException - " +
                        "An error occured while executing "
                        + "doInBackground()",
                        t);
            }
            getHandler().obtainMessage(1, new AsyncResult<Result>(MyAsyncTask.this, result)).sendToTarget();
        }
    };

    // Params input argument of the task, Result return value
    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

    // Cancel the mission. If the task has been completed, calling cancel will have no effect.
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Whether onCancelled runs depends only on the future's state, so a cancel that returns
        // false leaves the normal onPostExecute path in place.
        return mFuture.cancel(mayInterruptIfRunning);
    }

    // Task to do before execution. It will be called before doInBackground()
    public void onPreExecute() {
    }

    // Task execution, all background time-consuming operations must be placed here
    public abstract Result doInBackground(Params... params);

    // Call after execution, return result of doInBackground()
    // @param result The result of the operation computed by doInBackground
    public void onPostExecute(Result result) {
    }


    /**
     * Executing the mission
     */

    public class WorkerTask extends WorkerCallable<Params, Result> {
        @Override
        public Result call() throws Exception {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The result goes back to the future, not to the handler; done posts it once the
            // future completes.
            return doInBackground(params);
        }
    }

    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Same one-shot rule as in AsyncTask2: running again needs a new instance.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("throw IllegalStateException - " +
                            " the task is already running."
                    );
                case FINISHED:
                    throw new IllegalStateException("throw IllegalStateException -  " +
                            "the task has already been executed " + "(a task can be executed only once)"
                    );
            }
        }

        mStatus = Status.RUNNING;
        onPreExecute();
        mWorker.params = params;
        THREAD_POOL_EXECUTOR.execute(mFuture);
        return this;
    }

    public void onProgressUpdate(Progress... values) {
    }

    // Call when task cancelled
    public void onCancelled() {
    }

    /**
     * Reached only through message 1, so it never runs for a cancelled task.
     */
    public final void finish(Result result) {

        onPostExecute(result);
        mStatus = Status.FINISHED;
    }


    public static class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult result = (AsyncResult) msg.obj;
            switch (msg.what) {
                // Code 1 carries a result and code 3 a cancellation, matching what done posts;
                // code 2 delivers progress values.
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
                case 3:
                    result.task.onCancelled();
                    break;
            }

        }
    }

    @SuppressWarnings({"RawUseOfParameterizedType"})
    public static class AsyncResult<Data> {
        public final MyAsyncTask task;
        public final Data[] data;

        public AsyncResult(MyAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }


    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Numbers threads from 1 in creation order, for example MyAsyncTask #1.
            return new Thread(r, "MyAsyncTask #" + threadCounter.getAndIncrement());
        }
    }
}
