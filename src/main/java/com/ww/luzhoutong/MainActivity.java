/*
 * Runs the home screen: a row of five tab icons that swaps fragments inside one frame and sets how
 * far the sliding menu may be dragged, plus background work that reads nearby traffic reports
 * aloud. onCreate sets up the speech engine, builds the tabs, binds AudioService and, five seconds
 * later, fetches the remind list into the static remindData. getLocation starts a location fix.
 * When the locationState gate is open, each fix closes it and may call getData, whose reply
 * reopens the gate and queues each traffic item for speech; the fix may also post message 4 to a
 * handler another class has set. Other classes reach this screen through the static instance that
 * onCreate sets.
 */
package com.ww.luzhoutong;

import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.cn.ww.bean.RemindBean;
import com.cn.ww.bean.TrafficBean;
import com.cn.ww.http.HttpRequestCompleteListener;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.service.AudioService;
import com.cn.ww.util.MyLoaction;
import com.cn.ww.util.TTS;
import com.igexin.sdk.PushManager;
import com.ww.luzhoutong.dialog.MainDialog;
import com.ww.luzhoutong.dialog.MainDialog2;
import com.ww.luzhoutong.fragment.MainFragment1;
import com.ww.luzhoutong.fragment.MainFragment2;
import com.ww.luzhoutong.fragment.MainFragment3;
import com.ww.luzhoutong.fragment.MainFragment4;
import com.ww.luzhoutong.fragment.MainFragment5;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myutils.MyTool;

public class MainActivity extends SideActivity implements AudioService.OnRadioStatusListener2 {
	/**
	 * Set in onCreate; the speech and location callbacks read this screen's flags through
	 * getInstance.
	 */
	private static MainActivity instance;
	public TTS tts;
	/**
	 * True from the moment the speech engine starts an utterance until it reports that the
	 * utterance has finished.
	 */
	public boolean state;
	/**
	 * Shared list that getRemindList clears and refills in place on each successful reply, so
	 * holders of this reference see the new contents.
	 */
	public static List<RemindBean> remindData = new ArrayList<RemindBean>();
	private AlarmManager alarmManager;
	/**
	 * 首页的5个小图
	 */
	private ImageView[] imageButton;
	/**
	 * 首页5个小图下方的文字
	 */
	private TextView[] textView;
	/**
	 * Gate for location fixes: a fix is handled only while this is true, and handling it sets it
	 * to false until getData's reply or failure sets it back.
	 */
	public boolean locationState = true;
	/**
	 * Receives message 4 on a fix when the latest getLocation call passed addHandleBool as false.
	 */
	private Handler addTrafficHandler;

	public Handler getAddTrafficHandler() {
		return addTrafficHandler;
	}

	public void setAddTrafficHandler(Handler addTrafficHandler) {
		this.addTrafficHandler = addTrafficHandler;
	}

	/**
	 * Receives message 4 on a fix when the latest getLocation call passed addHandleBool as true.
	 */
	private Handler trafficHandler;

	public Handler getTrafficHandler() {
		return trafficHandler;
	}

	public void setTrafficHandler(Handler trafficHandler) {
		this.trafficHandler = trafficHandler;
	}

	/**
	 * 首页5个小图上方的图片
	 */
	private int[] pictures;
	/**
	 * 首页5个小图选中时的图片
	 */
	private int[] picturesAX;
	private TextView title;
	private RelativeLayout titleRelative;
	Timer timer;
	TimerTask task;
	private SlidingMenu mMenu;
	private Fragment mainFragment1;
	private Fragment mainFragment2;
	private Fragment mainFragment3;
	private Fragment mainFragment4;
	private Fragment mainFragment5;
	/**
	 * Marks which fragment slots have been added to the frame; slot 0 starts true because init
	 * adds MainFragment1 before any tab is pressed.
	 */
	private boolean[] stateBool = { true, false, false, false, false };
	FrameLayout frameLayout;
	/**
	 * 标示是否处理Handler
	 */
	private boolean handlerBool;
	/**
	 * 标示是否获取数据后处理
	 */
	private boolean dataBoolean;
	/**
	 * Drag bounds for the sliding menu, in pixels: set 1 serves the home and news tabs, set 3 the
	 * mall tab and set 4 the interaction tab.
	 */
	private float minY1, minY3, minY4;
	private float maxY1, maxY3, maxY4;
	/**
	 * The five fragment fields are still null when this runs, so every slot starts null; init and
	 * btnOnClick fill the array itself and never write back to those fields.
	 */
	public Fragment[] mainFragments = { mainFragment1, this.mainFragment2, mainFragment3, mainFragment4, mainFragment5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetContenView(R.layout.activity_main);
		instance = this;
		tts = new TTS(this);
		// Only the speech start and finish callbacks change state, so the state field tracks
		// whether speech is playing.
		tts.getmSpeechSynthesizer().setSpeechSynthesizerListener(new SpeechSynthesizerListener() {

			@Override
			public void onSynthesizeStart(String utteranceId) {

			}

			@Override
			public void onSynthesizeFinish(String utteranceId) {

			}

			@Override
			public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {

			}

			@Override
			public void onSpeechStart(String utteranceId) {
				Log.e("onSpeechStart", utteranceId);
				MainActivity.getInstance().state = true;
				try {
					// Holds the callback thread for one second after each utterance starts, before
					// state can change again.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSpeechProgressChanged(String utteranceId, int progress) {

			}

			@Override
			public void onSpeechFinish(String utteranceId) {
				MainActivity.getInstance().state = false;
			}

			@Override
			public void onError(String utteranceId, SpeechError error) {
				Log.e("onError", "onError error=(" + error.code + ")" + error.description + "--utteranceId=" + utteranceId);
			}
		});
		init();
		ImageView imgBtn6 = (ImageView) this.findViewById(R.id.iamge_title6);
		mainDialog = new MainDialog(MainActivity.this);
		imgBtn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainDialog.show();

			}
		});
		// The connection's callback stores the service and registers this screen for radio status;
		// onResume binds again if no service is held yet.
		Intent serviceIntent = new Intent(this, AudioService.class);
		bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Waits five seconds after creation before requesting the remind list.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getRemindList(_this);

			}
		}, 5000);
		// The flag in the "flash" preferences is written as false before the dialog opens, so
		// MainDialog2 appears only on the first launch of this screen.
		SharedPreferences sp = getSharedPreferences("flash", MODE_PRIVATE);
		boolean isFirstBoot = sp.getBoolean("is_first_boot_mainActivity", true);
		if (isFirstBoot) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("is_first_boot_mainActivity", false);
			editor.commit();
			MainDialog2 md = new MainDialog2(_this);
			md.show();
		}

	}

	private boolean onWindow = false;

	/**
	 * Recomputes the bounds on every focus change, but pushes them to the menu only the first
	 * time. For example, with a 48 px title, and dip2px turning 140 dp into 280 px and 43 dp into
	 * 86 px: minY1 = 48, maxY1 = 328, minY3 = 134.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mMenu = getmMenu();
		titleRelative = (RelativeLayout) FindViewById(R.id.title);
		minY1 = minY4 = titleRelative.getHeight();
		maxY1 = minY1 + MyTool.dip2px(this, 140);
		maxY4 = minY4 + frameLayout.getHeight();
		minY3 = minY1 + MyTool.dip2px(instance, 43);
		maxY3 = minY3 + frameLayout.getHeight();// 最大值设置为底部的高度
		if (onWindow == false) {// 仅在首次获得焦点时设置
			mMenu.setPlaceMinY(minY1);// 设置拖动范围的最小值
			mMenu.setPlaceMaxY(maxY1);// 设置拖动范围的最大值
			onWindow = true;
		}
	}

	/**
	 * 实例化各个控件
	 */
	private void init() {
		ImageButton imgBtn = (ImageButton) this.findViewById(R.id.image_personal);
		title = (TextView) this.findViewById(R.id.title_text);
		ImageView imgBtn1 = (ImageView) this.findViewById(R.id.iamge_title1);
		ImageView imgBtn2 = (ImageView) this.findViewById(R.id.iamge_title2);
		ImageView imgBtn3 = (ImageView) this.findViewById(R.id.iamge_title3);
		ImageView imgBtn4 = (ImageView) this.findViewById(R.id.iamge_title4);
		ImageView imgBtn5 = (ImageView) this.findViewById(R.id.iamge_title5);
		TextView textView1 = (TextView) this.findViewById(R.id.title_text1);
		TextView textView2 = (TextView) this.findViewById(R.id.title_text2);
		TextView textView3 = (TextView) this.findViewById(R.id.title_text3);
		TextView textView4 = (TextView) this.findViewById(R.id.title_text4);
		TextView textView5 = (TextView) this.findViewById(R.id.title_text5);
		frameLayout = (FrameLayout) this.findViewById(R.id.framelayout);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mainFragments[0] = new MainFragment1();
		transaction.add(R.id.framelayout, mainFragments[0]);// 添加默认显示的fragment
		transaction.commit();
		pictures = new int[] { R.drawable.shouye, R.drawable.diantai, R.drawable.shangcheng, R.drawable.hudong,
				R.drawable.zixun };
		picturesAX = new int[] { R.drawable.shouyeax, R.drawable.diantaiax, R.drawable.shangchengax,
				R.drawable.hudongax, R.drawable.zixunax };
		imageButton = new ImageView[] { imgBtn1, imgBtn2, imgBtn3, imgBtn4, imgBtn5 };
		textView = new TextView[] { textView1, textView2, textView3, textView4, textView5 };
		// Icon 1 opens RadioActivity instead of switching tabs, so btnOnClick is reached only with
		// indexes 0, 2, 3 and 4 from these listeners.
		for (int i = 0; i < imageButton.length; i++) {
			if (i == 1) {
				imageButton[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(_this, RadioActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_activity_start, 0);
					}
				});
			} else {
				// The index is stored as the view's tag because each listener reads it back at
				// click time.
				imageButton[i].setTag(i);
				imageButton[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						int i = (Integer) view.getTag();
						btnOnClick(i);
					}
				});
			}
		}

		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleMenu();
			}
		});

	}

	public void notifactionNewmsg() {
	}

	/**
	 * Returns null before onCreate has run.
	 */
	public static final MainActivity getInstance() {
		return instance;
	}

	public AudioService audioService;
	private OnAudioServiceBindListener onServiceConnectListener;

	@Override
	public void onRadioStatusChanage(AudioService.AudioStatus status) {

	}

	@Override
	protected void onResume() {
		// Binds again only while no service reference is held, for example after
		// onServiceDisconnected has cleared it.
		if (audioService == null) {
			Intent serviceIntent = new Intent(this, AudioService.class);
			bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds, releases the speech engine and removes this screen's location listener, in that
		// order, when the activity is destroyed.
		unbindService(conn);
		tts.release();
		if (mLocationListener != null) mLocation.unRegisterLocationListener(mLocationListener);
	}

	/**
	 * Fetches the remind list. A null response is ignored and a failure does nothing; status 0
	 * replaces remindData, a negative status shows errorDialog, and any positive status shows the
	 * server's message as a toast.
	 */
	public void getRemindList(final Context context) {
		new AHttpReqest(context, "http://server.example:8080/valetDriving/getRemindList", false) {

			@Override
			protected void save(JSONObject json) {}

			{
				// The listener is attached in the request's instance initializer, so it is in
				// place before start() is called.
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							if (status == 0) {
								String arrString = jsonObject.getJSONArray("data").toString();

								List<RemindBean> list = JSONArray.parseArray(arrString, RemindBean.class);
								remindData.clear();
								remindData.addAll(list);
							} else if (status < 0) {
								errorDialog.show();
							} else {
								Toast.makeText(_this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					@Override
					public void onFail(int errorCode) {
					}
				});
			}
		}.start();
	}

	private void setRemind() {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
	}

	public final ServiceConnection conn = new ServiceConnection() {

		// Clears the reference first, so the bind listener's onDisconnected always receives null.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			audioService = null;
			if (onServiceConnectListener != null) {
				onServiceConnectListener.onDisconnected(audioService);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder must be AudioService's AudioBinder, or the cast throws.
			audioService = ((AudioService.AudioBinder) service).getService();
			if (onServiceConnectListener != null) {
				onServiceConnectListener.onConnected(audioService);
			}
			audioService.setRadioStatusListener2(MainActivity.this);
		}
	};

	/**
	 * Static, so the double-press state is shared by every instance of this screen.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * The first back press arms the flag and starts a two-second timer that disarms it. A second
	 * press while it is armed finishes the screen and ends the process.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;
			Toast("再按一次退出程序");
			tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;// 取消退出
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Every 100 ms, after a first delay of 100 ms, posts message 1 to handler, which holds the
	 * menu at the interaction tab's bounds. Each call creates a new Timer and replaces the stored
	 * one.
	 */
	public void startTimer() {
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 100, 100);
	}

	/**
	 * Cancels only the most recent timer, and startTimer must already have run, since timer is
	 * created only there.
	 */
	public void closeTimer() {
		timer.cancel();
	}

	/**
	 * Highlights icon i, shows its label, sets the title and shows its fragment; every other icon
	 * gets its plain picture and a hidden label. For example, on the first press of index 2 a
	 * MainFragment3 is added, stateBool[2] becomes true, it is shown, fragment 0 is hidden and the
	 * menu gets minY3 to maxY3.
	 */
	public void btnOnClick(int i) {
		for (int j = 0; j < textView.length; j++) {
			if (i == j) {
				imageButton[j].setImageResource(picturesAX[j]);
				textView[j].setVisibility(View.VISIBLE);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				switch (j) {
				case 0:
					title.setText("泸州通");
					break;
				case 1:
					title.setText("电台");
					break;
				case 2:
					title.setText("泸州通商城");
					break;
				case 3:
					title.setText("互动");
					break;
				case 4:
					title.setText("资讯");
					break;
				}
				// Fragments are created on first use and then kept in the frame, hidden rather
				// than removed, so they keep their state across tab switches.
				if (mainFragments[j] == null) {
					if (j == 1) {
						mainFragments[j] = new MainFragment2();
						transaction.add(R.id.framelayout, mainFragments[j]);
					} else if (j == 2) {
						mainFragments[j] = new MainFragment3();
						transaction.add(R.id.framelayout, mainFragments[j]);
					} else if (j == 3) {
						mainFragments[j] = new MainFragment4();
						transaction.add(R.id.framelayout, mainFragments[j]);
					} else if (j == 4) {
						mainFragments[j] = new MainFragment5();
						transaction.add(R.id.framelayout, mainFragments[j]);
					}
					stateBool[j] = true;
				}
				// Only slots already added are shown or hidden, because slots still null are not
				// in the transaction.
				for (int k = 0; k < stateBool.length; k++) {
					if (stateBool[k]) {
						if (k == j) {
							transaction.show(mainFragments[k]);
							// Indexes 0 and 4 use the default range, 2 and 3 their own ranges, and
							// 1 the range 0 to 0.
							if (k != 0 && k != 4) {
								if (k == 3) {
									mMenu.setPlaceMinY(minY4);// 当为互动时拖动的最大值固定为头部底到底部的高度
									mMenu.setPlaceMaxY(maxY4);
								} else if (k == 2) {// 当为商城时拖动的最大值固定为头部底到底部的高度
									mMenu.setPlaceMinY(minY3);
									mMenu.setPlaceMaxY(maxY3);
								} else {
									mMenu.setPlaceMinY(0);// 其余模块不设拖动范围
									mMenu.setPlaceMaxY(0);
								}
							} else {
								mMenu.setPlaceMinY(minY1);
								mMenu.setPlaceMaxY(maxY1);// 当为首页和资讯时使用默认的拖动范围
							}

						} else {
							transaction.hide(mainFragments[k]);
						}
					}
				}
				transaction.commit();
			} else {
				imageButton[j].setImageResource(pictures[j]);
				textView[j].setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Gets the AudioService when it connects and null when it disconnects.
	 */
	public interface OnAudioServiceBindListener {
		void onConnected(Service service);

		void onDisconnected(Service service);
	}

	/**
	 * Requests traffic items near lon and lat with a fixed radius of "3". Each item's content
	 * becomes one speech request, and the list is spoken in the order the server sends it.
	 */
	private void getData(String lon, String lat) {
		new AHttpReqest(_this, "http://server.example:8080/traffic/getTrafficList", false) {
			{
				params = new AjaxParams();
				params.put("category_id", "0");
				params.put("row", "0");
				params.put("lon", lon);
				params.put("lat", lat);
				params.put("mile", "3");
				setHttpRequestComplateListener(new HttpRequestCompleteListener() {

					@Override
					public void onSuccess(Object responseObject) {
						if (responseObject != null) {
							Log.e("aaaa", responseObject.toString());
							JSONObject jsonObject = JSONObject.parseObject(responseObject.toString());
							int status = jsonObject.getInteger("status");
							// Every answer reopens the gate for the next voice report.
							locationState = true;
							if (status == 0) {
								String arrString = jsonObject.getJSONArray("data").toString();
								List<TrafficBean> list = JSONArray.parseArray(arrString, TrafficBean.class);
								if (list.size() != 0) {
									List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
									for (int i = 0; i < list.size(); i++) {
										SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
										bag.setText(list.get(i).getContent());
										// The utterance id is the item's index as a string, so two
										// items give ids "0" and "1".
										bag.setUtteranceId(i + "");
										bags.add(bag);
									}
									tts.speak(bags);
								}

							} else if (status < 0) {
								errorDialog.show();
							} else {
								Toast.makeText(_this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onStart() {
						Log.d("onStart : ", "onStart");
					}

					// A network failure also reopens the location gate, so a later fix can trigger
					// a new request.
					@Override
					public void onFail(int errorCode) {
						locationState = true;
						Toast.makeText(mContext, "网络连接错误，请检查网络。", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			protected void save(JSONObject json) {
			}
		}.start();
	}

	MainDialog mainDialog;
	private LocationClient mLocation;
	/** This screen's one listener on the shared location client, taken off again at destroy. */
	private BDLocationListener mLocationListener;
	public String lat;
	public String lon;

	/**
	 * The flags are stored on this screen and read again when the fix arrives, so the latest
	 * call's flags decide what that fix does.
	 */
	public void getLocation(boolean addHandleBool, boolean getdata) {
		this.handlerBool = addHandleBool;
		this.dataBoolean = getdata;
		// The client comes from MyLoaction and is kept for later calls.
		if (mLocation == null) {
			mLocation = MyLoaction.getInstance();
		}
		mLocation.start();
		// The listener is registered once and kept in mLocationListener, so repeated calls only
		// restart the client.
		if (mLocationListener == null) mLocation.registerLocationListener(mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation loc) {
				lon = String.valueOf(loc.getLongitude());
				lat = String.valueOf(loc.getLatitude());
				Log.e("lat-", lat);
				Log.e("lon-", lon);
				// Stops the client after the first fix, so each getLocation call delivers one
				// result.
				mLocation.stop();
				// Fixes that arrive while the gate is closed only update lat and lon.
				if (locationState) {
					locationState = false;
					if (MainActivity.getInstance().dataBoolean) {
						getData(lon, lat);
					}
					// Exactly one of the two handlers is chosen by handlerBool, and a handler that
					// has not been set is skipped.
					if (MainActivity.getInstance().handlerBool && trafficHandler != null) {
						Message msg = Message.obtain();
						msg.what = 4;
						trafficHandler.sendMessage(msg);
					}
					if (!MainActivity.getInstance().handlerBool && addTrafficHandler != null) {
						Message msg = Message.obtain();
						msg.what = 4;
						addTrafficHandler.sendMessage(msg);
					}
				}

			}

		});
	}

	/**
	 * Created on the thread that builds the activity, so the timer's messages are handled on that
	 * thread, where the menu can be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 1:
				if (mMenu.getPlaceMaxY() != maxY4) {// 判断当为互动的时候拖动改变互动的最大值和最小值
					mMenu.setPlaceMinY(minY4);
					mMenu.setPlaceMaxY(maxY4);
				}
				break;
			}
			super.handleMessage(message);
		};
	};

}
