// Stand-in for the VolleyPlus library (served by no registry): only what the app calls, doing a
// real multipart POST on a worker thread and answering on the main thread. See README, "Stand-ins".
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
