package com.melvebex.weiqipeistockist.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** The message loop of the worker threads that show a Toast off the UI thread. */
public class WorkerLooper {
	/** Twice as long as a {@link Toast#LENGTH_LONG} toast stays up, so one queued behind another still hides. */
	static final long TOAST_SPAN = 7000;

	/**
	 * Runs the calling thread's prepared Looper, as Looper.loop() does, until a toast shown from
	 * it has had time to appear and hide; then quits it, so that the thread ends.
	 */
	public static void loopForToasts() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		}, TOAST_SPAN);
		Looper.loop();
	}
}
