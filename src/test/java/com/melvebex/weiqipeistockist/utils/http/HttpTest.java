/*
 * Sends real requests to the server behind BaseWeb.API_URL while StandInRule is in place, through
 * UserBiz, Post and HttpUtil. A login must also become App's current user. A url-encoded form must
 * come back with a token. A missing file must make the upload throw. A profile update carrying a
 * picture must move the head picture to a new path whose bytes can be downloaded.
 */
package com.melvebex.weiqipeistockist.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melvebex.weiqipeistockist.App;
import com.melvebex.weiqipeistockist.StandInRule;
import com.melvebex.weiqipeistockist.api.biz.UserBiz;
import com.melvebex.weiqipeistockist.api.web.BaseWeb;
import com.melvebex.weiqipeistockist.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The three ways the app posts: multipart (BaseWeb.request), url-encoded form, multipart with a file. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void multipartLoginStoresTheUser() throws Exception {
		// All tests sign in as 13800138000 with password 123456 and expect that account's store,
		// phones and province, so they depend on the data the server holds for it.
		UserInfo user = UserBiz.login("13800138000", "123456");
		assertEquals("诚信汽配", user.getStore());
		// The login also stores the user in App, so the stored token must equal the returned one.
		assertEquals(user.getToken(), App.getCurrentUser().getToken());
		assertEquals(2, App.getCurrentUser().getTel().size());
		// The province arrives as an object with a name, not as a bare code.
		assertEquals("广东省", App.getCurrentUser().getProvice().getName());
	}

	@Test
	public void formPostReachesTheServer() throws Exception {
		// Field names and values alternate in the arguments.
		String reply = new Post(BaseWeb.API_URL + "/app/user/login").execute("mobile", "13800138000", "password",
				"123456");
		// The reply is passed as the assertion message, so a failure shows the whole body.
		assertTrue(reply, reply.contains("\"token\""));
	}

	/**
	 * The file does not exist, so reading it for the upload must end in a RuntimeException; any
	 * subclass satisfies the test.
	 */
	@Test(expected = RuntimeException.class)
	public void aFileThatCannotBeReadFailsTheUpload() throws Exception {
		new Post(BaseWeb.API_URL + "/app/user/login").executeIncludeFile("mobile", "13800138000", "headpic",
				new File("no-such-picture.jpg"));
	}

	@Test
	public void fileUploadIsStoredAndServed() throws Exception {
		UserInfo before = UserBiz.login("13800138000", "123456");
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The update keeps the phone 13800138000, so the login that follows still finds the same
		// account with the same password.
		UserBiz.updateinfo("王经理", "诚信汽配二店", "13800138000", "老王", picture);
		UserInfo after = UserBiz.login("13800138000", "123456");
		assertEquals("诚信汽配二店", after.getStore());
		// Each upload is stored under a fresh path, so the head picture path must differ from the
		// one before the update.
		assertNotEquals(before.getHeadpic(), after.getHeadpic());
		File file = File.createTempFile("headpic", ".jpg");
		// headpic is a path relative to the server, so the API base URL is put in front of it; the
		// size check then shows that bytes came back.
		HttpUtil.downloadFile(BaseWeb.API_URL + after.getHeadpic(), file, null);
		assertTrue(Files.size(file.toPath()) > 0);
	}
}
