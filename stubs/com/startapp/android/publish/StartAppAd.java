// Stand-in for the StartApp ad SDK, which is not available here. It shows no ads.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppAd {

	public StartAppAd(Activity activity) {
	}

	public static void showSlider(Activity activity) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onBackPressed() {
	}

	public void onResume() {
	}
}
