/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. It reaches no
 * share platform: openShare reports a start and then a completion that is not 200 (nothing shared).
 */
package com.umeng.socialize.bean;

import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms;

	/**
	 * Only stored here; the SDK uses these platforms for its share panel.
	 */
	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = Arrays.asList(platforms);
	}
}
