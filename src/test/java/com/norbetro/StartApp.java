package com.norbetro;

import static com.norbetro.AppTestSupport.launch;
import static com.norbetro.AppTestSupport.nextStarted;
import static com.norbetro.AppTestSupport.runUntil;
import static com.norbetro.AppTestSupport.visibleTexts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): with the shop server stand-in running, launches the manifest's
 * launcher activity through the real ApplicationEx and walks the app's own start as a first-run
 * user, printing each screen reached with its visible texts, and saves a screenshot of the main
 * screen to target/main-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.norbetro");
		// The launcher is looked up from the manifest, so moving the launcher activity needs no
		// change here. Without one, resolveActivity gives null and this line throws.
		launcher.setComponent(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).getComponentInfo().getComponentName());
		Activity screen = launch(launcher);
		show(screen);
		// Follows each started screen. Guide screens are paged through and finished, and the first
		// other screen ends the loop and stays as the main screen.
		while (true) {
			Intent next = nextStarted(screen, 10000);
			screen = launch(next);
			show(screen);
			if (!(screen instanceof com.norbetro.activity.GuidActivity)) {
				break;
			}
			ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_guide);
			for (int page = 1; page < pager.getAdapter().getCount(); page++) {
				pager.setCurrentItem(page);
				runUntil(() -> true, 100);
				System.out.println("  guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
			}
			// Every page holds the finish button but only the last shows it, and only pages
			// attached to the pager are searched.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View finish = pager.getChildAt(i).findViewById(R.id.finishGuide);
				if (finish.getVisibility() == View.VISIBLE) {
					System.out.println("  tap: " + ((android.widget.TextView) finish).getText());
					finish.performClick();
				}
			}
		}
		// let the main screen's first replies from the stand-in arrive
		long end = System.currentTimeMillis() + 3000;
		runUntil(() -> System.currentTimeMillis() > end, 5000);
		System.out.println("after the shop server's replies:");
		show(screen);
		View root = screen.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and target must already exist or the
		// stream throws.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void show(Activity screen) {
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("  texts: " + visibleTexts(screen));
	}
}
