package com.cn.ww.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class PreferencesUtil {

	public static final String PREFERENCES_RC_CONNECT_KEY = "rc_connected";

	public static void saveRCConnected(Context context, boolean connected) {

		SharedPreferences preferences = null;
		// From API 11 the default preferences file is opened by name with MODE_MULTI_PROCESS, so
		// reads in other processes pick up the flag. Older versions use the default preferences.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = context.getSharedPreferences(
					getDefaultSharedPreferencesName(context),
					Context.MODE_MULTI_PROCESS);
		} else {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCES_RC_CONNECT_KEY, connected);
		// commit writes synchronously, before this method returns.
		editor.commit();
	}

	public static boolean getRCConnected(Context context) {
		SharedPreferences preferences = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			preferences = context.getSharedPreferences(
					getDefaultSharedPreferencesName(context),
					Context.MODE_MULTI_PROCESS);
		} else {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
		// false when the flag was never saved.
		return preferences.getBoolean(PREFERENCES_RC_CONNECT_KEY, false);
	}

	/**
	 * For package "a.b" this gives "a.b_preferences".
	 */
	private static String getDefaultSharedPreferencesName(Context context) {
		// If the client uses the default preferences for its activities (as
		// opposed
		// to using Preference.setSharedPreferencesName(String)), a unique
		// shared preferences
		// name must be created for it since on Android the default preferences
		// for all
		// activities is common.
		return context.getPackageName() + "_preferences";
	}
}
