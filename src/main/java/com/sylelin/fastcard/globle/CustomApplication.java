/*
 * Holds process-wide state: the application context, a WeChat API handle and a synchronized list
 * of activities in creation order. onCreate registers lifecycle callbacks that append each created
 * activity and remove it when destroyed. It then initialises the X5 web kernel, Umeng and the
 * WeChat API. The static helpers treat the last list entry as the current activity, and finish
 * activities by instance, by class or all at once, removing them from the list.
 */
package com.sylelin.fastcard.globle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sylelin.fastcard.utils.JNLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomApplication extends Application {

	/**
	 * Ordered from oldest to newest by creation. Each single call on the wrapper locks the list,
	 * and getTopActivity holds that same lock so its size and get run as one step.
	 */
	public static List<Activity> mActivitys = Collections
			.synchronizedList(new LinkedList<Activity>());
	/**
	 * Set in onCreate and null until the application has been created.
	 */
	protected static Context context;
	/**
	 * Created and registered in initConfig, so it is null before onCreate runs.
	 */
	public static IWXAPI mWxApi; 
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	public void onCreate() {
		super.onCreate();
		// 获取全局上下文
		context = getApplicationContext();
		// 注册Activity状态监听
		registerActivityListener();

		// 友盟
		initConfig();

	}

	// 友盟
	private void initConfig() {
		// 初始化X5内核
		QbSdk.initX5Environment(context, null);
		// 1：手机设备
		UMConfigure.init(this, 1, "");
		// Passes the WeChat app id and secret to Umeng's social platform config.
		PlatformConfig.setWeixin(WX_APP_ID,
				"YOUR_WECHAT_APP_SECRET");
		// 微信支付
		mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		// Registers the same app id with the WeChat client before mWxApi is used.
		mWxApi.registerApp(WX_APP_ID);
	}


	/**
	 * 添加指定Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
		mActivitys.add(activity);
		JNLog.println("-- activityList:size: " + mActivitys.size());
	}

	/**
	 * 移除指定Activity
	 */
	public void popActivity(Activity activity) {
		mActivitys.remove(activity);
		JNLog.println("activityList:size:" + mActivitys.size());
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public static Activity currentActivity() {
		if (null == mActivitys || mActivitys.isEmpty()) {
			return null;
		}
		return mActivitys.get(mActivitys.size() - 1);
	}

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public static void finishCurrentActivity() {
		if (null == mActivitys || mActivitys.isEmpty()) {
			return;
		}
		// Finishes the newest entry. finishActivity also removes it, so a second call moves on to
		// the next one.
		finishActivity(mActivitys.get(mActivitys.size() - 1));
	}

	/**
	 * 结束指定的Activity
	 */
	public static void finishActivity(Activity activity) {
		if (null == mActivitys || mActivitys.isEmpty() || null == activity) {
			return;
		}
		// The activity is removed before finish, so onActivityDestroyed later finds it gone and
		// skips popActivity.
		mActivitys.remove(activity);
		activity.finish();
	}

	/**
	 * 结束指定类名的Activity
	 */
	public static void finishActivity(Class<?> cls) {
		if (null == mActivitys || mActivitys.isEmpty()) {
			return;
		}
		// 遍历副本，finishActivity 会从列表中移除元素
		for (Activity activity : new ArrayList<Activity>(mActivitys)) {
			// Requires an exact class match, so subclasses of cls are not finished.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 查找堆栈中指定类名的Activity，不存在时返回null
	 */
	public static Activity findActivity(Class<?> cls) {
		if (mActivitys != null) {
			// Returns the oldest matching instance, because the list runs from first created to
			// last.
			for (Activity activity : mActivitys) {
				if (activity.getClass().equals(cls)) {
					return activity;
				}
			}
		}
		return null;
	}

	/****
	 * 获取当前最上层Activity
	 * 
	 * @return
	 */
	public Activity getTopActivity() {
		synchronized (mActivitys) {
			int lastIndex = mActivitys.size() - 1;
			if (lastIndex < 0) {
				return null;
			}
			return mActivitys.get(lastIndex);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public static void finishAllActivity() {
		if (null == mActivitys) {
			return;
		}
		for (Activity activity : mActivitys) {
			activity.finish();
		}
		// The list is cleared after the loop, so later onActivityDestroyed calls find nothing to
		// pop.
		mActivitys.clear();
	}

	/**
	 * 退出应用程序
	 */
	public static void appExit() {
		// Any exception thrown while finishing is swallowed, so appExit never throws.
		try {
			JNLog.println("****    appExit     ****");
			finishAllActivity();
		} catch (Exception e) {
		}
	}

	private void registerActivityListener() {
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
													Bundle outState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (null == mActivitys && mActivitys.isEmpty()) {
					return;
				}
				// Only activities still in the list are popped; those already removed by
				// finishActivity or finishAllActivity are skipped.
				if (mActivitys.contains(activity)) {
					popActivity(activity);
				}
			}

			@Override
			public void onActivityCreated(Activity activity,
					Bundle savedInstanceState) {
				// Each created activity is appended and becomes the new current activity.
				pushActivity(activity);
			}
		});
	}

	// 判断App进程是否存活
	public static boolean isProessRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = activityManager
				.getRunningAppProcesses();
		// Scans the running processes for one with the hard-coded process name. It returns false
		// when none matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
			if (appProcess.processName.equals("com.sylelin.fastcard")) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
