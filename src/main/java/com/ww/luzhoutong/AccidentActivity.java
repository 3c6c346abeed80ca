/*
 * Shows the accident-handling menu: one entry starts a camera capture, and each other entry opens
 * a detail screen with a title and a type code. initView binds every listed view to this
 * activity's onClick. That method picks an Intent by view id and launches it at the end. The
 * camera entry uses startActivityForResult with ACTION_CAPTURE instead. Its result comes back
 * through onActivityResult, which writes the returned bitmap as a JPEG into a timestamped file
 * under DCIM/Camera built by getOutputMediaFile.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccidentActivity extends TitleActivity implements android.view.View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SetContentView(R.layout.activity_accident_layout);
		setTitleText("事故处理");
		initView();
	}
	
	/**
	 * All eleven views registered here have a case in onClick; a view added here without a case
	 * would leave intent null and do nothing on tap.
	 */
	private void initView(){
		View mCamera = findViewById(R.id.accident_camera);
		mCamera.setOnClickListener(this);
		
		View mBhxc = findViewById(R.id.accident_bhxc);
		mBhxc.setOnClickListener(this);
		
		View mBxgs = findViewById(R.id.accident_bxgs);
		mBxgs.setOnClickListener(this);
		
		View mJjjy = findViewById(R.id.accident_jjjy);
		mJjjy.setOnClickListener(this);
		
		View mZrrd = findViewById(R.id.accident_zrrd);
		mZrrd.setOnClickListener(this);
		
		View mScjd = findViewById(R.id.accident_scjd);
		mScjd.setOnClickListener(this);
		
		View mSgpc = findViewById(R.id.accident_sgpc);
		mSgpc.setOnClickListener(this);
		
		View mBxlp = findViewById(R.id.accident_bxlp);
		mBxlp.setOnClickListener(this);
		
		View mDjxx = findViewById(R.id.accident_djxx);
		mDjxx.setOnClickListener(this);
		
		View mSgsl = findViewById(R.id.accident_sgsl);
		mSgsl.setOnClickListener(this);
		
		View mLwsg = findViewById(R.id.accident_lwsg);
		mLwsg.setOnClickListener(this);
	
	}
	
	@Override
	public void onClick(View v) {
		// Stays null for the camera case, which starts its own activity for a result, so the
		// startActivity call at the end is skipped for it.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.accident_camera:
			Intent takePictureIntent = new Intent();
			takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// onActivityResult matches on ACTION_CAPTURE to save the picture; no EXTRA_OUTPUT is
			// set, so the picture comes back only in the "data" extra of the result.
			startActivityForResult(takePictureIntent, ACTION_CAPTURE);
			
			break;
		// DisabilityAppraisalActivity gets a "Parameters" code from "1" to "8" and
		// DriverPersionActivity a "TYPENUM" of "1" or "2"; each case also passes the screen title
		// under "TITLE".
		case R.id.accident_bhxc:// 保护现场
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "1");
			intent.putExtra("TITLE", "保护现场");
			break;
		case R.id.accident_jjjy:// 紧急救援
			intent = new Intent(this, DriverPersionActivity.class);
			intent.putExtra("TYPENUM", "1");
			intent.putExtra("TITLE", "紧急救援");
			break;
		case R.id.accident_zrrd:// 责任认定
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "2");
			intent.putExtra("TITLE", "责任认定");
			break;
		case R.id.accident_bxgs:// 保险公司
			intent = new Intent(this, DriverPersionActivity.class);
			intent.putExtra("TYPENUM", "2");
			intent.putExtra("TITLE", "保险公司");
			break;
		case R.id.accident_scjd:// 伤残鉴定
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "3");
			intent.putExtra("TITLE", "伤残鉴定");
			break;
		case R.id.accident_sgpc:// 事故赔偿
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "4");
			intent.putExtra("TITLE", "事故赔偿");
			break;
		case R.id.accident_bxlp:// 保险理赔
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "5");
			intent.putExtra("TITLE", "保险理赔");
			break;
		case R.id.accident_djxx:// 酒后驾车
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "6");
			intent.putExtra("TITLE", "酒后驾车");
			break;
		case R.id.accident_sgsl:// 事故私了
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "7");
			intent.putExtra("TITLE", "事故私了");
			break;
		case R.id.accident_lwsg:// 路外事故
			intent = new Intent(this, DisabilityAppraisalActivity.class);
			intent.putExtra("Parameters", "8");
			intent.putExtra("TITLE", "路外事故");
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	
	/**
	 * 摄像头的requestCode
	 */
	public static final int ACTION_CAPTURE = 1;
	
	/**
	 * 相机拍照返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only ACTION_CAPTURE is handled; other request codes pass through with no action.
		switch (requestCode) {
		case ACTION_CAPTURE:
			// 将返回的缩略图保存为文件
			if (intent != null && intent.hasExtra("data")) {
				Bitmap bitmap = intent.getParcelableExtra("data");
				FileOutputStream fos = null;
				try {
					// If getOutputMediaFile returns null because the folder could not be made,
					// this constructor throws and the catch below only prints the trace, so no
					// file is written.
					fos = new FileOutputStream(getOutputMediaFile());
					bitmap.compress(Bitmap.CompressFormat.JPEG,
							100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// fos is null when opening the file failed, so flush and close run only on a
					// stream that was opened.
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			break;		
		}
	}
	
	/**
	 * 相片的位置：公共文件夹 DCIM/Camera
	 */
	private File getOutputMediaFile() {
		
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
					"/Camera");
		} catch (Exception e){
			e.printStackTrace();
		}
	    
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()){
	        // mkdirs fails without storage permission; the toast tells the user and null goes back
	        // to the caller.
	        if (!mediaStorageDir.mkdirs()){
	        	Toast.makeText(this, "创建文件夹需要权限", Toast.LENGTH_SHORT).show();
	            return null;
	        }
	    }
	    
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Names have one-second precision, so two captures in the same second map to the same path
		// and the later write replaces the earlier file.
		return new File(mediaStorageDir.getPath() + File.separator
		    		+ "IMG_"+ timeStamp + ".jpg");
	}
}
