package com.evnebex.app.common.task;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.evnebex.app.common.request.RequestWrapperImpl;

/**
 * Caches the last loaded result in data so it can be handed back again without reloading.
 */
public abstract class BaseAsyncTaskLoader<E> extends AsyncTaskLoader<E> {

    public RequestWrapperImpl requestWrapper;
    public E data;

    /**
     * Subclasses turn the raw response text into the result type. They may return null when the
     * text is absent or can't be parsed.
     */
    public abstract E parseResponse(String json);

    public BaseAsyncTaskLoader(Context context, RequestWrapperImpl requestWrapper) {
        super(context);
        this.requestWrapper = requestWrapper;
    }

    @Override public E loadInBackground() {
        // Runs on the loader's worker thread, and so do the request wrapper's hooks.
        return parseResponse(requestWrapper.request());
    }

    @Override public void onStopLoading() {
        cancelLoad();
    }

    @Override public void onReset() {
        cancelLoad();

        // At this point we can release the resources associated with 'data' if needed.
        if (data != null) {
            // Drops the cached result so a later start loads fresh data instead of delivering the
            // old one.
            data = null;
        }

    }

    @Override public void onStartLoading() {
        if (data != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(data);
        }

        // Take and clear the content-changed flag.
        boolean changed = takeContentChanged();


        if (changed || data == null) {
            // Reload when the content changed or nothing has been loaded yet.
            forceLoad();
        }
    }

    @Override public void deliverResult(E data) {
        boolean shouldDispatch = isReset();
        // The result is cached before the started check, so a result that arrives while stopped is
        // still delivered on the next start.
        this.data = data;
        // Only dispatch the result while started.
        if (isStarted()) {
            super.deliverResult(data);
        }

    }

}
