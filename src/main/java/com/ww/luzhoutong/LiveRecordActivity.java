/*
 * Runs the host side of a live-broadcast screen. Before going live, the host picks a cover image
 * from the camera or the album, crops it and enters a title. While live, a main-thread Handler
 * receives coded messages that update viewer avatars, chat lines, like counts and gift banners.
 * Gifts wait in emotionList, and a polling thread moves them about once a second into one animated
 * slot and two still slots, clearing each slot after a fixed number of ticks. The cover flow runs
 * onClick, then onActivityResult(111), then handler code 41755, then the crop activity, then
 * onActivityResult(3), which sets the imgPath that live_start requires.
 */
package com.ww.luzhoutong;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.util.PhotoUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.adapter.LiveReplyAdapter;
import com.ww.luzhoutong.chat.ChatService;
import com.ww.luzhoutong.chat.Response;
import com.ww.luzhoutong.view.CircleImageView;
import com.ww.luzhoutong.view.LiveExitWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import myutils.DialogManager;
import myutils.MyTool;

public class LiveRecordActivity extends TitleActivity implements OnClickListener{

	private String liveId;
	private String roomId;
	private boolean isStatus=true;
	private SurfaceView videoView;
	private SurfaceView selfView;
	private String hostId;
	private boolean isBegin=false;
	private boolean isShow=true;
	private ImageView showAction;
	private View replyAction;
	private ListView listView;
	private LiveReplyAdapter adapter;
	private View main;
	private LiveExitWindow liveExitWindow;
	private CircleImageView hostAvstar;
	private TextView hostName;
	private String summary;
	private EditText mSummaryEdit;
	private View selectImg;
	private ImageView liveBannler;
	private View liveBannlerRl;
	private ProgressDialog pDialog;
	private String imgPath;
	private String tempPath;
	private View switchCamera;
	private View start;
	private View liveResume;
	private AlertDialog mDialog;
	private View personCountLayout;
	private View gift;
	private TextView personCount;
	private TextView zanActionText;
	private int zanCount;
	private RelativeLayout zanActionLayout;
	private int heartIndex;
	private boolean isQuit;
	private PowerManager.WakeLock mWakeLock;
	private LinearLayout showGifLayout;
	private LinearLayout showPngLayout1;
	private LinearLayout showPngLayout2;
	private View exit;
	private LinearLayout personLayout;
	private String playLiveUrl;
	private ChatService chatService;
	private int contentViewHeight;
	private View contentView;
	/**
	 * Local gift drawables in two rows of ten. Row 0 serves local indices 1–10 and row 1 serves
	 * indices 11–20, as mapped in the 8762 branch and in isGif.
	 */
	private int[][] imgs={{R.drawable.gift_1_1,R.drawable.gift_1_2,R.drawable.gift_1_3,R.drawable.gift_1_4,
		R.drawable.gift_1_5,R.drawable.gift_1_6,R.drawable.gift_1_7,R.drawable.gift_1_8,R.drawable.gift_1_9,
		R.drawable.gift_1_10},
		{R.drawable.gift_2_1,R.drawable.gift_2_2,R.drawable.gift_2_3,R.drawable.gift_2_4,
		R.drawable.gift_2_5,R.drawable.gift_2_6,R.drawable.gift_2_7,R.drawable.gift_2_8,R.drawable.gift_2_9,
		R.drawable.gift_2_10}};
	private boolean threadStop =true;
	/**
	 * Maps each viewer id string to its avatar URL. Case 1 uses it to skip viewers already shown,
	 * and removePerson drops entries when a viewer leaves.
	 */
	private Map<String,String> mUsers=new HashMap<String,String>();
	/**
	 * Main-thread dispatcher for every UI change driven by coded messages. The gift thread posts
	 * 8762, 209466, 4650 and 74026, and onActivityResult posts 41755, so their views are only
	 * touched here.
	 */
	Handler handler=new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			// Plays one like animation and adds one to zanCount, unlike code 6, which overwrites
			// the count.
			case 3:
				zanAddShow();
				break;
			// Builds one gift banner. arg1 picks the animated layout (0) or the still layout (1),
			// and arg2 picks the target container.
			case 8762:
				Response.EmotionInfo info=(Response.EmotionInfo)msg.obj;
				View showGiftView=null;
				// The animated slot holds a single banner, so any earlier one is removed before
				// the new one is inflated.
				if (msg.arg1==0) {
					showGifLayout.removeAllViews();
					showGiftView = LiveRecordActivity.this.getLayoutInflater().inflate(R.layout.item_gift_git_layout, null);
				}else{
					showGiftView = LiveRecordActivity.this.getLayoutInflater().inflate(R.layout.item_gift_png_layout, null);
				}
				ImageView imgView=(ImageView) showGiftView.findViewById(R.id.gift_img);
				TextView name=(TextView) showGiftView.findViewById(R.id.gift_name);
				TextView content=(TextView) showGiftView.findViewById(R.id.gift_content);
				CircleImageView avastr=(CircleImageView) showGiftView.findViewById(R.id.gift_avastr);
				
				Animation animation = AnimationUtils.loadAnimation(LiveRecordActivity.this, R.anim.gift_show_anim);
				animation.setFillAfter(true);
				// Animated gifts keep the anim resource's default duration for still images but
				// run for 4000 ms here.
				if (msg.arg1==0) {
					animation.setDuration(4000);
				}
				showGiftView.startAnimation(animation);
				final View viewF=showGiftView;
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						MyTool.e("VGNAME "+viewF);
					}
				});
				name.setText(info.getName());
				content.setText("送了一个"+info.getContent());
				ImageLoader.getInstance().displayImage(info.getAvatar(), avastr,BaseApplication.getDisplayImageOptions());
				// Local gifts map index to row and column, for example 13 to row 1, column 2,
				// giving gift_2_3, and 5 to row 0, column 4, giving gift_1_5. Indices that land
				// outside a row, such as 0 or 21, load no image.
				if (info.getLocal()==0) {
					int index=info.getLocalEmotionIndex();
					int row=index>10?1:0;
					int col=index>10?index-11:index-1;
					if (col>=0&&col<imgs[row].length) {
						index=imgs[row][col];
						Glide.with(LiveRecordActivity.this).load(index).into(imgView);
					}
				}else
					Glide.with(LiveRecordActivity.this).load(info.getUrl()).into(imgView);
				// arg2 0 goes to the gif layout, 1 to the first still layout, and any other value
				// to the second.
				if (msg.arg2==0) {
					showGifLayout.addView(showGiftView);
				}else if (msg.arg2==1) {
					showPngLayout1.addView(showGiftView);
				}else{
					showPngLayout2.addView(showGiftView);
				}
				break;
			// This code and 4650 and 74026 come from the gift thread once a slot has stayed filled
			// for its tick limit, freeing it for the next queued gift.
			case 209466:
				showGifLayout.removeAllViews();
				break;
			case 659884:
				hintDialog.setMessage("您目前的网络质量较差，换个网络环境试试？");
				hintDialog.show();
				break;
			case 4650:
				showPngLayout1.removeAllViews();
				break;
			case 74026:
				showPngLayout2.removeAllViews();
				break;
			case 1://用户进入房间
				Response.MESSAGES msgUser=(Response.MESSAGES) msg.obj;
				List<Response.USER> users=msgUser.getUsersList();
				if (users!=null&&users.size()>0) {
					for (Response.USER u : users) {
						String id=u.getIdentifier()+"";
						// Skips the logged-in host and any id already in mUsers, so a repeated
						// join adds no second avatar.
						if (!baseApp.getCurrUser().getId().equals(id)&&mUsers.get(id)==null) {
							String avster=u.getAvatar();
							mUsers.put(id, avster);
							CircleImageView view=new CircleImageView(_this);
							// The id string is stored as the tag so removePerson can find this
							// avatar later by parsing it back to an int.
							view.setTag(id);
							ImageLoader.getInstance().displayImage(avster, view, BaseApplication.getDisplayImageOptions());
							personLayout.addView(view);
							// The cast works only after addView, because LinearLayout assigns
							// default LinearLayout.LayoutParams when the view is added without
							// any.
							LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams) view.getLayoutParams();
							linearParams.height=MyTool.dip2px(_this, 23);
							linearParams.width=MyTool.dip2px(_this, 23);
							int margin=MyTool.dip2px(_this, 5);
							linearParams.topMargin=margin;
							linearParams.leftMargin=margin;
							linearParams.rightMargin=margin;
							linearParams.bottomMargin=margin;
							view.setLayoutParams(linearParams);
							// The viewer count is the number of avatar views, not mUsers.size(),
							// so the two can differ if they fall out of step.
							personCount.setText(""+personLayout.getChildCount());
						}
					}
				}
				break;
			case 2://收到聊天消息
				Response.MESSAGE message=(Response.MESSAGE) msg.obj;
				Response.USER user=message.getFrom();
				Map<String,String> map=new HashMap<String,String>();
				map.put("name", user.getName());
				// The message payload is decoded as UTF-8 text and shown with the sender's name
				// through the adapter's name and content keys.
				map.put("content", message.getLoad().toStringUtf8());
				adapter.addData(map);
				// Scrolls the list to the newest chat line after each append.
				listView.setSelection(adapter.getCount()-1);
				break;
			case 7://用户离开房间
				// msg.obj holds a boxed Integer here, and the count is refreshed from the
				// remaining avatar children.
				removePerson((int) msg.obj);
				personCount.setText(""+personLayout.getChildCount());
				break;
			case 6:
				zanCount=(int) msg.obj;
				zanActionText.setText(""+zanCount);
				break;
			case 41755:
				// A null path reaches this case when neither the content query nor the camera
				// thumbnail yields a file, and the crop step is then skipped.
				if (msg==null||msg.obj==null) {
					break;
				}
				Intent intent = new Intent("com.android.camera.action.CROP");
				// tempPath is chosen before cropping because the crop activity writes its output
				// there, and onActivityResult(3) copies it into imgPath.
				tempPath=PhotoUtils.getPictureName();
				Uri uri=null;
				uri=Uri.fromFile(new File((String) msg.obj));
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
				// An aspect ratio of 64:40 matches the 640×400 output, a 1.6:1 cover.
				intent.putExtra("aspectX", 64); // 放大缩小比例的X
				intent.putExtra("aspectY", 40);// 放大缩小比例的Y
				intent.putExtra("outputX", 640);  //这个是限制输出图片大小
				intent.putExtra("outputY", 400);
				intent.putExtra("output", Uri.fromFile(new File(tempPath)));  // 专入目标文件
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("scale",true);
				intent.putExtra("scaleUpIfNeeded",true);
				// Request code 3 routes the cropped result to the branch of onActivityResult that
				// sets imgPath, and the picker dialog is closed only once cropping has begun.
				startActivityForResult(intent, 3);
				if (mDialog!=null)
					mDialog.dismiss();
				break;
			case 1018:
				Response.EmotionInfo gift=(Response.EmotionInfo)msg.obj;
				showGift(gift);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_record_layout);
		roomId=getIntent().getStringExtra("hostID");

		// The lock is only created here. It is acquired in onResume, which finds it non-null.
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
		initView();
	}
	@Override
	protected void onDestroy() {
		free();
		super.onDestroy();
	}
	/**
	 * The exit window is built once and reused. Its exit action calls finish, which leads to
	 * onDestroy and free.
	 */
	private void exitLive() {
		if (liveExitWindow==null) {
			liveExitWindow = new LiveExitWindow(this);
			liveExitWindow.setContent("离别，泪如雨下\n请君留");
			liveExitWindow.setExitText("我还会回来");
			liveExitWindow.setCancelText("再播一会儿");
			liveExitWindow.setOnExitListener(new LiveExitWindow.OnLiveExitListener() {
				@Override
				public void onExit() {
					finish();
				}
			});
		}
		liveExitWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
	}
	/**
	 * Clearing giftThread makes the gift thread leave its loop after its current sleep, and a
	 * later showGift would start a new thread.
	 */
	private void free(){
		giftThread = false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back opens the exit confirmation instead of going to the superclass, so the screen
		// closes only through LiveExitWindow.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			exitLive();
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	@Override
	protected void onPause() {
		// The lock is released and nulled on pause, so each onResume creates and acquires a fresh
		// one.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		if(mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
		}else {
			mWakeLock.acquire();
		}
		super.onResume();
	}
	/**
	 * Binds every view and click listener and fills the host avatar, cover and nickname from the
	 * current user. It must run after setContentView, and before any handler message arrives,
	 * because the handler uses these fields.
	 */
	@SuppressWarnings("deprecation")
	private void initView(){
		isQuit = false;
		zanActionLayout = (RelativeLayout) findViewById(R.id.video_zan_action_anim_rl);
		main = findViewById(R.id.main);
		personLayout = (LinearLayout) findViewById(R.id.person_layout);
		liveBannler = (ImageView) findViewById(R.id.live_bannler);
		mSummaryEdit = (EditText) findViewById(R.id.edit_summary);
		contentView=findViewById(R.id.content_view);
		hostAvstar=(CircleImageView) findViewById(R.id.avstar);
		ImageLoader.getInstance().displayImage(baseApp.getCurrUser().getAvatar_file_id(), hostAvstar,BaseApplication.getDisplayImageOptions());
		ImageLoader.getInstance().displayImage(baseApp.getCurrUser().getAvatar_file_id(), liveBannler,BaseApplication.getDisplayImageOptions());
		hostId=baseApp.getCurrUser().getHost_id();
		hostName=(TextView) findViewById(R.id.host_name);
		hostName.setText(baseApp.getCurrUser().getNick());
		zanActionText = (TextView) findViewById(R.id.video_zan_action_text);

		personCount=(TextView) findViewById(R.id.person_count);
		personCount.setText("0");

		liveBannlerRl = findViewById(R.id.live_bannler_rl);
		exit = findViewById(R.id.exit_action);
		switchCamera = findViewById(R.id.switch_action);
		start = findViewById(R.id.live_start);
		selectImg = findViewById(R.id.select_bannler_img);
		liveResume = findViewById(R.id.live_resume_layout);

		personCountLayout = findViewById(R.id.show_count_rl);

		showGifLayout=(LinearLayout) findViewById(R.id.gift_gif_show_layout);
		showPngLayout1=(LinearLayout) findViewById(R.id.gift_png_show_layout1);
		showPngLayout2=(LinearLayout) findViewById(R.id.gift_png_show_layout2);

		listView=(ListView) findViewById(R.id.video_reply_list);
		adapter=new LiveReplyAdapter(this);
		listView.setAdapter(adapter);
		showAction=(ImageView) findViewById(R.id.video_show_action);
		replyAction=findViewById(R.id.video_reply_action);
		showAction.setOnClickListener(this);
		exit.setOnClickListener(this);

		switchCamera.setOnClickListener(this);
		start.setOnClickListener(this);
		selectImg.setOnClickListener(this);
	}
	/**
	 * Removes a viewer's entry and every avatar whose tag parses to the given id.
	 */
	private void removePerson(int id){
		String name=mUsers.remove(""+id);
		for (int i = 0; i < personLayout.getChildCount(); i++) {
			// Each child's tag must be a numeric string, as set in handler case 1, or
			// Integer.valueOf throws.
			int tagId=Integer.valueOf((String)personLayout.getChildAt(i).getTag());
			if (tagId==id) {
				personLayout.removeViewAt(i);
			}
		}
	}
	/**
	 * Shows one like. A heart image floats upward while fading, and a second heart scales from 1×
	 * to 2× in place while fading in 700 ms.
	 */
	private void zanAddShow(){
		zanCount++;
		zanActionText.setText(""+zanCount);
		AnimatorSet set = new AnimatorSet();
		final ImageView img = new ImageView(this);
		// Each floating heart lasts 6000 ms plus MyTool.getRandom(990, true), so hearts sent
		// together finish at different times.
		int duration= (int) (6000+MyTool.getRandom(990, true));
		ObjectAnimator anim1Y = ObjectAnimator.ofFloat(img, "translationY",	-50, -900);
		anim1Y.setDuration(duration);//总时长

		float startX=MyTool.getRandom(5, true);
		float rangeX=MyTool.getRandom(10, true);
		ObjectAnimator anim1X = ObjectAnimator.ofFloat(img, "translationX", startX, startX+rangeX);
		anim1X.setDuration(duration);
		float scale = MyTool.getRandom(2, false);
		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(img, "scaleX", 1, scale);
		animScaleX.setDuration(duration);//缩放时长
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(img, "scaleY", 1, scale);
		animScaleY.setDuration(duration);
		ObjectAnimator animAlpha = ObjectAnimator.ofFloat(img, "alpha",	1, 0);
		// Alpha runs 500 ms longer than the movement, so the heart is still partly visible when it
		// stops rising.
		animAlpha.setDuration(duration+500);//透明度一般会延时

		AnimatorSet set1=new AnimatorSet();
		final ImageView zanActionImg = new ImageView(this);
		zanActionImg.setImageResource(R.drawable.video_heart);
		ObjectAnimator aScaleX=ObjectAnimator.ofFloat(zanActionImg, "scaleX", 1,2);
		aScaleX.setDuration(1000);//缩放时长
		ObjectAnimator aScaleY=ObjectAnimator.ofFloat(zanActionImg, "scaleY", 1,2);
		aScaleY.setDuration(1000);
		ObjectAnimator aAlpha=ObjectAnimator.ofFloat(zanActionImg, "alpha",	1, 0);
		aAlpha.setDuration(700);
		set1.play(aScaleY).with(aScaleX).with(aAlpha);
		set1.start();
		zanActionLayout.addView(zanActionImg);
		set1.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// A non-null tag marks a finished view for the removal loop at the end of a later
				// zanAddShow call.
				zanActionImg.setTag(true);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		set.play(anim1X).with(anim1Y).with(animAlpha).with(animScaleX).with(animScaleY);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				img.setTag(true);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// Only results 1 to 5 set a drawable, and any other value leaves the floating ImageView
		// without an image.
		switch (heartIndex=(int)MyTool.getRandom(6, false)) {
		case 1:
			img.setImageResource(R.drawable.btn_heart01);
			break;
		case 2:
			img.setImageResource(R.drawable.btn_heart02);
			break;
		case 3:
			img.setImageResource(R.drawable.btn_heart03);
			break;
		case 4:
			img.setImageResource(R.drawable.btn_heart04);
			break;
		case 5:
			img.setImageResource(R.drawable.btn_heart05);
			break;
		default:
			break;
		}
		zanActionLayout.addView(img);
		set.start();
		// Views whose animation has ended are removed here, and i is decremented after each
		// removal so the child that shifts into slot i is still checked.
		for (int i = 0; i < zanActionLayout.getChildCount(); i++) {
			if (zanActionLayout.getChildAt(i).getTag()!=null) {
				zanActionLayout.removeViewAt(i--);
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_action:
			exitLive();
			break;
		case R.id.video_show_action:
			showOrhiden();
			break;
		case R.id.select_bannler_img:
			// The dialog is created once, but its content and click listeners are set again on
			// every show.
			if (mDialog==null) {
				mDialog = new AlertDialog.Builder(_this, R.style.tm_dialog).create();
			}

			mDialog.show();
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setContentView(R.layout.dialog_select_avatar_method);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			TextView dismiss = (TextView) window.findViewById(R.id.text3);
			TextView album = (TextView) window.findViewById(R.id.text2);
			TextView photograph = (TextView) window.findViewById(R.id.text1);

			// The camera intent passes no output file, so the result comes back as a thumbnail
			// Bitmap in the "data" extra, which onActivityResult saves to disk.
			photograph.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 111);// 采用ForResult打开
				}
			});
			// The album result carries a content Uri, which onActivityResult resolves to a file
			// path through MediaStore's DATA column.
			album.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK,  
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 111);
					mDialog.dismiss();
				}
			});
			dismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialog.isShowing())
						mDialog.dismiss();
				}
			});
			break;
		case R.id.live_start:
			// Starting is refused with a toast when imgPath is null or MyTool.stringNotEmpty returns
			// false for it.
			if (imgPath==null||!MyTool.stringNotEmpty(imgPath)) {
				Toast.makeText(this, "请选择封面图", Toast.LENGTH_SHORT).show();
				return;
			}
			summary = mSummaryEdit.getText().toString();
			// When stringNotEmpty returns false the title defaults to the nickname, a four-digit
			// month-day, and "的直播".
			if (!MyTool.stringNotEmpty(summary)) {
				SimpleDateFormat sdf=new SimpleDateFormat("MMdd");
				summary = baseApp.getCurrUser().getNick()+sdf.format(new Date())+"的直播";
			}else
				summary = summary.trim().replaceAll("\\s", "");
			// The progress dialog is stored in pDialog, and nothing in this class dismisses it.
			pDialog = DialogManager.progressDialog(this, "请稍等");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, album or crop activity leaves imgPath unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 111 && data != null) {
			// 相册返回图片, 相机返回缩略图; 都先裁剪成封面
			String path = null;
			// The path stays null if the cursor is null or empty.
			if (data.getData() != null) {
				Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				}
			} else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
				path = PhotoUtils.getPictureName();
				PhotoUtils.savePhotoToSdCard((Bitmap) data.getExtras().get("data"), new File(path));
			}
			// Cropping is started from the handler case 41755, which ignores a null path.
			handler.obtainMessage(41755, path).sendToTarget();
		} else if (requestCode == 3) {
			// imgPath becomes non-null only after a crop result, and live_start checks this before
			// going live.
			imgPath = tempPath;
			ImageLoader.getInstance().displayImage("file://" + imgPath, liveBannler);
		}
	}
	/**
	 * Toggles the chat list, like layer and viewer bar together. INVISIBLE keeps their space in
	 * the layout.
	 */
	private void showOrhiden(){
		isShow = !isShow;
		if (isShow) {
			listView.setVisibility(View.VISIBLE);
			showAction.setImageResource(R.drawable.selector_live_dispel_btn_bg);
			zanActionLayout.setVisibility(View.VISIBLE);
			personCountLayout.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.INVISIBLE);
			showAction.setImageResource(R.drawable.selector_live_cancel_btn_bg);
			zanActionLayout.setVisibility(View.INVISIBLE);
			personCountLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * FIFO queue of pending gifts. Handler case 1018 appends on the main thread, and the gift
	 * thread takes items from the front.
	 */
	LinkedList<Response.EmotionInfo> emotionList=new LinkedList<Response.EmotionInfo>();
	/**
	 * Doubles as the "thread is running" marker and the stop signal that free clears.
	 */
	private boolean giftThread=false;
	/**
	 * Queues a gift and starts the polling thread only if none is running, so bursts of gifts
	 * share one thread.
	 */
	private void showGift(Response.EmotionInfo info) {
		emotionList.addLast(info);
		if (!giftThread) {
			giftThread = true;
		new Thread(){
			Response.EmotionInfo eif;
			int gifTime=0;
			int pngTime1=0;
			int pngTime2=0;
			@Override
			public void run() {
				// One pass per second. It tries to place the held gift in a free slot, then
				// advances each filled slot's timer.
				while (giftThread) {
					// eif holds a gift that found no free slot until a later pass, so gifts are
					// shown in arrival order.
					if (eif==null) {
						eif=getItem();
					}
					int gifCount=showGifLayout.getChildCount();
					int pngCount1=showPngLayout1.getChildCount();
					int pngCount2=showPngLayout2.getChildCount();
					if (eif!=null) {
						// An animated gift waits for the gif slot only. A still gift takes the
						// first still slot if it is empty, otherwise the second.
						if (isGif(eif)) {
							if (gifCount==0) {
								Message msg=new Message();
								msg.obj=eif;
								msg.arg1=0;
								msg.arg2=0;
								msg.what=8762;
								handler.sendMessage(msg);
								eif=getItem();
							}
						}else if (pngCount1==0) {
							Message msg=new Message();
							msg.obj=eif;
							msg.arg1=1;
							msg.arg2=1;
							msg.what=8762;
							handler.sendMessage(msg);
							eif=getItem();
						}else if (pngCount2==0) {
							Message msg=new Message();
							msg.obj=eif;
							msg.arg1=1;
							msg.arg2=2;
							msg.what=8762;
							handler.sendMessage(msg);
							eif=getItem();
						}
					}
					// The gif slot is cleared after 6 filled passes, about 6 s, and each still
					// slot after 4. A timer resets to 0 when its slot is seen empty.
					if (gifCount>0) {
						gifTime++;
						if (gifTime==6) {
							handler.sendEmptyMessage(209466);
							gifTime=0;
						}
					}else
						gifTime=0;
					if (pngCount2>0) {
						pngTime2++;
						if (pngTime2==4) {
							handler.sendEmptyMessage(74026);
							pngTime2=0;
						}
					}else
						pngTime2=0;
					if (pngCount1>0) {
						pngTime1++;
						if (pngTime1==4) {
							handler.sendEmptyMessage(4650);
							pngTime1=0;
						}
					}else
						pngTime1=0;
					// The one-second sleep sets the tick length for the clearing timers above.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				MyTool.e("Thread End!");
			}
			// Returns null on an empty queue, so the loop then only advances the timers.
			private Response.EmotionInfo getItem() {
				return emotionList.size()==0?null:emotionList.removeFirst();
			}
			private  boolean isGif(Response.EmotionInfo eif) {
				boolean result=false;
				if (eif.getLocal()==0) {
					int index=eif.getLocalEmotionIndex();
					// Local indices 11 through 20 count as animated, since
					// imgs.length*imgs[0].length is 2*10. Remote gifts are judged by a .gif or
					// .GIF suffix.
					if (index>10&&index<=imgs.length*imgs[0].length) {
						result= true;
					}else if (index<=10&&index>0) {
						result=false;
					}
				}else {
					result=eif.getUrl().endsWith(".gif")||eif.getUrl().endsWith(".GIF")?true:false;
				}
				return result;
			}
		}
		.start();
		}
	}
	/**
	 * Posts the activity and video ids to the server on a background request. A status of 0 shows
	 * nothing, a negative status shows errorDialog, and a positive status toasts the server's
	 * message.
	 */
	public void insertVedio(String activityId, String videoId) {
	new AHttpReqest(this, "http://live.example:8080/interactive/insertVedio", false) {
		@Override
		protected void save(JSONObject json) {
		}
		{
			// The anonymous subclass's instance initializer sets params and the listener before
			// start() is called on the new object.
			params = new AjaxParams();
			params.put("activity_id", activityId);
			params.put("vedio_id", videoId);
			setHttpRequestComplateListener(new HttpRequestCompleteListener() {
				@Override
				public void onSuccess(Object responseObject) {
					if (responseObject != null) {
						JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
						if (jsonObject.getInteger("status") != 0) {
							if (jsonObject.getInteger("status") < 0) {
								errorDialog.show();
							} else {
								showToast(jsonObject.getString("message"));
							}
						}
					}
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onFail(int error) {
					Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}.start();
}
}
