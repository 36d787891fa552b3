package com.pc.lifeeventmanager;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives FullscreenActivity as a person would: it starts the main screen, clicks the real views
 * and lets the app's AsyncTasks and posted work run. Shared by the job tests.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** Starts the main screen; AsyncTasks run on the calling thread, then main looper work runs. */
	public static FullscreenActivity start() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view with this id in the current content view, as a tap does. */
	public static void click(FullscreenActivity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + id, view);
		view.performClick();
		idle();
	}

	public static void type(FullscreenActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(FullscreenActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Chooses Wedding on the chooser, then creates a plan with this name and budget, default ticked. */
	public static FullscreenActivity weddingPlan(String name, String budget) {
		FullscreenActivity activity = start();
		activity.OnPlanWedding(null);
		click(activity, R.id.create_plan);
		type(activity, R.id.plan_name_edtxt, name);
		type(activity, R.id.plan_budget_edtxt, budget);
		click(activity, R.id.save_plan);
		dismissDialog();
		return activity;
	}

	/** Closes the dialog on top (the "Start Planning Now" prompt and the like), if any. */
	public static void dismissDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
