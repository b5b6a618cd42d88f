/*
 * Logs the outcome of a third-party login through Umeng. On completion it prints the platform name
 * and the returned data map. On cancel or error it prints only the platform name, and on start it
 * does nothing.
 */
package com.sylelin.fastcard.listener;

import com.sylelin.fastcard.utils.JNLog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdAuthListener implements UMAuthListener {

	@Override
	public void onComplete(SHARE_MEDIA platform, int action,
			Map<String, String> data) {
		 JNLog.println(platform.getName() + "登录完成\n返参：" + data.toString());
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onCancel(SHARE_MEDIA platform, int action) {
		JNLog.println(platform.getName() + "登录取消");
	}

	@Override
	public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
		JNLog.println(platform.getName() + "登录失败");
	}

}
