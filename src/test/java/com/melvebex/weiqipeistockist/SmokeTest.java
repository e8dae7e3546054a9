package com.melvebex.weiqipeistockist;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.melvebex.weiqipeistockist.entry.RegistPasswordAct;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		assertNotNull(App.getmAppContext());
		assertNotNull(App.createLoadingDialog(App.INSTANCE, "x"));
	}
}
