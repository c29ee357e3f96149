/*
 * Runs subclass work on its own thread, waits for it with an optional timeout, and wraps either
 * the value or the exception in an AsyncTaskResult. onPostExecute then calls the success hook or
 * the failure hook. doInBackground and onPostExecute are final, so subclasses implement only the
 * three abstract methods.
 */
package dd.watchmaster.common.util;

import android.os.AsyncTask;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class SafeAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, AsyncTaskResult<Result>> {

    /**
     * A value of zero or less, including the default -1, means get() waits with no limit.
     */
    protected long timeOut = -1;
    protected TimeUnit timeUnit = TimeUnit.SECONDS;

    public SafeAsyncTask() {

    }

    public SafeAsyncTask(long timeOut, TimeUnit timeUnit) {
        this.timeOut = timeOut;
        this.timeUnit = timeUnit;
    }

    protected abstract Result doInBackgroundCanThrowable(final Params... params);

    protected abstract void onPostExecuteSuccess(final Result result);

    protected abstract void onPostExecuteFailed(final Throwable throwable);

    @Override
    protected final AsyncTaskResult<Result> doInBackground(final Params... params) {
        try {
            // Wrapping the work in a Callable makes anything it throws reappear from get() as an
            // ExecutionException.
            FutureTask<Result> future = new FutureTask<Result>(
                    new Callable<Result>() {
                        @Override
                        public Result call() {
                            return doInBackgroundCanThrowable(params);
                        }
                    });

            // The work runs on its own thread; get() then returns its value, throws, or times
            // out.
            new Thread(future).start();

            if (timeOut > 0) {
                // After a timeout, get() throws TimeoutException, which becomes a failure; nothing
                // here cancels the worker thread, so it keeps running.
                return new AsyncTaskResult<Result>(future.get(timeOut, timeUnit));
            } else {
                return new AsyncTaskResult<Result>(future.get());
            }
        } catch (Exception e) {
            // The caught exception may be a wrapper such as ExecutionException, so the subclass's
            // own exception is found through getCause.
            return new AsyncTaskResult<Result>(e);
        }
    }

    @Override
    protected final void onPostExecute(AsyncTaskResult<Result> result) {
        super.onPostExecute(result);

        // Success is decided by the error being absent, so a null result still goes to
        // onPostExecuteSuccess.
        if (result.getError() == null) {
            onPostExecuteSuccess(result.getResult());
        } else {
            onPostExecuteFailed(result.getError());
        }
    }
}
