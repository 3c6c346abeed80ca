/*
 * Builds a screen that hosts a SlidingMenu side panel next to subclass content, and lets the user
 * change the avatar shown in that panel. onCreate fetches the menu and the blur frame. initMenu
 * then wires each panel row to another activity and prepares a full-screen overlay. Subclasses
 * call SetContenView so their layout lands in the frame beneath that overlay. The menu reports
 * opening and closing through open_ok and close_ok, which fade the overlay in and out. An avatar
 * tap goes through ImagePick, whose result returns via onActivityResult into getToBitmap, which
 * uploads the picked file.
 */
package com.ww.luzhoutong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.UserBean;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.http.request.HttpRequestListerImpl;
import com.cn.ww.http.request.UploadFileRequest;
import com.cn.ww.util.DialogUtil;
import com.cn.ww.util.FileUtils;
import com.cn.ww.util.ImagePick;
import com.cn.ww.util.PhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.personal.AboutActivity;
import com.ww.luzhoutong.personal.MyInfoActivity;
import com.ww.luzhoutong.personal.PersonalInformationActivity;
import com.ww.luzhoutong.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

/***
 * @see SlidingMenu
 * @see    SlidingMenu.MenuTouchListener
 * 
 * */
public class SideActivity extends BaseActivity implements SlidingMenu.MenuTouchListener,
		ImagePick.OnBitmapListener {
	private SlidingMenu mMenu;
	/**
	 * Frame that receives the subclass layout and the overlay; it is assigned in onCreate, so
	 * SetContenView only works after super.onCreate has run.
	 */
	public FrameLayout blur;
	/**
	 * Full-screen view stacked over the content while the menu is open; it is created once in
	 * initMenu and stays GONE until open_ok shows it.
	 */
	private ImageView overlay;
	FrameLayout.LayoutParams imageLayoutParams;
	private ImagePick imagePick;
	private LinearLayout mallLayout;
	private LinearLayout informationLayout;
	private LinearLayout personalInfoLayout;
	private LinearLayout safeSettingLayout;
	private LinearLayout adviceLayout;
	
	private LinearLayout aboutLayout;
	private LinearLayout myInfoLayout;
	private LinearLayout addressLayout;
	/**
	 * Built on the first avatar tap and reused afterwards, so its two button listeners are created
	 * only once.
	 */
	private PopupWindow photoDialog;
	public SlidingMenu getmMenu() {
		return mMenu;
	}

	/**
	 * The layout must be set before any lookup, and mMenu and blur are fetched before initMenu,
	 * which relies on the same layout being present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sidebase);
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		// Registers this activity so the menu's move, open_ok and close_ok callbacks land here.
		mMenu.setMtl(this);
		blur = (FrameLayout) this.findViewById(R.id.mh);
		initMenu();
	}

	public void initMenu() {

		overlay = new ImageView(this);
		imageLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		overlay.setBackgroundResource(R.drawable.zz);

		// ImagePick calls back into getToBitmap once a camera or gallery image is ready;
		// onActivityResult below must forward results to it for that to happen.
		imagePick = new ImagePick(this);
		imagePick.setOnBitmapListener(this);
		imagePick.isSelectPhoto=false;
		overlay.setLayoutParams(imageLayoutParams);
		mallLayout = (LinearLayout) FindViewById(R.id.l1);
		informationLayout = (LinearLayout) FindViewById(R.id.l2);
		personalInfoLayout = (LinearLayout) FindViewById(R.id.l3);
		safeSettingLayout = (LinearLayout) FindViewById(R.id.l4);
		adviceLayout = (LinearLayout) FindViewById(R.id.l5);
		aboutLayout = (LinearLayout) FindViewById(R.id.l6);
		myInfoLayout = (LinearLayout) FindViewById(R.id.l7);
		addressLayout = (LinearLayout) FindViewById(R.id.l8);
		avstar= (CircleImageView) this.FindViewById(R.id.avstar);
		nick=(TextView) this.FindViewById(R.id.nick);
		sex=(ImageView) this.FindViewById(R.id.sex);
		// Each panel row only starts its own activity; nothing here closes the menu first.
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_this,
						AboutActivity.class));
			}
		});
		myInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_this,
						MyInfoActivity.class));
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_this,
						AddressActivity.class));
			}
		});
		mallLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SideActivity.this,
						MyMallActivity.class));
			}
		});
		informationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SideActivity.this,
						InformationActivity.class));
			}
		});
		personalInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SideActivity.this,
						PersonalInformationActivity.class));
			}
		});

		safeSettingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SideActivity.this,
						SafeSettingActivity.class));
			}
		});
		adviceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SideActivity.this,
						AdviceActivity.class));
			}
		});
		// Tapping the avatar offers camera or gallery; each choice dismisses the dialog before
		// handing off to ImagePick, whose result later arrives in getToBitmap.
		avstar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (photoDialog == null) {
					photoDialog = DialogUtil.getPhotoDialog(_this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									photoDialog.dismiss();
									imagePick.getCameraPhoto();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									photoDialog.dismiss();
									imagePick.getLocolPhoto();
								}
							});
				}
				photoDialog.showAtLocation(avstar, Gravity.BOTTOM, 0,
						getResources().getDisplayMetrics().heightPixels);

			
			}
		});
	}
	private CircleImageView avstar;
	private TextView nick;
	private ImageView sex;
	/**
	 * Fills the panel header from the application's current user; with no logged-in user the views
	 * keep whatever they showed before. Called from onResume, so edits made in other screens show
	 * up on return.
	 */
	public void LoadUserInfo(){
		UserBean user = baseApp.getCurrUser();
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getAvatar_file_id(),
					avstar, BaseApplication.getHeadDisplayImageOptions());
			nick.setText(user.getNick());
			// A sex value of "1" selects the male icon; any other value selects the other
			// drawable.
			sex.setImageResource(user.getSex().equals("1") ? R.drawable.male
					: R.drawable.feme);
		}
	}
	/**
	 * Forwards every result to ImagePick without filtering by requestCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		imagePick.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back first closes an open photo dialog; only when none is showing does it leave the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Adds the inflated layout first and the overlay second, so the overlay draws on top of the
	 * content; the overlay starts hidden until the menu opens.
	 */
	public void SetContenView(int resId) {
		View v = getLayoutInflater().inflate(resId, null);
		blur.addView(v);
		blur.addView(overlay);
		overlay.setVisibility(View.GONE);
	}

	public void toggleMenu() {
		mMenu.toggle();
	}

	@Override
	public void move() {

	}

	/**
	 * Called when the menu has finished opening: shows the overlay and fades it from transparent
	 * to opaque over 1000 ms with an accelerating curve.
	 */
	@Override
	public void open_ok() {
		overlay.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
		as.addAnimation(alphaAnimation);
		as.setDuration(1000);
		// Returning true for every event except ACTION_MOVE swallows taps on the covered content,
		// while move events are left unconsumed by this listener.
		overlay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return false;
				} else {
					return true;
				}
			}
		});
		overlay.startAnimation(as);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LoadUserInfo();
	}
	/**
	 * Called when the menu has closed: fades the overlay from opaque to transparent over 1000 ms.
	 */
	@Override
	public void close_ok() {
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		as.addAnimation(alphaAnimation);
		as.setDuration(1000);
		overlay.startAnimation(as);
		// The animation alone does not hide the view, so the overlay is set GONE after the same
		// 1000 ms delay to stop it intercepting touches.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				overlay.setVisibility(View.GONE);
			}
		}, 1000);
	}
private float moveint;


	/**
	 * Receives the local path and bitmap from ImagePick and uploads the file as the "file" field;
	 * the bitmap is only shown once the server reports success.
	 */
	@Override
	public void getToBitmap(final String path, final Bitmap bm) {
		final UploadFileRequest request = new UploadFileRequest(this);
		request.setHttpRequestComplateListener(new HttpRequestListerImpl(this) {

			@Override
			public void onResut(JSONObject json) {
				// On success the new bitmap replaces the avatar at once, the file is stored
				// through PhotoUtils.saveToImgCache keyed by the current user's avatar id, and the
				// local file is then deleted.
				Toast("上传头像成功");
				avstar.setImageBitmap(bm);
				UserBean user = SideActivity.this.getCurrUser();
				PhotoUtils.saveToImgCache(baseApp, path, user.getAvatar_file_id());
				FileUtils.deleteFile(path);
			}
			// On failure the base handler runs first, then the whole PhotoUtils.IMAGE_PATH
			// directory is deleted rather than just this file.
			@Override
			public void onFail(int errorCode) {
				super.onFail(errorCode);
				FileUtils.deleteDirectory(new File(PhotoUtils.IMAGE_PATH));

			}
		});
		AjaxParams params = new AjaxParams();
		// A missing file is only logged; the request is still posted and started with whatever
		// params were set.
		try {
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		request.postParams(params);
		request.start();
	}
}
