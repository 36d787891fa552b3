/*
 * Uses reflection over R.layout to inflate every layout not listed in UNUSED through the running
 * activity's inflater. It also scans the layout XML sources for android:onClick names and looks
 * each one up as a method of FullscreenActivity taking a View.
 */
package com.pc.lifeeventmanager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every layout the code uses inflates, and every android:onClick in them has its handler. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
	/** Layouts of R that no code uses (and the Facebook SDK's own). */
	private static final String UNUSED = "activity_search_layout|list_activities_tabbedview|list_vendors"
			+ "|map_layout|vendor_list_item|lem_splash|com_facebook_.*";

	@Test
	public void everyUsedLayoutInflatesInTheMainScreen() throws Exception {
		FullscreenActivity activity = AppDriver.start();
		int count = 0;
		for (Field field : R.layout.class.getFields()) {
			// String.matches needs the whole name to match, so "com_facebook_.*" covers every name
			// with that prefix and the other names only exactly.
			if (!field.getName().matches(UNUSED)) {
				// Inflates with no parent and without attaching, so each layout is checked on its
				// own.
				assertNotNull(field.getName(), activity.getLayoutInflater().inflate(field.getInt(null), null, false));
				count++;
			}
		}
		// A floor on the count keeps the test from passing when the reflection finds few or no
		// layouts.
		assertTrue(count >= 37);
	}

	@Test
	public void everyOnClickNamesAPublicHandlerTakingAView() throws Exception {
		Pattern onClick = Pattern.compile("android:onClick=\"(\\w+)\"");
		// The folder is read relative to the working directory, so the test expects to run from
		// the module root.
		for (File file : new File("src/main/res/layout").listFiles()) {
			Matcher m = onClick.matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			while (m.find()) {
				// getMethod finds public methods only, so it throws NoSuchMethodException, and the
				// test fails, when a named handler has no public one taking a View.
				int modifiers = FullscreenActivity.class.getMethod(m.group(1), View.class).getModifiers();
				assertTrue(file.getName() + " " + m.group(1), Modifier.isPublic(modifiers));
			}
		}
	}
}
