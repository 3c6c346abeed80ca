/*
 * Walks the start screen by screen: builds WelcomeActivity, then for up to five screens prints
 * each one's text and builds the activity it started, passing that intent. On GuidActivity it
 * pages to the end and taps start first; a screen that starts nothing within 12 seconds ends the
 * walk.
 */
package com.ww.luzhoutong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not part of the test run: with the stand-in server up, runs the app from
 * BaseApplication and the launcher WelcomeActivity, follows each screen it opens and prints what each shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The cap of five bounds the walk even if screens keep starting one another.
		for (int i = 0; i < 5 && screen != null; i++) {
			final Activity current = screen;
			System.out.println("=== " + current.getClass().getSimpleName() + " ===");
			if (current instanceof GuidActivity) {
				ViewPager pager = (ViewPager) current.findViewById(R.id.guid_pager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				current.findViewById(R.id.guid_start).performClick();
			}
			final Intent[] next = new Intent[1];
			long until = System.currentTimeMillis() + 12000;
			// The started intent is kept in next[0] because a lambda may only capture effectively
			// final locals; past the deadline the condition turns true with next[0] still null.
			waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					|| System.currentTimeMillis() > until);
			System.out.println(textOf(current));
			if (next[0] == null) {
				break;
			}
			screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0])
					.setup().get();
		}
	}
}
