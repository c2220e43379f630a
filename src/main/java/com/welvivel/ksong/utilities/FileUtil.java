/*
 * Resolves one root directory when the class loads, then creates subfolders under it and deletes
 * files within it.
 */
package com.welvivel.ksong.utilities;

import android.content.Context;

import com.welvivel.ksong.CaoLiuApplication;

import java.io.File;

/**
 * 应用文件目录：外部存储上的应用目录，没有外部存储时用缓存目录
 */
public class FileUtil {

	/**
	 * Computed once during class initialisation, so CaoLiuApplication.mContext must already be set
	 * before FileUtil is first touched.
	 */
	public static final String ROOTPATH = getRootPath();

	private static String getRootPath() {
		Context context = CaoLiuApplication.mContext;
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** 图片缓存目录 */
	public static String getImageFolder() {
		File dir = new File(ROOTPATH, "images");
		// The mkdirs result is ignored, and a directory that already exists is fine.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 删除目录下的文件（目录本身保留），isDeep 时也删除子目录里的文件 */
	public static void deleteFileDir(String path, boolean isDeep) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (isDeep) {
					// Recursion empties subfolders but never removes any directory itself.
					deleteFileDir(file.getAbsolutePath(), true);
				}
			} else {
				file.delete();
			}
		}
	}
}
