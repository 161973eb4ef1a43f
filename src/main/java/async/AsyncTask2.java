/*
 * Runs one-shot background work with a fixed lifecycle. executeOnExecutor moves a task from
 * PENDING to RUNNING, calls onPreExecute on the caller's thread and submits mFuture, whose
 * WorkerTask runs doInBackground on a pool thread. The result travels as an AsyncResult message
 * through the shared sHandler, whose handleMessage calls finish; finish picks onPostExecute or
 * onCancelled and marks the task FINISHED. Threads share two flags: cancel sets mCancelled, the
 * worker sets mTaskInvoked, and done uses mTaskInvoked to post a result only when call never ran.
 */
package async;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask2<Params, Progress, Result> {

    private interface Event {
        int EVENT_POST_RESULT = 1;
        int EVENT_POST_PROGRESS = 2;
    }

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors the pool keeps 5 core threads and grows toward 9 only after the 128-slot
     * queue is full.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final ThreadFactory THREAD_FACTORY = new NamedThreadFactory();
    /**
     * When all 128 slots are full and the pool is at its maximum, ThreadPoolExecutor's default
     * policy rejects new work with RejectedExecutionException.
     */
    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    public static final Executor THREAD_POOL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * By default execute runs tasks one at a time, in submission order.
     */
    public static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread needs a Looper and every result callback runs on it.
     */
    public static final ResultHandler sHandler = new ResultHandler();

    static {
        // Threads above the core size are reclaimed after 1 second idle.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    }

    /**
     * Set before the future is cancelled, so finish takes the cancelled path even if
     * doInBackground already returned.
     */
    public final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set by WorkerTask.call before doInBackground; done reads it so that a task that ran never
     * posts its result twice.
     */
    public final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * Written by executeOnExecutor on the caller's thread and by finish on the handler's thread;
     * volatile makes each write visible to the other.
     */
    public volatile Status mStatus = Status.PENDING;

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public final WorkerCallable<Params, Result> mWorker =
            new WorkerTask();

    public final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
        @Override
        public void done() {
                try {
                    // get returns at once because the future is already done; after a normal run
                    // the worker has already posted, so postResultIfNotInvoked does nothing.
                    final Result result = get();
                    postResultIfNotInvoked(result);
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // An exception from doInBackground is rethrown from done on the thread that
                    // completed the future, and no result is posted.
                    throw new RuntimeException(
                            "ExecutionException RuntimeException - "
                                    + "An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // If the task was cancelled before it started, null is posted so finish still
                    // runs and calls onCancelled(null).
                    postResultIfNotInvoked(null);
                }
        }
    };

    // Params is an input argument, Result is a return value
    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

    /**
     * Cancel task.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false when the future has already completed, but mCancelled stays set, so a
        // result still queued in the handler goes to onCancelled.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    /**
     * Called before the task is executed.
     */
    public void onPreExecute() {
    }

    public class WorkerTask extends WorkerCallable<Params, Result> {
        public Result call() throws Exception {
            // Marked before doInBackground, so a cancel that lands during the run still leaves
            // done's fallback post skipped.
            mTaskInvoked.set(true);
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Result result = doInBackground(params);
            // Posts straight from the worker thread, then hands the same value back to the future.
            return postResult(result);
        }
    }

    // Perform a computation on a background thread.
    public abstract Result doInBackground(Params... params);

    // We use handler to bring results back
    public final Result postResult(Result result) {
        // The single result is wrapped as a one-element data array and read back in handleMessage
        // as data[0].
        Message message = sHandler.obtainMessage(Event.EVENT_POST_RESULT,
                new AsyncResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Call when task completed. doInBackground results will be passed as input arguments
     */

    public void onPostExecute(Result result) {
    }

    public final void finish(Result result) {
        // A cancelled task gets onCancelled(result) instead of onPostExecute, even if
        // doInBackground finished normally.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    // Posts the result only if the worker never started, e.g. when cancelled before running
    public final void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    // Called after cancel() is invoked and doInBackground returns.
    public void onCancelled(Result result) {
        onCancelled();
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public void onCancelled() {
    }

    public final AsyncTask2<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTask2<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                        Params... params) {
        // A task object runs at most once: RUNNING and FINISHED both throw, so running again needs
        // a new instance.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("throw IllegalStateException - "
                            + "Cannot execute task:"
                            + " the task is already running."
                    );
                case FINISHED:
                    throw new IllegalStateException("throw IllegalStateException - "
                            + "Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)"
                    );
            }
        }

        // The status changes before onPreExecute and before submission, so a second execute made
        // from inside onPreExecute also throws.
        mStatus = Status.RUNNING;
        onPreExecute();
        // params are stored before submission so that the worker sees them when call runs.
        mWorker.params = params;
        exec.execute(mFuture);
        return this;
    }

    public void onProgressUpdate(Progress... values) {
    }

    /**
     * Wraps each runnable so that its completion schedules the next one, keeping at most one
     * submitted task running at a time.
     */
    public static class SerialExecutor implements Executor {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        public Runnable active;

        public synchronized void scheduleNext() {
            // poll returns null on an empty queue, which clears active so that the next execute
            // starts the chain again.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // Placed in finally so that a task that throws still releases the next
                        // one.
                        scheduleNext();
                    }
                }
            });
            // Only the first task after an idle period starts the chain; later ones wait for the
            // running wrapper's finally.
            if (active == null) {
                scheduleNext();
            }
        }
    }
    @SuppressWarnings({"RawUseOfParameterizedType"})
    public static class AsyncResult<Data> {
        public final AsyncTask2 task;
        public final Data[] data;

        public AsyncResult(AsyncTask2 task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
    public static class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult result = (AsyncResult) msg.obj;
            switch (msg.what) {
                case Event.EVENT_POST_RESULT:
                    // finish runs on the handler's thread, so onPostExecute and onCancelled run
                    // there.
                    result.task.finish(result.data[0]);
                    break;
                case Event.EVENT_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }


    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Numbers threads from 1 in creation order, for example AsyncTask #1 and then
            // AsyncTask #2.
            return new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
        }
    }
}
