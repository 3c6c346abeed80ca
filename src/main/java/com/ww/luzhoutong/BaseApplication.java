/*
 * Holds process-wide state and is created before any activity. onCreate sets up the database
 * helper, the map SDK, preferences, a cache, the image loader and a crash handler, then preloads
 * the signed-in user. The current user and token live in memory and are mirrored to the
 * "config_info" preferences and the member table, so saveUser and getCurrUser must both go through
 * this class to stay consistent. The schedule methods query today's program rows by weekday and by
 * "HH:mm" strings, and they keep one alarm pending that fires at the next change. A list of
 * resumed activities and a static news playlist are shared with the rest of the app.
 */
package com.ww.luzhoutong;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.cn.ww.bean.NewsPlayBean;
import com.cn.ww.bean.TodayProGramBean;
import com.cn.ww.bean.UserBean;
import com.cn.ww.bean.Version2Bean;
import com.cn.ww.bean.VersionBean;
import com.cn.ww.db.DBHelper;
import com.cn.ww.util.ACache;
import com.cn.ww.util.MyLoaction;
import com.cn.ww.util.PreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.youku.player.YoukuPlayerBaseConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseApplication extends Application {

	/**
	 * Set once the first stored-user lookup has run, so getCurrUser reads the database at most
	 * once until saveUser replaces the cached user.
	 */
	private boolean isUser = false ;
	/**
	 * Same lazy-load flag, for currToken.
	 */
	private boolean isLoadToken = false ;
	/**
	 * Activities that reached onResume and are not yet destroyed, with no duplicates.
	 */
	private ArrayList<Activity> startedActivity = new ArrayList<Activity>();
	private static final String CONFIG_INFO = "config_info";
	private SharedPreferences mSharedPreferences;
	private UserBean mUserBean;
	private DBHelper dbHelper;
	private String currToken ;
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static BaseApplication instance;
	public static YoukuPlayerBaseConfiguration configuration = null;
	private ACache aCache ;
	
	public static final BaseApplication getInstance() {
		return instance;
	}
	public VersionBean getVersionBean(){
		// Returns the first stored row, or null when nothing comes back.
		List<VersionBean> beans = dbHelper.findAll(VersionBean.class," app_version ");
		if(beans!=null&&!beans.isEmpty()){
			return beans.get(0);
		}
		return null;
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		// Static, so player code can reach it without an application reference; each override
		// returns null.
		configuration = new YoukuPlayerBaseConfiguration(this) {
			@Override
			public String configDownloadPath() {
				// 设置视频缓存路径
				return null;
			}
			@Override
			public Class<? extends Activity> getCachedActivityClass() {
				// 设置下载完成跳转的Activity，此Activity必须继承BasePlayBackActivity
				return null;
			}
			@Override
			public Class<? extends Activity> getCachingActivityClass() {
				// 设置下载中跳转的Activity，此Activity必须继承BaseCacheActivity
				return null;
			}
		};
		
		// Must run before getCurrUser below, which reads the member table.
		dbHelper = DBHelper.getInstance().initDBHelper(this);
		
		// 在使用SDK各组间之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(this);
		// Preferences must exist before getCurrUser, which reads curr_uid from them.
		mSharedPreferences = getSharedPreferences(CONFIG_INFO,
				Activity.MODE_PRIVATE);
		instance = this;
		aCache = ACache.get(this);
		initImageLoader(getApplicationContext());

		getCurrUser();
		// Reset on every process start, so no earlier run's connected state carries over.
		PreferencesUtil.saveRCConnected(this, false);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this));
		MyLoaction.init(getApplicationContext());
		
		
	}

	public void addStartedActivity(Activity item) {
		if (startedActivity == null)
			startedActivity = new ArrayList<Activity>();
		// onResume can run many times for one activity, so this check keeps each activity in the
		// list once.
		if (!startedActivity.contains(item))
			startedActivity.add(item);
	}

	public ArrayList<Activity> getStartedActivity() {
		return this.startedActivity;
	}

	public void removeActivity(Activity item) {
		if (startedActivity != null && startedActivity.contains(item)) {
			startedActivity.remove(item);
		}
	}

	public static void initImageLoader(Context context) {
		System.out.println("RunTimeMemory() : " + Runtime.getRuntime().maxMemory());
		// The memory cache gets one sixty-fourth of the heap limit: with a 64 MB max heap that is
		// 64 / 8 / 8 = 1 MB. LIFO order serves the newest requests first, and the loader threads
		// run at NORM_PRIORITY - 2 = 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(
						(int) (Runtime.getRuntime().maxMemory() / 8 / 8)))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration
		ImageLoader.getInstance().init(config);
	}
	
	public static DisplayImageOptions getHeadDisplayImageOptions() {
		  DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		  // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving memory for avatars.
		  // One placeholder covers loading, an empty URI and failure.
		  builder.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
		    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		    .considerExifParams(true)
		    .showImageOnLoading(R.drawable.placeholder_header).showImageForEmptyUri(R.drawable.placeholder_header).showImageOnFail(R.drawable.placeholder_header);
		  return builder.build();
	}
	
	public static DisplayImageOptions getDisplayImageOptions() {
		  DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		  builder.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
		    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
		    .considerExifParams(true)
		    .showImageOnLoading(R.drawable.img_loading_small).showImageForEmptyUri(R.drawable.img_loading_small).showImageOnFail(R.drawable.img_loading_small);
		  return builder.build();
	}
	
	public static DisplayImageOptions getDisplayNoDiscImageOptions() {
		  DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		  // Same as getDisplayImageOptions, except images are kept only in memory and never
		  // written to disk.
		  builder.resetViewBeforeLoading(true).cacheOnDisk(false).cacheInMemory(true)
		    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
		    .considerExifParams(true)
		    .showImageOnLoading(R.drawable.img_loading_small).showImageForEmptyUri(R.drawable.img_loading_small).showImageOnFail(R.drawable.img_loading_small);
		  return builder.build();
	}
	
	public static DisplayImageOptions getDisplayImageOptions(int onLoadingRes, int emptyUriRes, int onFailRes) {
		  DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		  // The caller picks the three placeholders; the rest matches the avatar options,
		  // including RGB_565.
		  builder.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
		    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		    .considerExifParams(true)
		    .showImageOnLoading(onLoadingRes).showImageForEmptyUri(emptyUriRes).showImageOnFail(onFailRes);
		  return builder.build();
	}
	
	
	/**
	 * A null user signs out: the uid and token are blanked and the member table is cleared.
	 * Otherwise the user row is saved and its id and token are stored. The cache is updated last
	 * in both cases, so getCurrUser returns this value at once without re-reading the database.
	 */
	public void saveUser(UserBean userBean) {
		DBHelper dbHelper = DBHelper.getInstance().initDBHelper(this);
		if (userBean == null) {
			saveCurrUid("");
			saveToken("");
			dbHelper.clearTableData("tb_member");
		} else {
			dbHelper.save(userBean);
			saveCurrUid(userBean.getId());
			saveToken(userBean.getToken());
		}
		mUserBean = userBean;
	}
	
	/**
	 * Returns the cached user. On the first call with nothing cached, it looks up the row whose id
	 * is the stored curr_uid. An empty uid or a lookup exception leaves the result null, and
	 * isUser then stops further lookups.
	 */
	public UserBean getCurrUser(){
		if (mUserBean == null) {
			if (!isUser) {
				DBHelper dbHelper = DBHelper.getInstance().initDBHelper(this);
				String uid = getCurrUid();
				if (!TextUtils.isEmpty(uid)) {
					try {
						mUserBean = dbHelper.findById(uid, UserBean.class);
					} catch (Exception e) {
					}
				}
			}
			isUser = true;
		}
		return mUserBean;
	}
	
	public String getToken(){
		// Reads preferences only on the first call; saveToken sets currToken directly, so later
		// saves still show up here.
		if(!isLoadToken){
			currToken = this.getConfigStr("token");
			isLoadToken = true;
		}
		return currToken;
	}
	
	private void saveToken(String token) {
		currToken = token;
		// Null or empty is stored as an empty string, which is also getConfigStr's default, so
		// signed-out and never-signed-in read the same.
		this.setConfig("token", TextUtils.isEmpty(token) ? "" : token);
	}
	
	private String getCurrUid() {
		return this.getConfigStr("curr_uid");
	}
	
	private void saveCurrUid(String uid) {
		this.setConfig("curr_uid", TextUtils.isEmpty(uid) ? "" : uid);
	}
	
	public boolean isLogin(Activity act){
		// The activity argument is not used; being logged in just means the current user is
		// non-null.
		return getCurrUser() != null;
	}
	
	public String getVersion(){
		String versionName = "";
		// Any failure leaves versionName as the empty string.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	public boolean isSplash(){
		return this.getConfig("splash");
	}
	
	public void setSplash(boolean splash){
		this.setConfig("splash",splash);
	}
	
	public void setConfig(String name,boolean flag){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(name, flag);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public boolean getConfig(String name){
		// A missing key reads as false, so isSplash is false until setSplash stores true.
		return mSharedPreferences.getBoolean(name, false);
	}
	
	public void setConfig(String name,String value){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public String getConfigStr(String name){
		return mSharedPreferences.getString(name, "");
	}
	
	/**
	 * 根据当前时间，返回当前播放节目
	 * @return
	 */
	public TodayProGramBean getCurrentProgram(){
		TodayProGramBean returnBean = null;
		
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int curWeek = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7; this maps it to Monday=1 through Sunday=7.
		// For example, Wednesday 4 becomes 3 and Sunday 1 becomes 7, to match the week column.
		if(curWeek>=2) curWeek = curWeek - 1;
		else curWeek = 7;
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		// Times are compared as text. Zero-padded HH:mm sorts like clock time, so at 10:15 a
		// 10:00–11:00 row matches because "10:00" <= "10:15" < "11:00".
		String curTime = formatter.format(date);
		DBHelper dbHelper = DBHelper.getInstance().initDBHelper(this);
		List<TodayProGramBean> programeBeans = dbHelper.findAllByWhere(
				TodayProGramBean.class, " week = '" + curWeek
						+ "' AND start_hi<= '" + curTime
						+ "' AND end_hi > '" + curTime + "'", "start_hi", 0, 1);
		if (programeBeans != null) {
			// The loop leaves the last element of the returned list, or null when the list is null
			// or empty.
			for (TodayProGramBean tpBean : programeBeans) {
				returnBean = tpBean;
			}
		}	
		
		if(returnBean == null)
			returnBean = null;
			
		return returnBean;	
	}
	
	/**
	 * 根据当前时间，返回下一个即将播放节目
	 * @return
	 */
	
	public  TodayProGramBean getNextProgram(){
		TodayProGramBean returnBean = null;
		
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int curWeek = cal.get(Calendar.DAY_OF_WEEK);
		if(curWeek>=2) curWeek = curWeek - 1;
		else curWeek = 7;
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String curTime = formatter.format(date);
		
		DBHelper dbHelper = DBHelper.getInstance().initDBHelper(this);
		// Takes rows that start strictly after now today, ordered by start_hi, with the same 0 and
		// 1 bounds as getCurrentProgram.
		List<TodayProGramBean> programeBeans = dbHelper.findAllByWhereAesc(
				TodayProGramBean.class, " week = '" + curWeek
						+ "' AND start_hi > '" + curTime + "'", "start_hi", 0,1);
		if (programeBeans != null) {
			for (TodayProGramBean tpBean : programeBeans) {
				returnBean = tpBean;
			}
		}	
		
		if(returnBean == null)
				returnBean = null;
		
		return returnBean;	
	}
	/**
	 * 获取今天所有节目
	 * @return
	 */
	public List<TodayProGramBean> getTodayProGramBeans(){
		Calendar cal = Calendar.getInstance();
		int curWeek = cal.get(Calendar.DAY_OF_WEEK);
		if (curWeek >= 2)
			curWeek = curWeek - 1;
		else
			curWeek = 7;
		
		DBHelper dbHelper = DBHelper.getInstance().initDBHelper(this);
		// All of today's rows, ordered by start_hi, using the same weekday mapping.
		return dbHelper.findAllByWhereAesc(TodayProGramBean.class, "week = '" + curWeek + "'", "start_hi");
	}
	
	/**
	 * Schedules the next refresh: the end of the program now playing, else the start of the next
	 * one today, else tomorrow's first minute.
	 */
	public void setProgramsBroadcast(){
		TodayProGramBean proGramBean = getCurrentProgram();
		if(proGramBean==null){
			proGramBean = getNextProgram();
		}
		if(proGramBean==null){
			// Nothing is left today, so the alarm goes into the 00:00 minute of the next day; on
			// the 14th at 23:10 it fires early on the 15th.
			Calendar calendar =Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MILLISECOND, 0);
			setBroadcast(calendar.getTimeInMillis());
		}else {
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			String startTime = proGramBean.getStart_hi();
			String stopTime = proGramBean.getEnd_hi();
			System.out.println(proGramBean);	
			// A malformed start_hi or end_hi throws from getTime, and then no alarm is set.
			try {
				Calendar start = getTime(cal, startTime);
				Calendar end =getTime(cal, stopTime);
				// A start still in the future means this is the next program, so the alarm fires
				// when it begins; otherwise it is playing and the alarm fires at its end. At 10:15
				// with 10:00–11:00 playing, the start has passed, so 11:00 is set; at 12:30 with
				// the next program at 14:00, 14:00 is set.
				if(cal.getTimeInMillis() <= start.getTimeInMillis()){
					setBroadcast(start.getTimeInMillis());
				}else{
					setBroadcast(end.getTimeInMillis());
				}
				
			} catch (Exception e) {
			}
		}
	}
	
	public void  setVersion(Version2Bean bean){
		// Stored in the ACache under "version", apart from the database row that getVersionBean
		// reads.
		aCache.put("version", bean);
	}
	
	public Version2Bean getViersion(){
		return (Version2Bean) aCache.getAsObject("version");
	}
	
	/**
	 * Copies cal's date and replaces the clock with the HH:mm parts, zeroing seconds and
	 * milliseconds, so "9:05" gives 09:05:00.000 on that day. A missing colon throws
	 * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	private Calendar getTime(Calendar cal,String time){
		Calendar start = Calendar.getInstance();	
		start.setTime(cal.getTime());	

		String [] startTimes =  time.split(":");
		int sH = Integer.parseInt(startTimes[0]);
		int sM = Integer.parseInt(startTimes[1]);
		start.set(Calendar.HOUR_OF_DAY, sH);
		start.set(Calendar.MINUTE, sM);
		start.set(Calendar.MILLISECOND, 0);
		start.set(Calendar.SECOND, 0);
		return start;
	}
	
	private void setBroadcast(long time){
		System.out.println("加入广播:"	+new Date(time));
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent =new Intent();
		intent.setAction("intent.broadcast.ACTION_UPDATE_PROGRAMS");
		// The same action and request code 0 yield a matching PendingIntent each time, so cancel
		// removes any earlier alarm and only one stays pending. RTC_WAKEUP wakes the device at
		// that wall-clock time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.cancel(pendingIntent); 
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
	
	/**
	 * Static, so it is shared process-wide and outlives any activity.
	 */
	static NewsPlayBean currNewsPlayBean; //当前新闻播放列表

	public static NewsPlayBean getCurrNewsPlayBean() {
		return currNewsPlayBean;
	}

	public static void setCurrNewsPlayBean(NewsPlayBean currNewsPlayBean) {
		if(currNewsPlayBean!=null){
			System.out.println("音频列表数:"+currNewsPlayBean.getUrls().size());
		}
		BaseApplication.currNewsPlayBean = currNewsPlayBean;
	}
	
	public DBHelper getDbHelper() {
		return dbHelper;
	}
	
	public void setDbHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
}
