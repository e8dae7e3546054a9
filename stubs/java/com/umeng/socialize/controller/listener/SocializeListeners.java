/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves. It reaches no
 * share platform: openShare reports a start and then a completion that is not 200 (nothing shared).
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
