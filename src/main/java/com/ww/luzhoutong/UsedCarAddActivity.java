/*
 * Lets a user publish a used-car listing or edit one they already have, with up to five photos. If
 * the launching intent has extras, the activity is in edit mode: it fills the form from the passed
 * bean and downloads the listing's photos on a worker thread. It then hands each saved file path
 * to mHandler on the main thread, which places it in an image slot. filePaths is the shared state:
 * entry j is the local file shown by the j-th child of addPicture, and the camera, gallery, delete
 * and submit code all keep to that pairing. Submitting checks the form, then sends a multipart
 * request to the post or the edit endpoint, depending on the same extras check.
 */
package com.ww.luzhoutong;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.PhotosBean;
import com.cn.ww.bean.UsedcarBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.MultipartEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.view.CustomDialog;
import com.ww.luzhoutong.view.SelectDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import myutils.MyTool;

import org.apache.http.HttpEntity;

/**
 * 二手车发布转让
 */
public class UsedCarAddActivity extends TitleActivity implements View.OnClickListener {
    private LinearLayout addPicture;
    private String filePath;
    /**
     * Local file paths of the chosen photos, in slot order. It never holds more than five entries
     * once setPicture returns, and it is what gets uploaded.
     */
    private List<String> filePaths = new ArrayList<String>();
    private EditText mBrandEdit;
    private EditText mMileageEdit;
    private EditText mPriceeEdit;
    private EditText mNameEdit;
    private EditText mPhoneEdit;
    private TextView mDescriptText;
    private View mUpdateImg;
    private View mAdd;
    private TextView mTimeText;
    private View mTime;
    private View mDescript;
    private SelectDialog selectDialog;
    private AlertDialog mDialog;
    private UsedcarBean usedcarBean;
    /**
     * Photo records parsed from the listing's photos JSON. Set only in edit mode.
     */
    private List<PhotosBean> carPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetContentView(R.layout.activity_add_used_car_layout);
        setTitleText("二手车转让");
        initView();
        // Any extras at all select edit mode. The submit branch in onClick makes the same test, so
        // both always agree on which endpoint to call.
        if (getIntent().getExtras()!=null) {
            usedcarBean=(UsedcarBean) getIntent().getExtras().get("data");
            mBrandEdit.setText(usedcarBean.getBrand());
            mMileageEdit.setText(usedcarBean.getMileage());
            mPriceeEdit.setText(usedcarBean.getPrice());
            mNameEdit.setText(usedcarBean.getContact());
            mPhoneEdit.setText(usedcarBean.getMobile());
            // The year gets "年" appended so it has the same format as the default set in initView
            // and the entries of the year selector.
            mTimeText.setText(usedcarBean.getRegistration_date()+"年");
            mDescriptText.setText(usedcarBean.getDescription());
            carPhoto=JSONArray.parseArray(usedcarBean.getPhotos(),PhotosBean.class);
            // Downloads run off the main thread because getImage does blocking network and file
            // I/O. The handler field is already built when onCreate runs, because field
            // initializers run at construction even though it is declared further down.
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    for (int i = 0; i < carPhoto.size(); i++) {
                        try {
                            // A failed download throws and is caught per photo. That photo is
                            // skipped and the loop goes on, so the handler may get fewer messages
                            // than carPhoto has entries.
                            String mypath=getImage(carPhoto.get(i).getPhoto());
                            Message msg=Message.obtain();
                            msg.what=i;
                            msg.obj=mypath;
                            // Sending to mHandler moves the view changes onto the main thread.
                            mHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }


/**
 * Runs on the main thread for each downloaded photo. It puts the file in the next free slot and
 * wires the same tap-to-view and long-press-to-delete behaviour that setPicture gives to new
 * photos.
 */
private Handler mHandler= new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The next free slot, not the photo's place in the listing, so slots stay in step with
        // filePaths when a photo could not be fetched.
        int i = filePaths.size();
        String mypath=(String) msg.obj;
        final ImageView image = (ImageView) addPicture.getChildAt(i);
        filePaths.add(mypath);
        // Slots are assumed hidden until filled, so showing this one reveals the downloaded image.
        image.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage("file://"+mypath, image);
        // The tag keeps the slot index. The listeners read it back, which also works for slots
        // whose contents shift after a delete.
        image.setTag(i);
        image.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final int i = (Integer) v.getTag();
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
                            // After a removal the later paths move down one place. The loop below
                            // redraws all five slots so slot j again shows filePaths[j]. For
                            // example, deleting index 1 from [a, b, c] leaves [a, c], so slot 1
                            // now shows c and slot 2 is hidden. This assumes addPicture has at
                            // least five ImageView children.
                            filePaths.remove(i);
                            for (int j = 0; j < 5; j++) {
                                ImageView image = (ImageView) addPicture.getChildAt(j);
                                if (filePaths.size() <= j) {
                                    image.setVisibility(View.GONE);
                                } else {
                                    ImageLoader.getInstance().displayImage("file://" + filePaths.get(j), image);
                                }
                            }
                        }
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
                return true;
            }
        });
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The viewer gets the tapped slot index plus a copy of every path, so it can open
                // at that photo and page through the rest.
                int i = (Integer) v.getTag();
				Intent intent=new Intent(_this, ImagePagerActivity.class);
	            intent.putExtra("INDEX", i);
	            String[] path=new String[filePaths.size()];
				for (int j = 0; j < filePaths.size(); j++) {
				    path[j]=filePaths.get(j);
				}
	            intent.putExtra("URI", path);
	            startActivity(intent);
			}
		});
    }
};
    
    private void initView() {
        addPicture = (LinearLayout) findViewById(R.id.add_picture);
        mBrandEdit = (EditText) findViewById(R.id.car_info_brand_edit);
        mMileageEdit = (EditText) findViewById(R.id.car_info_mileage_edit);
        mPriceeEdit = (EditText) findViewById(R.id.car_info_price_edit);
        mNameEdit = (EditText) findViewById(R.id.car_info_name_edit);
        mPhoneEdit = (EditText) findViewById(R.id.car_info_phone_edit);
        mDescriptText = (TextView) findViewById(R.id.car_info_descript_text);
        mUpdateImg = findViewById(R.id.car_info_img_update);
        mUpdateImg.setOnClickListener(this);
        mAdd = findViewById(R.id.car_info_add_action);
        mAdd.setOnClickListener(this);
        mTimeText = (TextView) findViewById(R.id.car_info_time_text);
        // The year text defaults to the current year, in the same "yyyy年" form that the selector
        // entries use.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年");
        mTimeText.setText(sdf.format(new Date()));
        mTime = findViewById(R.id.car_info_time);
        mTime.setOnClickListener(this);
        mDescript = findViewById(R.id.car_info_descript);
        mDescript.setOnClickListener(this);
        // The select dialog writes the chosen year straight into mTimeText, which is where submit
        // reads it from.
        selectDialog = new SelectDialog(this, mTimeText, "选择年份", getTimeData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.car_info_time:
            // The current text is passed in so the selector can start at the year already chosen.
            selectDialog.show(mTimeText.getText().toString());
            break;
        case R.id.car_info_descript:
            Intent intent = new Intent(this, DescriptActivity.class);
            String str = mDescriptText.getText().toString();
            // "车况、可否议价" counts as unset, so in that case the description editor opens empty rather
            // than with that text. The edited text comes back through onActivityResult with
            // request code 1.
            if (myutils.MyTool.stringNotEmpty(str) && !str.equals("车况、可否议价")) {
                intent.putExtra("desc", str);
                startActivityForResult(intent, 1);

            }else {
                intent.putExtra("desc","");
                startActivityForResult(intent, 1);
            }
           
            break;
        case R.id.car_info_img_update:
            // A single AlertDialog is created once and reused each time the photo-source chooser
            // opens.
            if (mDialog == null) {
                mDialog = new android.app.AlertDialog.Builder(_this).create();
            }
            mDialog.show();
            android.view.Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            // The custom layout is set on the window after show(), so it replaces the content the
            // AlertDialog puts in place when shown. The button lookups below depend on that layout
            // being in place.
            window.setContentView(R.layout.dialog_select_avatar_method);
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView dismiss = (TextView) window.findViewById(R.id.text3);
            TextView pickPhoto = (TextView) window.findViewById(R.id.text2);
            TextView camera = (TextView) window.findViewById(R.id.text1);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/luozhoudache/camera");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String dirPath = dir.getAbsolutePath();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                    // The path is kept in filePath because the camera writes the picture to this
                    // file given as EXTRA_OUTPUT. onActivityResult then reads it from the field
                    // when request 110 returns.
                    filePath = dirPath + "/test_" + sdf.format(new Date()) + ".png";
                    Uri outputFileUri = Uri.fromFile(new File(filePath));
                    final Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    startActivityForResult(captureIntent, 110);
                    mDialog.dismiss();
                }
            });
            pickPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 111 sends the picked image's content URI back to
                    // onActivityResult.
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(photoPickerIntent, 111);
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
        case R.id.car_info_add_action:
            // Both branches run the same check: every field must be non-empty, the description
            // must not be the "车况、可否议价" text, and at least one photo must be present. On failure,
            // break leaves the switch without sending anything.
            if (getIntent().getExtras()!=null) {
                final String brand = mBrandEdit.getText().toString();
                final String mileage = mMileageEdit.getText().toString();
                final String price = mPriceeEdit.getText().toString();
                final String name = mNameEdit.getText().toString();
                final String phone = mPhoneEdit.getText().toString();
                final String time = mTimeText.getText().toString();
                final String desc = mDescriptText.getText().toString();
                if (!myutils.MyTool.stringNotEmpty(brand) || !myutils.MyTool.stringNotEmpty(mileage) || !myutils.MyTool.stringNotEmpty(price)
                        || !myutils.MyTool.stringNotEmpty(name) || !myutils.MyTool.stringNotEmpty(phone) || !myutils.MyTool.stringNotEmpty(time)
                        || !myutils.MyTool.stringNotEmpty(desc) || desc.equals("车况、可否议价") || filePaths.size() == 0) {
                    hintDialog.setMessage("您的信息填写不全，请检查后重新提交");
                    hintDialog.show();
                    break;
                }
                // In edit mode the listing id is turned into a string and sent as used_id along
                // with the form.
                editUsedCar(usedcarBean.getId()+"", brand, time, mileage, desc, price, name, phone);
                
            }else {
                final String brand = mBrandEdit.getText().toString();
                final String mileage = mMileageEdit.getText().toString();
                final String price = mPriceeEdit.getText().toString();
                final String name = mNameEdit.getText().toString();
                final String phone = mPhoneEdit.getText().toString();
                final String time = mTimeText.getText().toString();
                final String desc = mDescriptText.getText().toString();
                if (!myutils.MyTool.stringNotEmpty(brand) || !myutils.MyTool.stringNotEmpty(mileage) || !myutils.MyTool.stringNotEmpty(price)
                        || !myutils.MyTool.stringNotEmpty(name) || !myutils.MyTool.stringNotEmpty(phone) || !myutils.MyTool.stringNotEmpty(time)
                        || !myutils.MyTool.stringNotEmpty(desc) || desc.equals("车况、可否议价") || filePaths.size() == 0) {
                    hintDialog.setMessage("您的信息填写不全，请检查后重新提交");
                    hintDialog.show();
                    break;
                }
                postUsedCar(brand, time, mileage, desc, price, name, phone);
            }
            
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the description editor. Its data carries the new text under "desc".
        if (requestCode == 1 && data != null) {
            mDescriptText.setText(data.getExtras().getString("desc"));
        }
        // The camera result carries no path, so the file named earlier in filePath is used. The
        // next slot is filePaths.size(), which is 5 when all slots are full; setPicture handles
        // that case.
        if (requestCode == 110 && resultCode != RESULT_CANCELED) {
            int place = filePaths.size();
            if (myutils.MyTool.stringNotEmpty(filePath)) {
                setPicture(place, filePath);
            } else {
                showToast("你没有照相");
            }

        }
        if (requestCode == 111) {
            if (data == null) {
                showToast("你没有选择一张图片");
            } else {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = null;
                    String[] projection = { MediaStore.Images.ImageColumns.DATA };
                    // The DATA column of the media store turns the content URI into a file-system
                    // path. If the query returns no cursor, path stays null and the user is told
                    // no real path was found.
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                    }
                    if (path == null) {
                        showToast("你未获得图片的真实路径");
                    } else if (!path.endsWith("png") && !path.endsWith("jpg") && !path.endsWith("jpeg")
                            && !path.endsWith("bmp")) {
                        showToast("你未选择图片文件");
                    } else {
                        int place = filePaths.size();
                        setPicture(place, path);
                    }
                } else {
                    showToast("你没有选择一张图片");
                }
            }
        }
    }

    /**
     * Builds the year choices for the selector: 100 entries counting down from the current year,
     * each with "年" appended. The first entry is the current year and the last is 99 years
     * earlier.
     */
    public List<String> getTimeData() {
        List<String> data = new ArrayList<String>();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        int year = Integer.valueOf(sdf.format(date));
        for (int i = 0; i < 100; i++) {
            data.add(year - i + "年");
        }
        return data;
    }

    private void postUsedCar(final String brand, final String registration_date, final String mileage,
            final String description, final String price, final String contact, final String mobile) {
        // Builds and starts an anonymous request. Its instance initializer fills the multipart
        // body and sets the completion listener before start() is called. isParams returning false
        // and getEntity returning the body make the request send this multipart entity.
        new AHttpReqest(this, "http://api.example:8080/usedcar/postUsedcar", true) {
            // A field initializer runs before the initializer block below because it comes first
            // in the source, so the entity already exists when the block adds parts to it.
            MultipartEntity multipartEntity = new MultipartEntity();
            {

                multipartEntity.addPart("brand", brand);
                multipartEntity.addPart("registration_date", registration_date);
                multipartEntity.addPart("mileage", mileage);
                multipartEntity.addPart("description", description);

                multipartEntity.addPart("price", price);
                multipartEntity.addPart("contact", contact);
                multipartEntity.addPart("mobile", mobile);
                // Every photo goes under the same "images[]" name, read from its local file. The
                // final boolean argument is true only for the last photo. A file that cannot be
                // opened throws, is caught, and is simply left out of the upload.
                for (int i = 0; i < filePaths.size(); i++) {
                    try {
                        if (i == filePaths.size() - 1) {
                            multipartEntity.addPart("images[]", filePaths.get(i),
                                    new FileInputStream(filePaths.get(i)), true);
                        } else {
                            multipartEntity.addPart("images[]", filePaths.get(i),
                                    new FileInputStream(filePaths.get(i)), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject == null) {
                            return;
                        }
                        Log.e("aaaa", responseObject.toString());
                        JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                        // A status of 0 means success: the dialog's button closes the activity. A
                        // negative status shows the shared error dialog, and a positive one shows
                        // the server's message text as a toast.
                        if (jsonObject.getInteger("status") == 0) {
                            final CustomDialog customDialog = new CustomDialog(_this);
                            customDialog.setTitle("提示");
                            customDialog.setCancel(false);
                            customDialog.setMessage("二手车发布成功,正在为您审核...");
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
                    }

                    @Override
                    public void onFail(int errorCode) {
                    }
                });

            }

            @Override
            protected void save(JSONObject json) {
            }

            @Override
            protected boolean isParams() {
                return false;
            }

            @Override
            protected HttpEntity getEntity() {
                return multipartEntity;
            }
        }.start();
    }
    
    /**
     * 修改二手车
     */
    private void editUsedCar(final String id,final String brand, final String registration_date, final String mileage,
            final String description, final String price, final String contact, final String mobile) {
        // Works the same way as postUsedCar but adds used_id and calls the edit endpoint. On
        // success it returns result code 3 so the caller can tell that the listing changed.
        new AHttpReqest(this, "http://api.example:8080/usedcar/editUsedCar", true) {
            MultipartEntity multipartEntity = new MultipartEntity();
            {

                multipartEntity.addPart("used_id", id);
                multipartEntity.addPart("brand", brand);
                multipartEntity.addPart("registration_date", registration_date);
                multipartEntity.addPart("mileage", mileage);
                multipartEntity.addPart("description", description);

                multipartEntity.addPart("price", price);
                multipartEntity.addPart("contact", contact);
                multipartEntity.addPart("mobile", mobile);
                for (int i = 0; i < filePaths.size(); i++) {
                    try {
                        
                        if (i == filePaths.size() - 1) {
                            
                            multipartEntity.addPart("images[]", filePaths.get(i),
                                    new FileInputStream(filePaths.get(i)), true);
                        } else {
                           
                            multipartEntity.addPart("images[]", filePaths.get(i),
                                    new FileInputStream(filePaths.get(i)), false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.setHttpRequestComplateListener(new HttpRequestCompleteListener() {
                    @Override
                    public void onStart() {
                        Log.d("onStart : ", "onStart");
                    }

                    @Override
                    public void onSuccess(Object responseObject) {
                        if (responseObject == null) {
                            return;
                        }
                        Log.e("aaaa", responseObject.toString());
                        JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
                        if (jsonObject.getInteger("status") == 0) {
                            final CustomDialog customDialog = new CustomDialog(_this);
                            customDialog.setTitle("提示");
                            customDialog.setCancel(false);
                            customDialog.setMessage("二手车修改成功");
                            customDialog.setListener(new CustomDialog.onClickButtonListener() {

                                @Override
                                public void onClickButton(int tag) {
                                    // The result code is set before finish() so it reaches the
                                    // activity that started this one.
                                    setResult(3);
                                    finish();
                                }
                            });
                            customDialog.show();
                        } else if (jsonObject.getInteger("status") < 0) {
                            errorDialog.show();
                        } else {
                            showToast(jsonObject.getString("message"));
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                    }
                });

            }

            @Override
            protected void save(JSONObject json) {
            }

            @Override
            protected boolean isParams() {
                return false;
            }

            @Override
            protected HttpEntity getEntity() {
                return multipartEntity;
            }
        }.start();
    }

    /**
     * Shows the image at path in slot place and appends the path to filePaths. It first sets up
     * the same tap and long-press handlers used for downloaded photos, then decodes a small
     * preview so a full-size photo is not loaded into a 40dp slot.
     */
    private void setPicture(int place, String path) {
        // When all five slots are full, the photos are shifted left and the new one goes in the
        // last slot. For example, with [a, b, c, d, e] and new photo f, slots 0 to 3 are redrawn
        // as b, c, d, e, place becomes 4 and gets f. The list briefly holds six entries, and the
        // removal at the end drops a, leaving [b, c, d, e, f].
        if (place == 5) {
            for (int i = 0; i < filePaths.size(); i++) {
                final ImageView imageView = (ImageView) addPicture.getChildAt(i);
                if (i == 4) {
                    place = 4;
                } else {
                    ImageLoader.getInstance().displayImage("file://" + filePaths.get(i + 1), imageView);
                }
            }
        }
        final ImageView imageView = (ImageView) addPicture.getChildAt(place);
        imageView.setTag(place);
        imageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                int i = (Integer) v.getTag();
                Intent intent=new Intent(_this, ImagePagerActivity.class);
                intent.putExtra("INDEX", i);
                String[] path=new String[filePaths.size()];
                for (int j = 0; j < filePaths.size(); j++) {
                    path[j]=filePaths.get(j);
                }
                intent.putExtra("URI", path);
                startActivity(intent);
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final int i = (Integer) v.getTag();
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
                            for (int j = 0; j < 5; j++) {
                                ImageView image = (ImageView) addPicture.getChildAt(j);
                                if (filePaths.size() <= j) {
                                    image.setVisibility(View.GONE);
                                } else {
                                    ImageLoader.getInstance().displayImage("file://" + filePaths.get(j), image);
                                }
                            }
                        }
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
                return true;
            }
        });
        int width = myutils.MyTool.dip2px(_this, 40);
        int height = myutils.MyTool.dip2px(_this, 40);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // The first decode reads only the image's width and height without loading its pixels, so
        // the sample size can be worked out first.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int p_w = options.outWidth;
        int p_h = options.outHeight;

        // Integer division gives how many times larger the image is than the slot along each side,
        // and the smaller ratio is used. For example, a 3000x4000 image with a 120-pixel target
        // gives min(25, 33) = 25.
        int scaleFactory = Math.min(p_w / width, p_h / height);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactory;
        bitmap = BitmapFactory.decodeFile(path, options);
        // The path is added after the slot is filled, so filePaths.size() before this call is the
        // slot index, which matches how callers compute place.
        filePaths.add(path);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        // Only goes past five in the full-slots case above. Removing the oldest entry brings the
        // list back in step with the shifted slots.
        if (filePaths.size() > 5) {
            filePaths.remove(0);
        }
    }
    
    
    /**
     * Downloads the image at the given URL into the same external folder used for camera shots and
     * returns the local file path. It throws when the server does not answer 200, and the caller
     * catches this per photo.
     */
    public String getImage(String path) throws Exception {
        String mypath="";
        HttpURLConnection urlConnection=null;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(path);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The timeouts are 3 seconds to connect and 5 seconds to read, so a stalled server
            // fails that photo rather than holding up the worker thread without limit.
            urlConnection.setConnectTimeout(3 * 1000);
            urlConnection.setReadTimeout(5 * 1000);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                in = new BufferedInputStream(urlConnection.getInputStream());
                if (in != null) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/luozhoudache/camera");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String dirPath = dir.getAbsolutePath();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
                    // System.nanoTime is added to the timestamp so photos downloaded within the
                    // same second still get different file names.
                    mypath = dirPath + "/test_" + sdf.format(new Date()) + "_" + System.nanoTime() + ".png";
                    File file = new File(mypath);
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies the response in 1024-byte chunks until read returns -1 at end of
                    // stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    return mypath;
                }
            } else {
                throw new RuntimeException("请求服务器错误.");
            }
        } finally {
            if (null != in) {
                in.close();
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != out) {
                out.close();
            }
        }
        return mypath;
    }
}
