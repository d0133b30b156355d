package sdk.core.impl.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * A background task bound weakly to a target: onStart runs on the caller's thread,
 * loadFileInBackground on a background thread and onLoadFinished on the main thread. Steps are
 * skipped once the target has been collected.
 *
 * @param <Params> parameter type of execute
 * @param <Result> result of the background step
 * @param <T>      target, held weakly
 */
@SuppressWarnings("deprecation")
public abstract class ApiAsyncTask<Params, Result, T> {
    private final WeakReference<T> targetRef;

    protected ApiAsyncTask(T target) {
        this.targetRef = new WeakReference<>(target);
    }

    /** Runs onStart now, then the background step and the finish step. */
    @SafeVarargs
    public final void execute(Params... params) {
        T target = targetRef.get();
        if (target == null) {
            return;
        }
        onStart(target);
        new Worker().execute(params);
    }

    protected abstract void onStart(T target);

    @SuppressWarnings("unchecked")
    protected abstract Result loadFileInBackground(T target, Params... params);

    protected abstract void onLoadFinished(T target, Result result);

    private class Worker extends AsyncTask<Params, Void, Result> {
        @SafeVarargs
        @Override
        protected final Result doInBackground(Params... params) {
            T target = targetRef.get();
            if (target == null) {
                return null;
            }
            return loadFileInBackground(target, params);
        }

        @Override
        protected void onPostExecute(Result result) {
            T target = targetRef.get();
            if (target != null) {
                onLoadFinished(target, result);
            }
        }
    }
}
