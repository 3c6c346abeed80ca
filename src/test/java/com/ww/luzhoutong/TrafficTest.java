package com.ww.luzhoutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.ww.service.AudioService;
import com.ww.luzhoutong.fragment.TrafficFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Traffic: nearby reports, voice report, detail and map, posting, weather. */
public class TrafficTest extends AppTest {

	/** Logs in through LoginActivity and opens the main screen it starts. */
	private static MainActivity loggedInMain() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("flash", Context.MODE_PRIVATE).edit()
				.putBoolean("is_first_boot", false).putBoolean("is_first_boot_mainActivity", false).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.zh)).setText("13800000012");
		((EditText) login.findViewById(R.id.mm)).setText("123456");
		login.findViewById(R.id.dl).performClick();
		waitFor(() -> login.isFinishing());
		// the system binds MainActivity to the app's AudioService
		AudioService audio = Robolectric.buildService(AudioService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class), audio.onBind(null));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Puts the device at lon/lat (Android's location, which the Baidu location stand-in reads). */
	private static void placeAt(double lon, double lat) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void nearbyReports() throws Exception {
		loggedInMain();
		placeAt(105.4433, 28.8718);
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		waitFor(() -> textOf(traffic).contains("泸州市"));
		System.out.println(textOf(traffic));
	}
}
