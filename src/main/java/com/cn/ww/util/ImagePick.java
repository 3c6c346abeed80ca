/*
 * Lets an activity pick an image from the gallery or camera and hands the chosen path and a
 * decoded Bitmap to an OnBitmapListener. The activity starts a pick with getLocolPhoto or
 * getCameraPhoto and must forward its onActivityResult here, which routes request codes 0
 * (gallery), 1 (camera) and 2 (crop) and posts the final path to the main-looper handler.
 * mImagePath is shared state: getCameraPhoto stores the camera output that case 1 reads, and a
 * crop destination is kept there for case 2 to deliver.
 */
package com.cn.ww.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class ImagePick {
	public static final int PHOTO_LOCAL = 1;
	public static final int PHOTO_LOCAL_CROP = 2;
	public static final int PHOTO_CAMERA = 3;
	public static final int PHOTO_CAMERA_CROP = 4;
	static final String TAG = "ImageInfoAction";

	protected File currCameraPhotoFile;
	protected Activity activity ;
	private	String mImagePath; // 当前图片
	private	String tempImagePath; // 临时图片
	
	public int outputX = 480;
	public int outputY = 480;
	
	public boolean isSelectPhoto = false;
	private OnBitmapListener onBitmapListener;
	/**
	 * Bound to the main looper, so the listener always runs on the UI thread; only msg.obj (the
	 * path) is read, msg.what is ignored, and nothing is delivered without a listener.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (onBitmapListener!=null) {
				String path=(String)msg.obj;
				// In select mode the source is decoded within 720x1280, compressed, and saved
				// under a new picture name, and that saved copy's path is delivered instead of the
				// source.
				if (isSelectPhoto) {
					String imagePath= PhotoUtils.getPictureName();
					activity.getResources().getDisplayMetrics();
					Bitmap bitmap = PhotoUtils.compressImage(ImageUtil.getBitmapFromFile(path, 720, 1280));
					PhotoUtils.savePhotoToSdCard(bitmap, new File(imagePath));
					onBitmapListener.getToBitmap(imagePath,bitmap);
					
				}else{
					onBitmapListener.getToBitmap(path, getSource(path));
				}
			}
		};
	};
	
	public ImagePick(Activity activity) {
		super();
		this.activity=activity;
	}
	
	public void getLocolPhoto(){
		PhotoUtils.selectPhoto(activity);
	}
	public String getCameraPhoto(){
		mImagePath=PhotoUtils.takePicture(activity);
		return mImagePath;
	}

	/**
	 * 获取图片路径
	 * @Title: getImgPath 
	 * @param data
	 * @return
	 */
	private String getImgPath(Intent data){
		String imgPath = null;
		//获取图片url
		Uri uri = data.getData();
		// Reads the file-system path column for the Uri; with no cursor and a file: Uri the
		// encoded path is used, otherwise the result stays null, as it also does when any
		// exception is swallowed below.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		try {
			if (cursor != null) {
				int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if(cursor.getCount() > 0 && cursor.moveToFirst()) {
					imgPath = cursor.getString(index);
				}
			} else if ("file".equals(uri.getScheme())) {
				imgPath = uri.getEncodedPath();
			}
		} catch(Exception e) {
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			}catch (Exception e2){
			}
		}
		return imgPath;
	}
	
    public Bitmap compressionPhoto (Context context, String resPath) {
    	if (TextUtils.isEmpty(resPath)) {
			return null;
		}
    	return PhotoUtils.getBitmapFromFile(resPath);
    }
    
    public Bitmap getSource(String resPath) {
    	if (TextUtils.isEmpty(resPath)) {
    		return null;
    	}
    	return PhotoUtils.decodeSampledBitmapFromFile(resPath, outputX, outputY);
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		String resPath;
		// 成功返回但SD卡不可用
		if(resultCode == Activity.RESULT_OK) {
			if(!FileUtils.isSdcardExist()) {
				Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		switch (requestCode) {
		case 0:// 本地相册
			if(data == null || resultCode != Activity.RESULT_OK) return;
			if (data.getData() != null) {
				resPath=getImgPath(data);
				if (isSelectPhoto) {
					handler.sendMessage(handler.obtainMessage(0,resPath));
				}else {
					// Outside select mode a fresh name becomes the crop destination; a large image
					// is cropped to outputX by outputY (480 by 480 unless changed) and comes back
					// as code 2, while a small one is delivered as is.
					mImagePath = PhotoUtils.getPictureName();
					if (!TextUtils.isEmpty(mImagePath)) {
						Bitmap bitmap = PhotoUtils.getBitmapFromFile(resPath);
						if (PhotoUtils.bitmapIsLarge(bitmap)) {
							PhotoUtils.cropPhoto(activity, outputX, outputY, resPath, mImagePath);
						} else {
							handler.sendMessage(handler.obtainMessage(0,resPath));
						}
					}
				}
			}
			break;
		case 2:// 裁剪
			if (resultCode==Activity.RESULT_OK) {
				handler.sendMessage(handler.obtainMessage(2,mImagePath));
			}
			break;
		case 1:// 拍摄
			if (resultCode != Activity.RESULT_OK || mImagePath==null) return;
			
			if (isSelectPhoto) {
				handler.sendMessage(handler.obtainMessage(1,mImagePath));
			}else {
				resPath=mImagePath;
				mImagePath = PhotoUtils.getPictureName();
				PhotoUtils.cropPhoto(activity, outputX, outputY, resPath, mImagePath);
			}
			break;
		default:
			break;
		}

	}

	public int getOutputX() {
		return outputX;
	}
	public int getOutputY() {
		return outputY;
	}
	public void setOutputX(int outputX) {
		this.outputX = outputX;
	}
	public void setOutputY(int outputY) {
		this.outputY = outputY;
	}
	
	
	public void setOnBitmapListener(OnBitmapListener onBitmapListener) {
		this.onBitmapListener = onBitmapListener;
	}
	
	public interface OnBitmapListener{
		public void getToBitmap(String path, Bitmap bitmap);
	}
	
	
}
