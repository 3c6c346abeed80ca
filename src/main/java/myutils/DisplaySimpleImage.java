/*
 * Displays a local image file in an ImageView through the shared Universal Image Loader, with the
 * application's display options; one lazily created instance serves every caller.
 */
package myutils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;

/**
 * 显示本地图片 (只做内存缓存)
 */
public class DisplaySimpleImage {

	private static DisplaySimpleImage instance;

	private DisplaySimpleImage() {
	}

	public static synchronized DisplaySimpleImage getInstance() {
		if (instance == null) {
			instance = new DisplaySimpleImage();
		}
		return instance;
	}

	/**
	 * @param path 本地文件路径
	 */
	public void loadImage(String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView,
				BaseApplication.getDisplayNoDiscImageOptions());
	}
}
