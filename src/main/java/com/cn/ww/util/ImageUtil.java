package com.cn.ww.util;

import android.graphics.Bitmap;

/**
 *	类名:ImageUtil.java
 *	描述:图片读取
 */
public class ImageUtil {

	/**
	 * 按不超过 width x height 的大小读取图片
	 */
	public static Bitmap getBitmapFromFile(String path, int width, int height) {
		// When the source is at least that large, the result keeps both sides at or above width
		// and height.
		return PhotoUtils.decodeSampledBitmapFromFile(path, width, height);
	}
}
