// Stand-in for the VolleyPlus library (served by no registry): only what the app calls, doing a
// real multipart POST on a worker thread and answering on the main thread. See README, "Stand-ins".
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
