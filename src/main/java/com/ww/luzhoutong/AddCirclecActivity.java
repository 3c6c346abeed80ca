/*
 * Builds a circle post from text and up to nine pictures and uploads it as a multipart request.
 * Pictures come from the camera, which writes to the path held in filePath, or from the gallery,
 * whose content Uri is resolved to a file path. Both sources add to imgPaths, the one list that
 * showImage renders into the nine fixed slots. Tapping a slot opens ImagePagerActivity over all
 * paths, and a long press offers deletion through the shared index field. The finish button posts
 * the content, the ID extra and every image, then closes with RESULT_OK when the server replies
 * with status 0.
 */
package com.ww.luzhoutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.MultipartEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import myutils.MyTool;

import org.apache.http.HttpEntity;

public class AddCirclecActivity extends TitleActivity implements View.OnClickListener,View.OnLongClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("圈子主页");
		SetContentView(R.layout.activity_add_circle);
		initView();
	}
	
	private LinearLayout imagesLayout;
	private AlertDialog mDialog;
	private PullToRefreshListView refreshListView;
	private TextView mCount;
	private EditText mContentEdit;
	/**
	 * Fixed slots in display order; slot i shows imgPaths.get(i), so slot positions and list
	 * indices must stay aligned.
	 */
	private RoundImageView[] images = new RoundImageView[9];
	/**
	 * Ordered local file paths of the chosen pictures, kept to nine by the check in onClick; both
	 * the preview slots and the uploaded images come from this list.
	 */
	private List<String> imgPaths = new ArrayList<String>();
	/**
	 * Read from the "ID" extra and sent as host_id on submit; it is null when the starting intent
	 * has no such extra.
	 */
	private String id;

	private void initView(){
		id = getIntent().getStringExtra("ID");
		imagesLayout = (LinearLayout) findViewById(R.id.images_layout_1);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.add_images).setOnClickListener(this);
		mContentEdit = (EditText) findViewById(R.id.add_circlec_content_edit);
		mContentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current character count; mCount is assigned a few lines below, which
				// works because this callback only runs on later edits.
				mCount.setText(String.valueOf(mContentEdit.getText().length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mCount = (TextView) findViewById(R.id.add_circlec_content_count);
		images[0] = (RoundImageView) findViewById(R.id.images_item1);
		images[1] = (RoundImageView) findViewById(R.id.images_item2);
		images[2] = (RoundImageView) findViewById(R.id.images_item3);
		images[3] = (RoundImageView) findViewById(R.id.images_item4);
		images[4] = (RoundImageView) findViewById(R.id.images_item5);
		images[5] = (RoundImageView) findViewById(R.id.images_item6);		
		images[6] = (RoundImageView) findViewById(R.id.images_item7);
		images[7] = (RoundImageView) findViewById(R.id.images_item8);
		images[8] = (RoundImageView) findViewById(R.id.images_item9);
		for(RoundImageView riv:images){
			riv.setOnLongClickListener(this);
			riv.setOnClickListener(this);
		}
	}
	
	/**
	 * Target path of the pending camera capture, set just before the camera starts and read back
	 * in onActivityResult under request code 110.
	 */
	private String filePath;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 110 is the camera started from the photograph option; any non-cancelled result adds
		// filePath to the list and refreshes the slots.
		case 110:
			//相机回调
			if (resultCode != Activity.RESULT_CANCELED) {
				if (MyTool.stringNotEmpty(filePath)) {
					imgPaths.add(filePath);
					showImage();
				} else {
					return;
				}
			}
			break;
		case 111:
			// 返回图库选择的图片
			if (data == null) {
				showToast("你没有选择一张图片");
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				showToast("你没有选择一张图片");
				return;
			}
			String path = null;
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.getContentResolver().query(uri, proj, null,
					null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			}
			if (path == null) {
				showToast("你未获得图片的真实路径");
				return;
			}
			// The suffix test is case-sensitive and has no dot, so "a.jpg" and even "xjpg" pass
			// while "a.JPG" is rejected with the toast.
			if (path.endsWith("png") || path.endsWith("jpg")
					|| path.endsWith("jpeg") || path.endsWith("bmp")) {
				imgPaths.add(path);
				showImage();
			} else {
				showToast("你未选择图片文件");
			}
			break;
		}
	}
	/**
	 * Slot chosen by the latest long press; the delete dialog's confirm handler reads it, so
	 * onLongClick must set it before that dialog is used.
	 */
	int index;
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.add_images:
			// Keeps imgPaths at no more than nine, the number of preview slots; at nine the picker
			// dialog is not shown.
			if(imgPaths.size()>=9){
				showToast("只能上传9张图片");
				return;
			}
			// The dialog is built once and reused; setContentView below runs on every show, so its
			// buttons are looked up and bound again each time.
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(_this).create();
			}
			mDialog.show();
			Window window = mDialog.getWindow();
			// 在底部显示
			window.setGravity(Gravity.BOTTOM);
			window.setContentView(R.layout.dialog_select_avatar_method);
			window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			TextView dismiss = (TextView) window.findViewById(R.id.text3);
			TextView album = (TextView) window.findViewById(R.id.text2);
			TextView photograph = (TextView) window.findViewById(R.id.text1);
			photograph.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File captureFolder = new File(Environment.getExternalStorageDirectory() + "/luozhoudache/camera");
					if (!captureFolder.exists())
						captureFolder.mkdirs();
					String captureFilePath = captureFolder.getAbsolutePath();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
					filePath = captureFilePath + "/test_" + sdf.format(new Date()) + ".png";

					Uri capturedUri = Uri.fromFile(new File(filePath));
					Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to filePath rather than
					// return it in the result intent.
					photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
					startActivityForResult(photoIntent, 110);
					mDialog.dismiss();
				}
			});
			album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent albumIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(albumIntent, 111);
					mDialog.dismiss();
				}
			});
			dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
			break;
		// Each slot passes its own zero-based position as INDEX along with every path, so the
		// viewer opens at that picture; slot 3 sends INDEX 2.
		case R.id.images_item1:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs = new String[imgPaths.size()];
			imgPaths.toArray(imgs);
			intent.putExtra("INDEX", 0);
			intent.putExtra("URI", imgs);
			break;
		case R.id.images_item2:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs2 = new String[imgPaths.size()];
			imgPaths.toArray(imgs2);
			intent.putExtra("INDEX", 1);
			intent.putExtra("URI", imgs2);
			break;
		case R.id.images_item3:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs3 = new String[imgPaths.size()];
			imgPaths.toArray(imgs3);
			intent.putExtra("INDEX", 2);
			intent.putExtra("URI", imgs3);
			break;
		case R.id.images_item4:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs4 = new String[imgPaths.size()];
			imgPaths.toArray(imgs4);
			intent.putExtra("INDEX", 3);
			intent.putExtra("URI", imgs4);
			break;
		case R.id.images_item5:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs5 = new String[imgPaths.size()];
			imgPaths.toArray(imgs5);
			intent.putExtra("INDEX", 4);
			intent.putExtra("URI", imgs5);
			break;
		case R.id.images_item6:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs6 = new String[imgPaths.size()];
			imgPaths.toArray(imgs6);
			intent.putExtra("INDEX", 5);
			intent.putExtra("URI", imgs6);
			break;
		case R.id.images_item7:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs7 = new String[imgPaths.size()];
			imgPaths.toArray(imgs7);
			intent.putExtra("INDEX", 6);
			intent.putExtra("URI", imgs7);
			break;
		case R.id.images_item8:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs8 = new String[imgPaths.size()];
			imgPaths.toArray(imgs8);
			intent.putExtra("INDEX", 7);
			intent.putExtra("URI", imgs8);
			break;
		case R.id.images_item9:
			intent = new Intent(this, ImagePagerActivity.class);
			String[] imgs9 = new String[imgPaths.size()];
			imgPaths.toArray(imgs9);
			intent.putExtra("INDEX", 8);
			intent.putExtra("URI", imgs9);
			break;
		case R.id.finish://提交
			String content = mContentEdit.getText().toString();
			// The content must pass MyTool.stringNotEmpty before any request is made; pictures
			// alone are not submitted.
			if(MyTool.stringNotEmpty(content)){
				submit(content);
			}else{
				showToast("内容不能为空");
			}
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
	
	/**
	 * 显示已选图片
	 */
	private void showImage(){
		// Hides all slots first so that a removal leaves no stale picture, then shows the first
		// size slots; size is clamped to nine so images[i] stays in bounds.
		int size = imgPaths.size();
		for(RoundImageView riv:images){
			riv.setVisibility(View.GONE);
		}
		if(size == 0){
		}else{
			if(size>9){
				size = 9;
			}
			for(int i=0;i<size;i++){
				ImageLoader.getInstance().displayImage("file://"+imgPaths.get(i), images[i]);
				images[i].setVisibility(View.VISIBLE);
			}
		}
	}

	private AlertDialog delDialog;
	@Override
	public boolean onLongClick(View v) {
		if (delDialog == null) {
			delDialog = new AlertDialog.Builder(_this).create();
		}
		delDialog.show();
		Window window = delDialog.getWindow();
		// 在底部显示
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_select_delete);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Records which slot was pressed; slots 1 to 9 map to index 0 to 8, the same order
		// showImage uses for imgPaths.
		switch (v.getId()) {
		case R.id.images_item1:
			index = 0;
			break;
		case R.id.images_item2:
			index = 1;
			break;
		case R.id.images_item3:
			index = 2;
			break;
		case R.id.images_item4:
			index = 3;
			break;
		case R.id.images_item5:
			index = 4;
			break;
		case R.id.images_item6:
			index = 5;
			break;
		case R.id.images_item7:
			index = 6;
			break;
		case R.id.images_item8:
			index = 7;
			break;
		case R.id.images_item9:
			index = 8;
			break;
		}
		window.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the stored position, and showImage then shifts later pictures up;
				// deleting slot 2 of 4 moves the third picture into slot 2.
				imgPaths.remove(index);
				showImage();
				delDialog.dismiss();
			}
		});
		window.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
		// Returning true consumes the long press, so the slot's click handler does not also open
		// the viewer.
		return true;
	}
	
	/**
	 * 提交内容
	 * 
	 */
	private void submit(String content) {
		// The anonymous request builds its multipart body in an instance initializer, so the
		// entity is complete before start() runs; getEntity hands that body to AHttpReqest.
		new AHttpReqest(this,
				"http://topics.example:8080/interactive/submitTopic",
				true) {
			MultipartEntity multipartEntity = new MultipartEntity();
			{
				multipartEntity.addPart("content", mContentEdit.getText().toString());
				multipartEntity.addPart("host_id", AddCirclecActivity.this.id);
				for (int i = 0; i < imgPaths.size(); i++) {
					try {
						// Every image goes under the repeated field images[]; the last argument is
						// true only for the final path, so three images give false, false, true.
						if (i == imgPaths.size() - 1) {
							multipartEntity.addPart("images[]", imgPaths.get(i), new FileInputStream(imgPaths.get(i)), true);
						}else{
							multipartEntity.addPart("images[]", imgPaths.get(i), new FileInputStream(imgPaths.get(i)), false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							// The reply is parsed as JSON with a numeric status and a message;
							// status 0 sets RESULT_OK and finishes, and the message is shown as a
							// toast whenever a result arrives.
							JSONObject json = JSONObject.parseObject(result
									.toString());
							String message = json.getString("message");
							Integer status = json.getInteger("status");
							if (status == 0) {
								AddCirclecActivity.this.setResult(Activity.RESULT_OK);
								AddCirclecActivity.this.finish();
							}
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(int statusCode) {
					}
				});
			}

			@Override
			protected boolean isParams() {
				return false;
			}

			@Override
			protected HttpEntity getEntity() {
				return multipartEntity;
			}

			@Override
			protected void save(JSONObject result) {
			}
		}.start();
	}
}
