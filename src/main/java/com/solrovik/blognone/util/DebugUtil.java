/*
 * Static helpers that write to the Android log at debug, info, warning or error level, plus a
 * short toast. Each log entry is tagged with the app_name string resource and ends with " with "
 * and the current epoch milliseconds. Every call needs a non-null Context to read that resource.
 */
package com.solrovik.blognone.util;

import android.content.Context;
import android.widget.Toast;

import com.solrovik.blognone.R;

public class DebugUtil {
	public static void showDebugLog(Context mContext, String msg) {
		android.util.Log.d(
				mContext.getResources().getString(R.string.app_name), 
				msg + " with " + System.currentTimeMillis() + ""
		);
	}
	
	public static void showInfoLog(Context mContext, String msg) {
		android.util.Log.i(
				mContext.getResources().getString(R.string.app_name), 
				msg + " with " + System.currentTimeMillis() + ""
		);
	}
	
	public static void showWarningLog(Context mContext, String msg) {
		android.util.Log.w(
				mContext.getResources().getString(R.string.app_name), 
				msg + " with " + System.currentTimeMillis() + ""
		);
	}
	
	public static void showErrorLog(Context mContext, String msg) {
		android.util.Log.e(
				mContext.getResources().getString(R.string.app_name), 
				msg + " with " + System.currentTimeMillis() + ""
		);
	}
	
	public static void showToast(Context mContext, String msg) {
		// Toast.makeText needs a thread with a Looper, normally the main thread.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
