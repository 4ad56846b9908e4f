package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norbetro.activity.GuidActivity;
import com.norbetro.activity.MainActivity;
import com.norbetro.activity.WelcomeActivity;
import com.norbetro.uitls.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start: welcome, then the guide on a first run, then the main screen with its tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		// Started before each test so the activities' requests have a server to answer them.
		AppTestSupport.startServer();
	}

	@Test
	public void firstRunShowsGuideThenMainScreen() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome, 10000);
		assertEquals(GuidActivity.class.getName(), next.getComponent().getClassName());

		GuidActivity guide = launch(next);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the 3 pages; runUntil waits up to 2000 ms until a page child
		// shows the finish button.
		pager.setCurrentItem(2);
		runUntil(() -> finishButton(pager) != null, 2000);
		finishButton(pager).performClick();
		// Finishing the guide stores "1.0" under "guide" in preference file "sp", the value
		// laterRunGoesStraightToMainScreen presets.
		assertEquals("1.0", SPUtils.getStringPreference(guide, "sp", "guide", ""));

		next = nextStarted(guide, 2000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(next);
		assertTrue(visibleTexts(main).containsAll(java.util.Arrays.asList("首页", "分类", "购物车", "我的")));
		// its receivers are registered without RECEIVER_EXPORTED, which Android 14 refuses to apps targeting 34
		assertTrue(main.getApplicationInfo().targetSdkVersion < 34);
	}

	/** Every guide page has the finish button; only the last page shows it. */
	private static View finishButton(ViewPager pager) {
		// Only the page views the pager currently holds are searched, so this returns null until
		// the last page is laid out.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.finishGuide);
			if (button.getVisibility() == View.VISIBLE) {
				return button;
			}
		}
		return null;
	}

	@Test
	public void laterRunGoesStraightToMainScreen() {
		SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "sp", "guide", "1.0");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome, 10000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("needNewMainPage", false));
	}
}
