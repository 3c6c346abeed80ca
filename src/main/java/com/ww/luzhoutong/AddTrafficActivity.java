/*
 * Lets the user compose a road-condition report and post it as a multipart request. A report holds
 * a text description, a category from a radio group, a condition picked from six text tabs, and up
 * to five photos from the camera or the gallery. Tapping Save asks MainActivity for a location and
 * shows a progress dialog. The upload starts only when mHandler receives a message; onCreate
 * registers that handler with MainActivity and onDestroy clears it. filePaths is the shared photo
 * list: setPicture appends to it, a long press removes from it, the image slots follow it by
 * index, and addTraffic uploads every entry.
 */
package com.ww.luzhoutong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.MultipartEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.CustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import myutils.MyTool;

import org.apache.http.HttpEntity;

public class AddTrafficActivity extends TitleActivity {
    /**
     * Absolute paths of the attached photos in slot order, so entry i is shown in imageViews[i].
     * After a deletion, the slot at index size() is reset to the add icon.
     */
    private List<String> filePaths = new ArrayList<String>();

    private EditText contentEdit;
    private TextView statusLabel;
    private TextView[] textViews;
    private ImageView[] imageViews;
    /**
     * Position of the checked radio button as a string. It starts at "0" to match the first
     * button, which initView checks, and is sent as the category_id part.
     */
    private String category_id = "0";
    private RadioGroup radioGroup;

    private AlertDialog mDialog;
    /**
     * Target file of the pending camera capture. It is set just before the camera intent starts
     * and is read back in onActivityResult for request 110.
     */
    private String filePath;
    private String lon;
    private String lat;
    private ProgressDialog dialog;
    private LocationClient mLocation;
    /**
     * Condition code sent as the status part, derived from the tapped tab: "1", "2" or "3".
     */
    private String status = "1";
    /**
     * Index of the selected condition tab. That tab's text is sent as status_summary when the
     * handler fires.
     */
    private int selectText = 0;
    List<Boolean> state = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_add_traffic_layout);
        setTitleText("报路况");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("保存");
        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectText >= 0) {

                    // Save only requests a location here; the upload itself starts from mHandler.
                    // The progress dialog stays up until addTraffic closes it on empty content, on
                    // a non-null response or on failure.
                    MainActivity.getInstance().getLocation(false, false);
                    dialog = ProgressDialog.show(_this, "", _this.getString(R.string.loading_msg));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    hintDialog.setMessage("您还没有选择提醒类型");
                    hintDialog.show();
                }

            }
        });
        initView();
        // Lets MainActivity deliver the message that triggers the upload; onDestroy removes it
        // again.
        MainActivity.getInstance().setAddTrafficHandler(mHandler);
    }

    /**
     * Finds the views and wires every listener: the radio group sets the category, the five image
     * slots view, add or delete photos, and the six text tabs set the condition.
     */
    private void initView() {
        state.add(false);
        state.add(false);
        state.add(false);
        state.add(false);
        state.add(false);
        contentEdit = (EditText) findViewById(R.id.edit);
        statusLabel = (TextView) findViewById(R.id.text);
        textViews = new TextView[]{
                (TextView) findViewById(R.id.text1),
                (TextView) findViewById(R.id.text2),
                (TextView) findViewById(R.id.text3),
                (TextView) findViewById(R.id.text4),
                (TextView) findViewById(R.id.text5),
                (TextView) findViewById(R.id.text6)
        };
        imageViews = new ImageView[]{
                (ImageView) findViewById(R.id.image1),
                (ImageView) findViewById(R.id.image2),
                (ImageView) findViewById(R.id.image3),
                (ImageView) findViewById(R.id.image4),
                (ImageView) findViewById(R.id.image5)
        };
        // The first button is checked before the listener is attached, so the default category_id
        // "0" already matches what is on screen.
        radioGroup = (RadioGroup) findViewById(R.id.pull_info_type_rg);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group: the first gives "0", the second "1".
                category_id = group.indexOfChild(group.findViewById(checkedId)) + "";
                Log.e("category_id", category_id+"");
            }
        });

        for (int i = 0; i < imageViews.length; i++) {
            // Each slot stores its index as a tag, and both listeners read their position back
            // from the view.
            imageViews[i].setTag(i);
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer) v.getTag();
                    // An occupied slot opens the full-screen pager with every attached path,
                    // starting at that slot. An empty slot, which shows the add icon, opens the
                    // camera/album chooser instead.
                    if (i < filePaths.size()) {
                        Intent intent = new Intent(_this, ImagePagerActivity.class);
                        String[] uris = new String[filePaths.size()];
                        for (int j = 0; j < filePaths.size(); j++) {
                            uris[j] = filePaths.get(j);
                        }
                        intent.putExtra("URI", uris);
                        intent.putExtra("INDEX", i);
                        startActivity(intent);
                    } else {
                        showDialog();
                    }

                }
            });


            imageViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    final int i = (Integer) v.getTag();
                    // Only occupied slots offer deletion; the path is removed only when the dialog
                    // reports tag 1.
                    if (i < filePaths.size()) {
                        final CustomDialog customDialog = new CustomDialog(_this);
                        customDialog.setTitle("提示");
                        customDialog.setCancel(false);
                        customDialog.setMessage("是否删除");
                        customDialog.addButton("取消");
                        customDialog.addButton("确定");
                        customDialog.setListener(new CustomDialog.onClickButtonListener() {
                            @Override
                            public void onClickButton(int tag) {
                                if (tag == 1) {
                                    filePaths.remove(i);
                                    // Redraws all five slots after a removal. Slots below the new
                                    // size reload their photo from file, the slot equal to the
                                    // size becomes the add button, and later slots are hidden.
                                    // Example: deleting one of three photos leaves size 2, so
                                    // slots 0–1 show photos, slot 2 shows the add icon, and slots
                                    // 3–4 are hidden.
                                    for (int j = 0; j < 5; j++) {
                                        if (j == filePaths.size()) {
                                            imageViews[j].setVisibility(View.VISIBLE);
                                            imageViews[j].setImageResource(R.drawable.add);
                                        } else if (filePaths.size() < j) {
                                            imageViews[j].setVisibility(View.GONE);
                                        } else {
                                            ImageLoader.getInstance().displayImage("file://" + filePaths.get(j), imageViews[j]);
                                        }
                                    }

                                }
                                customDialog.dismiss();
                            }
                        });
                        customDialog.show();
                    }
                    // Consumes the long press, so the slot's click does not also open the pager.
                    return true;
                }
            });
        }

        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTag(i);
            textViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer) v.getTag();
                    // Draws the tapped tab in dark text and greys out the other five.
                    for (int j = 0; j < textViews.length; j++) {
                        if (i == j) {
                            // Maps the tab index to status: tab 0 gives "1", tabs 1 to 3 give "2",
                            // and tabs 4 and 5 give "3".
                            if (i == 0) {
                                status = "1";
                            } else if (i == 1 || i == 2 || i == 3) {
                                status = "2";
                            } else {
                                status = "3";
                            }
                            selectText = i;
                            textViews[j].setTextColor(Color.parseColor("#2d2d2d"));
                        } else {
                            textViews[j].setTextColor(Color.parseColor("#b7b7b7"));
                        }

                    }
                }
            });
        }
    }

    // 将图片加入列表并显示缩略图
    private void setPicture(int place, String path) {
        // Runs when five photos are already attached. Slots 0–3 are redrawn with the second to
        // fifth paths, and the new photo takes slot 4. The oldest path is dropped after the append
        // below, so at most five paths are kept.
        if (place == 5) {
            for (int i = 0; i < filePaths.size(); i++) {
                if (i == 4) {
                    place = 4;
                } else {
                    ImageLoader.getInstance().displayImage("file://" + filePaths.get(i + 1), imageViews[i]);
                }

            }
        }
        // 将图片显示到ImageView中
        int previewWidth = MyTool.dip2px(_this, 40.0F);
        int previewHeight = MyTool.dip2px(_this, 40.0F);
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass decodes only the bounds, so no pixel memory is allocated for the
        // full-size image.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int pictureWidth = bmOptions.outWidth;
        int pictureHeigth = bmOptions.outHeight;
        // Determine how much to scale down the image
        int scaleFactory = Math.min(pictureWidth / previewWidth, pictureHeigth / previewHeight);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactory;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);

        // The path is appended before the bitmap is placed, so afterwards size() counts the new
        // photo.
        filePaths.add(path);
        imageViews[place].setImageBitmap(bitmap);
        // Reveals the next slot, which becomes the add button, unless this was the last of the
        // five.
        if (place < 4) {
            imageViews[place + 1].setVisibility(View.VISIBLE);
        }
        // Trims the list back to five by dropping the oldest path.
        if (filePaths.size() > 5) {
            filePaths.remove(0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 is the camera capture started from showDialog. The photo is written to
        // filePath through EXTRA_OUTPUT, so the returned intent is not read.
        if (requestCode == 110 && resultCode != RESULT_CANCELED) {// 拍照
            // The next free slot index equals the current photo count.
            int place = filePaths.size();
            // The photo is only added when stringNotEmpty returns true for filePath; otherwise the
            // "no photo taken" toast is shown.
            if (MyTool.stringNotEmpty(filePath)) {
                setPicture(place, filePath);
            } else {
                showToast("你没有照相");
            }
        }
        // Request 111 is the gallery pick. The returned content URI is resolved to a file path
        // through the MediaStore DATA column of the first row.
        if (requestCode == 111) {// 选择本地照片
            if (data == null) {
                showToast("你没有选择一张图片");
            } else {
                Uri uri = data.getData();
                if (uri == null) {
                    showToast("你没有选择一张图片");
                } else {
                    String path = null;
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        // Cursor返回多行数据，查看Cursor源码中说明，要从query中指向的第一条记录开始读，在读取之前要确保游标已经被定位，moveToFirst()方法将游标移动到第一条记录
                        int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                        cursor.moveToFirst();
                        path = cursor.getString(columnIndex);
                    }
                    if (path == null) {
                        showToast("你未获得图片的真实路径");
                    } else if (path.endsWith("png") || path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("bmp")) {
                        int place = filePaths.size();
                        setPicture(place, path);
                    } else {
                        showToast("你未选择图片文件");
                    }
                }
            }
        }
    }

    /**
     * Shows a full-width chooser pinned to the bottom of the screen with camera, album and cancel
     * entries. The dialog is created once and reused, but its content view and listeners are set
     * again on every call, after show().
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(_this).create();
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_select_avatar_method);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView dismiss = (TextView) window.findViewById(R.id.text3);
        final TextView album = (TextView) window.findViewById(R.id.text2);
        final TextView photograph = (TextView) window.findViewById(R.id.text1);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a file path under external storage named test_yyyyMMdd_HHmmss.png.
                // Because names differ per second, captures do not overwrite each other.
                File fileDir = new File(Environment.getExternalStorageDirectory() + "/luozhoudache/camera");
                if (!fileDir.exists())
                    fileDir.mkdirs();
                String dirPath = fileDir.getAbsolutePath();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                // Kept in the field because onActivityResult reads it once the camera returns.
                filePath = dirPath + "/test_" + simpleDateFormat.format(new Date()) + ".png";
                Uri uri = Uri.fromFile(new File(filePath));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 110);
                mDialog.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 111);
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

    }

    // 定位完成后提交路况
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addTraffic(contentEdit.getText().toString(), textViews[selectText].getText().toString());
        }
    };

    /**
     * Builds and sends the multipart report. It refuses to send when stringNotEmpty returns false for
     * the description.
     */
    private void addTraffic(final String content, final String status_summary) {
        // Coordinates are copied from MainActivity at send time into fields that the request
        // initializer reads.
        lon = MainActivity.getInstance().lon;
        lat = MainActivity.getInstance().lat;
        // On empty content the progress dialog is closed and locationState is set back to true
        // before the hint appears, as the success and failure paths also do.
        if (!MyTool.stringNotEmpty(content)) {
            dialog.dismiss();
            MainActivity.getInstance().locationState = true;
            hintDialog.setMessage("您还没有输入路况描述");
            hintDialog.show();
        } else {
            new AHttpReqest(this, "http://app.example:8080/traffic/postTraffic", false) {
                private MultipartEntity multipartEntity;

                {
                    // The instance initializer builds the body while the request is constructed,
                    // before start(); getEntity later hands this same entity over.
                    multipartEntity = new MultipartEntity();
                    multipartEntity.addPart("lon", lon);
                    multipartEntity.addPart("lat", lat);
                    multipartEntity.addPart("content", content);
                    multipartEntity.addPart("category_id", category_id);
                    multipartEntity.addPart("status", status);
                    multipartEntity.addPart("status_summary", status_summary);
                    // Each photo becomes an images[] part; only the last one is passed true and
                    // the others false. A file that cannot be opened is skipped after its stack
                    // trace is printed, and the rest are still added.
                    for (int i = 0; i < filePaths.size(); i++) {
                        try {
                            if (i == filePaths.size() - 1) {
                                multipartEntity.addPart("images[]", filePaths.get(i), new FileInputStream(filePaths.get(i)), true);
                            } else {
                                multipartEntity.addPart("images[]", filePaths.get(i), new FileInputStream(filePaths.get(i)), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                        @Override
                        public void onSuccess(Object responseObject) {
                            if (responseObject != null) {
                                Log.e("aaaa", responseObject.toString());
                                JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                                // Status 0 shows a success dialog whose button closes the
                                // activity. A negative status shows errorDialog, and a positive
                                // one toasts the server's message.
                                if (jsonObject.getInteger("status") == 0) {
                                    CustomDialog customDialog = new CustomDialog(_this);
                                    customDialog.setTitle("提示");
                                    customDialog.setCancel(false);
                                    customDialog.setMessage("发布成功");
                                    customDialog.setListener(new CustomDialog.onClickButtonListener() {
                                        @Override
                                        public void onClickButton(int tag) {
                                            finish();
                                        }
                                    });
                                    customDialog.show();
                                } else if (jsonObject.getInteger("status") < 0) {
                                    errorDialog.show();
                                } else {
                                    showToast(jsonObject.getString("message"));
                                }
                                // Every answer reopens the location gate and dismisses the
                                // progress dialog shown by Save.
                                MainActivity.getInstance().locationState = true ;
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            Log.d("onStart : ", "onStart");
                        }

                        @Override
                        public void onFail(int errorCode) {
                            MainActivity.getInstance().locationState = true ;
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            showToast("网络连接错误，请检查网络。");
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
                protected void save(JSONObject json) {

                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so MainActivity keeps no reference to this destroyed screen's
        // handler.
        MainActivity.getInstance().setAddTrafficHandler(null);
    }
}
