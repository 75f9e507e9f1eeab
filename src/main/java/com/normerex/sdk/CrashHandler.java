/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it turns off
 * auto login and stops the floating view. If no earlier default handler existed it ends the
 * process. Otherwise it builds a crash message from the time, device model, OS version and stack
 * trace, and starts CrashUploadTask on a new thread to post it.
 */
package com.normerex.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.utils.me.HardwareUtil;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * @desc 异常处理
 */
public final class CrashHandler implements UncaughtExceptionHandler {

	private static CrashHandler INSTANCE = new CrashHandler();
	private UncaughtExceptionHandler defaultHandler;
	Context context;
	/**
	 * Package-private so CrashUploadTask can read them. crashMessage is written just before that
	 * task's thread starts.
	 */
	String crashMessage;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public final void init(Context context) {
		this.context = context;
		// The earlier default handler is kept only to choose between the two branches in
		// uncaughtException.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		AccountStore.disableAutoLogin(context);
		NGSdkManager.getInstance().getFloatManager().stop();

		// 没有默认异常处理器时直接结束进程，否则上报异常信息
		if (defaultHandler == null) {
			Process.killProcess(Process.myPid());
			Log.e("NG_SDK", "CrashHandler----uncaughtException call");
			System.exit(1);
		} else {
			String crashStr = Log.getStackTraceString(ex);
			crashMessage = "[time]" + System.currentTimeMillis() + ";[devices_name]" + Build.MODEL
					+ ";[devices_os]" + HardwareUtil.getOsVersion() + ";[exception]" + crashStr;
			Log.e("NG_SDK", "CrashHandler----crashMessage:" + crashStr);
			new Thread(new CrashUploadTask(this)).start();
		}

	};
}
