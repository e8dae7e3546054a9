/*
 * Runs a BizDataAsyncTask whose doExecute always throws a BizFailure, and checks that the failure
 * callback runs instead of the success one; the outcome is recorded in a field that the test waits
 * on.
 */
package com.melvebex.weiqipeistockist.utils.async;

import static org.junit.Assert.assertEquals;

import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.exception.BizFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BizDataAsyncTaskTest {
	/**
	 * Stays null until one of the two callbacks writes it.
	 */
	private String failure;

	@Test
	public void aFailureReachesOnExecuteFailure() throws Exception {
		new BizDataAsyncTask<String>() {
			@Override
			protected String doExecute() throws BizFailure {
				throw new BizFailure("订单不存在", "0");
			}

			@Override
			protected void onExecuteSucceeded(String result) {
				// A marker value, so that a wrongly chosen success path fails the assertion
				// instead of hanging the wait.
				failure = "succeeded";
			}

			@Override
			protected void onExecuteFailure(BizFailure f) {
				// The assertion passes only if getCode returns the first argument given to
				// BizFailure in doExecute.
				failure = f.getCode();
			}
		}.execute();
		// The callbacks may arrive after execute returns, so the test waits until either callback
		// has set the field before it asserts.
		StandInRule.await(() -> failure != null);
		assertEquals("订单不存在", failure);
	}
}
