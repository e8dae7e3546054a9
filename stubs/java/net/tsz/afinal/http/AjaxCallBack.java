/*
 * Stand-in for the afinal library (net.tsz.afinal), which no registry serves: the form POST that
 * view.CallDialog sends, done for real with Apache HttpClient 4 on a background thread, its callback
 * answered on the main thread.
 */
package net.tsz.afinal.http;

/**
 * Lacks afinal's loading and progress callbacks.
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
