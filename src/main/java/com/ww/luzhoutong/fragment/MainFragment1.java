/*
 * Runs the home page: a banner carousel fetched from the server, a live-radio play button with a
 * visualizer, the name of the current program, and shortcut buttons to other screens. Banner data
 * arrives through an HTTP callback and reaches the carousel via bannerHandler. The program name is
 * refreshed at creation, after the program request completes, and whenever RadioBroadcastReceiver
 * reports an update while the fragment is resumed. The audio service held by MainActivity does the
 * playback; btnPlayRadio toggles it, and a one-shot timer after each resume syncs the button icon
 * and visualizer to the service's state. The host must be a MainActivity.
 */
package com.ww.luzhoutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.ww.bean.HomeBannerBean;
import com.cn.ww.bean.RadioBean;
import com.cn.ww.bean.TodayProGramBean;
import com.cn.ww.bean.VersionBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.http.request.AHttpReqest;
import com.cn.ww.http.request.AjaxParams;
import com.cn.ww.http.request.HttpRequestListerImpl;
import com.cn.ww.http.request.RadioGetTodayProGramRequest;
import com.cn.ww.service.AudioService.AudioStatus;
import com.cn.ww.service.RadioBroadcastReceiver;
import com.cn.ww.service.RadioBroadcastReceiver.OnUpdateListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.luzhoutong.BaseApplication;
import com.ww.luzhoutong.MainActivity;
import com.ww.luzhoutong.NewsActivity;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.RecruitmentActivity;
import com.ww.luzhoutong.TrafficActivity;
import com.ww.luzhoutong.WebActivity;
import com.ww.luzhoutong.WebViewActivity;
import com.ww.luzhoutong.view.ImageCycleView;
import com.ww.luzhoutong.view.ImageCycleView.ImageCycleViewListener;
import com.ww.luzhoutong.view.MusicView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页1
 */

public class MainFragment1 extends BaseFragment implements OnUpdateListener, OnClickListener {
	private TodayProGramBean currProGramBean;
	private MainActivity mActivity;
	/**
	 * Registered in onResume and unregistered in onPause; its update callback is this fragment's
	 * onUpdate.
	 */
	private RadioBroadcastReceiver mReceiver = new RadioBroadcastReceiver();
	private Handler bannerHandler;
	public MusicView mv;
	public ImageButton bf;
	/**
	 * One-shot timer that is scheduled in onResume and cancelled in onPause.
	 */
	Timer timer;
	private TextView dqjm;
	/**
	 * Image addresses for the carousel. Index i here pairs with index i of bannerUrl, because both
	 * lists are filled together.
	 */
	private ArrayList<String> mImageUrl = null;
	/**
	 * 首页广告
	 */
	public ImageCycleView mAdView;

	// 广告数据
	private List<String> bannerUrl = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_1, null);
		view.setOnClickListener(null);

		mImageUrl = new ArrayList<String>();
		mAdView = (ImageCycleView) view.findViewById(R.id.pager);

		// Created on the thread that runs onCreateView, so message 1 updates the carousel on that
		// thread, whatever thread the request callback uses.
		bannerHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
					break;
				default:
					break;
				}
			}
		};
		// 获取图片
		getImageBanner();

		dqjm = (TextView) view.findViewById(R.id.dqjm);
		// 初始化播放按钮
		bf = (ImageButton) view.findViewById(R.id.bfrd);
		// 动画
		mv = (MusicView) view.findViewById(R.id.musicview);
		// Shows the cached current program at once; getnetworkProgram refreshes it again when its
		// request returns.
		updateCurrPrograms();
		getnetworkProgram();
		mReceiver.setOnUpdateListener(this);
		view.findViewById(R.id.main_fragment1_qiuzhi).setOnClickListener(this);
		view.findViewById(R.id.main_fragment1_lukuang).setOnClickListener(this);
		view.findViewById(R.id.main_fragment1_luzhoushenhuo).setOnClickListener(this);
		view.findViewById(R.id.main_fragment1_weizhang).setOnClickListener(this);
		view.findViewById(R.id.main_fragment1_zhubohudong).setOnClickListener(this);
		bf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlayRadio();
			}
		});
		return view;
	}

	/**
	 * 获取首页轮播图
	 */
	void getImageBanner() {
		new AHttpReqest(getActivity(),
				"http://api.example:8080/version/getImage", false) {
			{
				params = new AjaxParams();
			}

			@Override
			protected void save(JSONObject json) {

				// Status 0 is success. A negative status opens the re-login prompt from
				// BaseFragment, and any other status shows the server's message as a toast.
				if (json.getInteger("status") == 0) {
					List<HomeBannerBean> list = JSONArray.parseArray(json.getString("data").toString(),
							HomeBannerBean.class);
					// An empty list leaves the carousel untouched.
					if (list.size() >= 1) {
						for (HomeBannerBean bean : list) {
							mImageUrl.add(bean.getImage_path());
							bannerUrl.add(bean.getUrl());

						}
						// Waits two seconds before handing the filled lists to the carousel.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						bannerHandler.sendEmptyMessage(1);
					}
					return;
				} else if (json.getInteger("status") < 0) {
					// 显示异常提示窗口

					errorDialog.show();
					return;
				}

				showToast(json.getString("message"));
			}
		}.start();
	}

	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

			Intent intent = new Intent(_this, WebViewActivity.class);
			// position indexes bannerUrl, which lines up with the carousel's image list.
			intent.putExtra("url", bannerUrl.get(position));
			startActivity(intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// 使用ImageLoader对图片进行加装
			ImageLoader.getInstance().displayImage(imageURL, imageView, BaseApplication.getDisplayImageOptions());
		};
	};

	@Override
	public void onAttach(final Activity activity) {
		// If the host is not a MainActivity the cast fails, the exception is printed, and
		// mActivity stays null.
		try {
			mActivity = (MainActivity) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	private void getnetworkProgram() {
		RadioGetTodayProGramRequest request = new RadioGetTodayProGramRequest(mActivity, false);
		request.setHttpRequestComplateListener(new HttpRequestListerImpl(mActivity) {
			@Override
			public void onResut(JSONObject json) {
				updateCurrPrograms();
			}

			@Override
			public void onFail(int errorCode) {
				super.onFail(errorCode);
			}
		});
		request.start();
	}

	/**
	 * 更新当前播放状态，是否是播放当前电台
	 */
	private void updateCurrPrograms() {
		List<TodayProGramBean> list = mActivity.baseApp.getTodayProGramBeans();
		if (list == null) {
			list = new ArrayList<TodayProGramBean>();
		}
		TodayProGramBean currProGram = BaseApplication.getInstance().getCurrentProgram();
		updateCurrPrograms(currProGram);
	}

	/**
	 * 更新当前播放节目，更新节目
	 * 
	 * @param currProGram
	 */
	private void updateCurrPrograms(TodayProGramBean currProGram) {
		BaseApplication.getInstance().setProgramsBroadcast();
		this.currProGramBean = currProGram;
		// With no current program the label is blanked rather than keeping a stale name.
		if (currProGramBean == null) {
			dqjm.setText("");
		} else {
			dqjm.setText(currProGram.getName());
		}
	}

	@Override
	public void onUpdate() {
		updateCurrPrograms();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Cancelling stops a sync still pending from onResume from touching the service after the
		// pause.
		if (timer != null) {
			timer.cancel();
		}
		super.onPause();
		// unregisterReceiver throws if the receiver is not registered, so the call is wrapped; the
		// same block turns the visualizer off.
		try {
			mActivity.unregisterReceiver(mReceiver);
			if (mActivity.audioService != null) {
				mActivity.audioService.setVisual(false);
			}
		} catch (Exception e) {

		}
		mAdView.pushImageCycle();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding turns the visualizer off. Showing again hands the service this view's update
		// target before turning it back on, so drawing resumes in this MusicView.
		if (hidden) {
			if (mActivity.audioService != null) {
				mActivity.audioService.setVisual(false);
			}
		} else {
			if (mActivity.audioService != null) {
				mActivity.audioService.setUpdateVisual(mv.getUpdateVisual());
				mActivity.audioService.setVisual(true);
			}
		}
		// The carousel stops and starts with visibility, in the same way onPause and onResume
		// handle it.
		if (hidden) {
			mAdView.pushImageCycle();
		} else {
			mAdView.startImageCycle();
		}
	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("intent.broadcast.ACTION_UPDATE_PROGRAMS");
		mActivity.registerReceiver(mReceiver, filter);
		// The sync is only scheduled when the service is already bound, because the handler uses
		// the service without a null check. It fires once, 1000 ms later, on a daemon timer
		// thread, and posts to handler.
		if (mActivity.audioService != null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}, 1000);
		}
		super.onResume();
		mAdView.startImageCycle();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.main_fragment1_qiuzhi:
			intent = new Intent(getActivity(), RecruitmentActivity.class);
			break;
		case R.id.main_fragment1_lukuang:
			intent = new Intent(getActivity(), TrafficActivity.class);
			break;
		case R.id.main_fragment1_zhubohudong:
			// Switches MainActivity to another section instead of starting an activity, so intent
			// stays null.
			MainActivity.getInstance().btnOnClick(3);
			break;
		case R.id.main_fragment1_weizhang:
			// The query page address comes from the first stored VersionBean; if none is stored,
			// the intent stays null and nothing opens.
			List<VersionBean> versionBeans = DBHelper.getInstance().findAll(VersionBean.class);
			if (versionBeans.size() > 0) {
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("TITLE", "违章查询");
				intent.putExtra("URL", versionBeans.get(0).getV_queries_uri());
			}
			break;
		case R.id.main_fragment1_luzhoushenhuo:
			intent = new Intent(getActivity(), NewsActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void lazyLoad() {

	}

	public void btnPlayRadio() {
		// Until the audio service is bound there is nothing to play or stop.
		if (mActivity.audioService == null) {
			return;
		}
		// From STOP, any speech output is stopped first, then the stream URL of the first stored
		// RadioBean is played; a missing or empty URL returns here with nothing changed. Any other
		// status stops the radio and resets the icon.
		if (mActivity.audioService.getmRadioStatus() == AudioStatus.STOP) {
			if (MainActivity.getInstance().state) {
				MainActivity.getInstance().tts.stop();
			}
			List<RadioBean> array = mActivity.baseApp.getDbHelper().findAll(RadioBean.class);
			if (array == null || array.isEmpty() || "".equals(array.get(0).getOnline())) {
				return;
			}
			mActivity.audioService.playRadio(array.get(0).getOnline());
			mActivity.audioService.setUpdateVisual(mv.getUpdateVisual());
			bf.setImageResource(R.drawable.pause);
		} else {
			mActivity.audioService.stopRadio();
			mv.setVisualizerDisEnbled();
			bf.setImageResource(R.drawable.bfd);
		}
	}

	/**
	 * Target of the resume timer: it re-attaches the visualizer and shows the pause icon while the
	 * service is playing or preparing, and the play icon otherwise. It never starts playback
	 * itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mActivity.audioService.setUpdateVisual(mv.getUpdateVisual());
			if (mActivity.audioService.getmRadioStatus() == AudioStatus.PLAYING
					|| mActivity.audioService.getmRadioStatus() == AudioStatus.PREPAR) {
				mActivity.audioService.setVisual(true);
				bf.setImageResource(R.drawable.pause);
			} else {
				bf.setImageResource(R.drawable.bfd);
			}
		};
	};
}
