package com.welvivel.ksong;

import android.content.Context;

import com.welvivel.ksong.utilities.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃日志：未捕获的异常写入应用目录下的 crash.log，再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(FileUtil.ROOTPATH, "crash.log"), true));
			writer.println(new java.util.Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
