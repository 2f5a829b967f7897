// Stand-in for the VolleyPlus library (served by no registry): only what the app calls, doing a
// real multipart POST on a worker thread and answering on the main thread. See README, "Stand-ins".
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
