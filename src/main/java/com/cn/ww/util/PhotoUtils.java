/*
 * Starts the gallery, camera and crop activities for results and handles the image files involved.
 * takePicture and cropPhoto choose output files, which the caller must remember and read back in
 * onActivityResult. The decode, compress and save methods then work on those files, and
 * saveToImgCache lets a remote URL show a local picture at once.
 */
package com.cn.ww.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *	类名:PhotoUtils.java
 *	描述:拍照、相册选图、裁剪和图片文件处理
 *	请求码: 0 相册, 1 拍照, 2 裁剪 (与 ImagePick.onActivityResult 对应)
 */
public class PhotoUtils {

	/** 图片存放目录 */
	public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/luzhoutong/image/";

	/** 大于此边长的图片需要裁剪 */
	static final int LARGE_SIZE = 480;
	/** 压缩后的最大字节数 */
	static final int MAX_BYTES = 100 * 1024;

	/**
	 * 新图片文件路径 (目录不存在则创建)
	 */
	public static String getPictureName() {
		// The directory is created before any path is handed out, so the camera or crop activity
		// has somewhere to write.
		File dir = new File(IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return IMAGE_PATH + "IMG_" + name + ".jpg";
	}

	/**
	 * 打开相册 (请求码0)
	 */
	public static void selectPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 打开相机 (请求码1), 返回照片保存路径
	 */
	public static String takePicture(Activity activity) {
		String path = getPictureName();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the picture to this file, so the caller reads it from the returned
		// path once request code 1 comes back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, 1);
		return path;
	}

	/**
	 * 裁剪图片 src, 结果写入 dst (请求码2)
	 */
	public static void cropPhoto(Activity activity, int outputX, int outputY, String src, String dst) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
		intent.putExtra("crop", "true");
		// The aspect equals the output size, so the crop frame keeps the ratio of outputX to
		// outputY; for example, 200 and 200 give a square.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false together with EXTRA_OUTPUT asks for the result in dst rather than as a
		// bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dst)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 2);
	}

	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按不超过 reqWidth x reqHeight 的采样率读取图片
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while both halved sides stay at or above the request. A
		// 2000x1500 file with a 480x480 request goes from 1 to 2 (1000x750), then stops because
		// 1500/4 = 375 is below 480. Requests must be positive for the loop to end.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static boolean bitmapIsLarge(Bitmap bitmap) {
		return bitmap.getWidth() > LARGE_SIZE || bitmap.getHeight() > LARGE_SIZE;
	}

	/**
	 * JPEG 压缩到 MAX_BYTES 以内
	 */
	public static Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Steps quality through 100, 90 … 10, re-encoding each time, and stops at the first result
		// within 100 KB or at quality 10; that last result may still be larger.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	public static void savePhotoToSdCard(Bitmap bitmap, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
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
	 * 把本地图片放入图片缓存, 使 url 直接显示新图片 (如上传后的头像)
	 */
	public static void saveToImgCache(Context context, String path, String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			imageLoader.getDiskCache().save(url, in, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
		// Runs even if the disk write failed. Removing the memory entries makes the next display
		// of url load the new disk copy instead of the old bitmap.
		MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
	}
}
