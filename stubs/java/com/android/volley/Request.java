// Stand-in for the VolleyPlus library (served by no registry): only what the app calls, doing a
// real multipart POST on a worker thread and answering on the main thread. See README, "Stand-ins".
package com.android.volley;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    protected final int method;
    protected final String url;
    final Response.Listener<T> listener;
    final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** Runs on the queue's worker thread and returns the answer handed to the listener. */
    protected abstract T perform() throws Exception;
}
