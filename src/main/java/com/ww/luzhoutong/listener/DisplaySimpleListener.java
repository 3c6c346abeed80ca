/*
 * Shrinks each successfully loaded image before showing it, overriding only the load-complete
 * callback of the image loader's simple listener. The bitmap is scaled to 30% of its width and 40%
 * of its height, so a 1000x800 image is shown at 300x320.
 */
package com.ww.luzhoutong.listener;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听器
 *
 */

public class DisplaySimpleListener extends SimpleImageLoadingListener {


    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // 得到bitmap的高宽
            int bitHeight = loadedImage.getHeight();
            int bitWidth = loadedImage.getWidth();
            // 通过矩阵来管理图片
            Matrix matrix = new Matrix();
            // 控制图片的高宽所占的比例，此处宽按原图片的0.3、高按0.4的比例缩放
            matrix.postScale(0.3f, 0.4f);
            // 创建新的图片
            Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, bitWidth,
                    bitHeight, matrix, true);
            // The cast assumes the listener is attached only to ImageView targets; any other view
            // type would throw ClassCastException.
            ImageView imgv = (ImageView) view;
            imgv.setImageBitmap(bitmap);
        }
    }
}
