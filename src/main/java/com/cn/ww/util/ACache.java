/*
 * Stores Serializable objects with Java serialization, one file per key, in a single directory
 * owned by one process-wide instance. put overwrites the key's file and getAsObject reads it back;
 * both print and swallow errors instead of throwing.
 */
package com.cn.ww.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *	类名:ACache.java
 *	描述:对象缓存,每个键一个文件,存放在应用缓存目录的 ACache 目录下
 */
public class ACache {

	private static ACache instance;
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	/**
	 * Synchronized so that two first calls cannot create two instances; only the cache directory
	 * path is kept, not ctx.
	 */
	public static synchronized ACache get(Context ctx) {
		if (instance == null) {
			instance = new ACache(new File(ctx.getApplicationContext().getCacheDir(), "ACache"));
		}
		return instance;
	}

	private File file(String key) {
		// The file name is the key's hashCode as a decimal string, so key must not be null.
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 保存对象
	 */
	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象,没有或读取失败返回null
	 */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}
}
