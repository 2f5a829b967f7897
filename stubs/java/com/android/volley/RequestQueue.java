// Stand-in for the VolleyPlus library (served by no registry): only what the app calls, doing a
// real multipart POST on a worker thread and answering on the main thread. See README, "Stand-ins".
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> Request<T> add(final Request<T> request) {
        worker.execute(() -> {
            try {
                final T response = request.perform();
                main.post(() -> request.listener.onResponse(response));
            } catch (Exception e) {
                final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e.toString(), e);
                main.post(() -> request.errorListener.onErrorResponse(error));
            }
        });
        return request;
    }
}
