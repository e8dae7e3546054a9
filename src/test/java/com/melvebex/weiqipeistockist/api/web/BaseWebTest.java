/*
 * Checks how BaseWeb.parseResponse turns a JSON reply into a result. Code 1 returns the data, any
 * other code throws BizFailure whose getCode carries the server's message, and code 1103 also
 * broadcasts the action "logoutStockist". loggedOut reads the broadcasts recorded by Robolectric's
 * application shadow.
 */
package com.melvebex.weiqipeistockist.api.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvebex.weiqipeistockist.exception.BizFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseWebTest {
	/**
	 * True if any broadcast sent during this test had the logout action; Robolectric gives each
	 * test a fresh application, so broadcasts from other tests do not count.
	 */
	private boolean loggedOut() {
		for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("logoutStockist".equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void codeOneGivesTheData() throws Exception {
		// The data comes back as the parsed JSON array, whose toString gives "[1,2]".
		assertEquals("[1,2]", BaseWeb.parseResponse("{\"code\":1,\"data\":[1,2]}").toString());
	}

	@Test
	public void anotherCodeGivesTheServersMessage() throws Exception {
		try {
			BaseWeb.parseResponse("{\"code\":0,\"message\":\"验证码错误\"}");
			fail();
		} catch (BizFailure e) {
			assertEquals("验证码错误", e.getCode());
		}
		// A plain refusal must not log the user out; only code 1103 does.
		assertFalse(loggedOut());
	}

	@Test
	public void code1103AlsoLogsOut() throws Exception {
		try {
			BaseWeb.parseResponse("{\"code\":1103,\"message\":\"登录已失效\"}");
			fail();
		} catch (BizFailure e) {
			assertEquals("登录已失效", e.getCode());
		}
		assertTrue(loggedOut());
	}
}
