package com.cn.ww.util;

import android.os.Environment;

import java.io.File;

/**
 *	类名:FileUtils.java
 *	描述:文件操作
 */
public class FileUtils {

	/**
	 * SD卡是否可用
	 */
	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Removes path only if it is a regular file; failures are silent.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除目录及其中所有文件
	 */
	public static void deleteDirectory(File dir) {
		// listFiles is null when dir is not a readable directory; in that case only dir.delete()
		// runs.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		// Children go first because a non-empty directory cannot be deleted.
		dir.delete();
	}
}
