/*
 * Base for background work with an optional waiting view. onPreExecute shows the view, and
 * doExecute runs on the background thread, storing its result or caught failure in fields.
 * onPostExecute then hides the view and, on the UI thread, either passes the result to
 * onExecuteSucceeded or routes the stored failure to a handler. Subclasses implement doExecute and
 * onExecuteSucceeded and may override the toast-showing handlers.
 */
package com.melvebex.weiqipeistockist.utils.async;

import android.os.AsyncTask;
import android.widget.Toast;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.R;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.NetWorkNotAvailableException;
import com.melvebex.weiqipeistockist.exception.OperationTimeOutException;
import com.melvebex.weiqipeistockist.exception.MelveBexException;
import com.melvebex.weiqipeistockist.view.WaitingView;

public abstract class BizDataAsyncTask<Result> extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Written on the background thread and read in onPostExecute; valid only when doInBackground
	 * returned true.
	 */
	private Result mResult;

	private BizFailure mFailure;
	private MelveBexException mException;

	/**
	 * Optional; with the no-argument constructor no view is shown or hidden.
	 */
	private WaitingView mWaitingView;

	private boolean mRegistered = true;

	public BizDataAsyncTask() {
	}

	public BizDataAsyncTask(WaitingView waitingView) {
		super();
		this.mWaitingView = waitingView;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		// Only MelveBexException and BizFailure are caught, so exactly one of mException or
		// mFailure is set on failure. Any other exception escapes the background thread.
		try {
			if (!mRegistered) {
				throw new RuntimeException("you must register the task [" + this.getClass().getName()
						+ "] into an activity");
			}

			mResult = doExecute();
			return true;
		} catch (MelveBexException e) {
			this.mException = e;
		} catch (BizFailure f) {
			this.mFailure = f;
		}
		return false;
	}

	public void setRegistered() {
		mRegistered = true;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Hides the view on cancellation as well, so a cancelled task does not leave it on screen.
		if (mWaitingView != null) {
			mWaitingView.hide();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (null != mWaitingView) {
			mWaitingView.show();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (mWaitingView != null) {
			mWaitingView.hide();
		}
		// A cancelled task calls none of the subclass callbacks.
		if (!isCancelled()) {
			if (result) {
				onExecuteSucceeded(mResult);
			} else {
				// Subtypes are tested before the general case: NetWorkNotAvailableException goes
				// to onNetworkNotAvailable, OperationTimeOutException to onOperationTimeout, and
				// any other MelveBexException to onExecuteException.
				if (mException instanceof NetWorkNotAvailableException) {
					onNetworkNotAvailable();
				} else if(mException instanceof OperationTimeOutException) {
					onOperationTimeout();
				} else if (mException != null) {
					onExecuteException(mException);
				}

				// Checked separately from mException, but doInBackground sets only one of them, so
				// one handler runs per failure.
				if (mFailure != null) {
					onExecuteFailure(mFailure);
				}
			}
		}
	}

	protected void onNetworkNotAvailable() {
		Toast.makeText(App.getmAppContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
	}

	protected void onExecuteException(MelveBexException exception) {

		Toast.makeText(App.getmAppContext(), R.string.opreation_failure, Toast.LENGTH_SHORT)
				.show();
	}

	protected void onExecuteFailure(BizFailure failure) {
		// Shows the failure's code as a long toast, where the other handlers show fixed string
		// resources.
		Toast.makeText(App.getmAppContext(), failure.getCode(), Toast.LENGTH_LONG)
				.show();
	}

	protected void onOperationTimeout() { 
		Toast.makeText(App.getmAppContext(), R.string.msg_operation_timeout, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on the background thread. Throw MelveBexException or BizFailure to reach the matching
	 * handler on the UI thread.
	 */
	protected abstract Result doExecute() throws MelveBexException, BizFailure;

	/**
	 * Called on the UI thread only when doExecute returned without throwing; the value is whatever
	 * doExecute returned, null included.
	 */
	protected abstract void onExecuteSucceeded(Result result);

}
