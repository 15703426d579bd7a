/*
 * Creates one instance lazily under a class lock and, on first demand, one Volley queue inside it;
 * only the application context is kept, so passing an activity does not tie the queue to that
 * activity.
 */
package com.quarara.your.resource.volleyUtils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds the app's one Volley request queue. */
public class MySingleton {

	private static MySingleton mInstance;
	private RequestQueue mRequestQueue;
	private final Context mContext;

	private MySingleton(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MySingleton(context);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}
}
