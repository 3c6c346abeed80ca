// Stand-in for the Youku player SDK's YoukuPlayerBaseConfiguration: the app's player settings
// (download path and the cache screens), kept with the application context. No player.
package com.youku.player;

import android.app.Activity;
import android.content.Context;

public abstract class YoukuPlayerBaseConfiguration {

	protected Context context;

	public YoukuPlayerBaseConfiguration(Context context) {
		this.context = context;
	}

	public abstract String configDownloadPath();

	public abstract Class<? extends Activity> getCachedActivityClass();

	public abstract Class<? extends Activity> getCachingActivityClass();
}
