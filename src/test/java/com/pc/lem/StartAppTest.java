/*
 * Two Robolectric tests drive the splash screen on a paused main looper. One lets the splash run
 * for 3 seconds and checks that the next started activity is FullscreenActivity. It then starts
 * that screen from the same intent, finds its single Wedding tile and renders the screen to a PNG
 * through saveScreen. The other tears the splash down before the delay ends and checks that
 * nothing was started.
 */
package com.pc.lem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pc.lifeeventmanager.FullscreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the splash, then after its 3 seconds the main screen. The
 * README's start command runs this and looks at the PNG it saves under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void splashOpensTheLifeEventChooser() throws Exception {
		Activity splash = Robolectric.buildActivity(LEMSplashActivity.class).setup().get();
		// Moves the paused looper's clock forward 3 seconds so the splash's delayed work runs, and
		// getNextStartedActivity can then return the intent it fired.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(FullscreenActivity.class.getName(), next.getComponent().getClassName());

		// Building from the captured intent starts the main screen with the same intent and extras
		// the splash sent.
		FullscreenActivity main = Robolectric.buildActivity(FullscreenActivity.class, next).setup().get();
		ArrayList<View> tiles = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(tiles, "Wedding", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tiles.size());
		System.out.println("Screen saved: " + saveScreen(main));
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		ActivityController<LEMSplashActivity> splash = Robolectric.buildActivity(LEMSplashActivity.class).setup();
		// The splash is destroyed before the clock moves, so any start that still fired after the
		// delay would show up as a non-null next activity below.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	static String saveScreen(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exact 480 by 800 measure specs, followed by layout, give the decor view the fixed bounds
		// that draw then paints into the same-sized bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value of 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
