/*
 * Shows ads through whichever SDKs are named in the list given at construction, and most methods
 * check the premium flag from PreferenceUtils first. When several SDKs are listed, "StartApp"
 * takes precedence for full-screen and exit ads. startAppAd is created only when "StartApp" is
 * listed, and onResume forwards to it.
 */
package com.pc.lifeeventmanager.mgr;

import android.app.Activity;

import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.startapp.android.publish.StartAppAd;

import java.util.List;

public class AdFrameworkMgr {

	private List<String> adFrameworkNames;

	private StartAppAd startAppAd;
	private Activity activity;

	public AdFrameworkMgr(List<String> adFrameworkNames, Activity activity) {
		this.adFrameworkNames = adFrameworkNames;
		this.activity = activity;

		if (adFrameworkNames.contains("StartApp")) {
			startAppAd = new StartAppAd(activity);
		}

	}

	public void showFullAd() {

		// Full-screen ads are skipped for premium users and while the full-ads mask preference is
		// on.
		if (!PreferenceUtils.isPremiumUser(activity) && !PreferenceUtils.isFullAdsMaskEnabled(activity)) {

			if (adFrameworkNames.contains("StartApp")) {
				startAppAd.showAd();
				// The next ad is loaded right after one is shown, so it is ready for the following
				// call.
				startAppAd.loadAd();
			} else if (adFrameworkNames.contains("AdBuddiz")) {
				AdBuddiz.showAd(activity);
			}
		}

	}

	public void showStickeezAd() {
		if (!PreferenceUtils.isPremiumUser(activity) && adFrameworkNames.contains("MobileCore")) {
			MobileCore.showStickee(activity);
		}
	}

	public void showSlider() {
		if (!PreferenceUtils.isPremiumUser(activity) && adFrameworkNames.contains("StartApp")) {
			StartAppAd.showSlider(activity);
		}
	}

	public void showExitAd() {

		// Premium users, and users with neither StartApp nor MobileCore listed, exit at once. With
		// MobileCore, finish waits for the offer wall's confirmation callback. With StartApp, this
		// method never calls finish itself and leaves the exit to startAppAd.onBackPressed.
		if (!PreferenceUtils.isPremiumUser(activity)) {
			if (adFrameworkNames.contains("StartApp")) {

				startAppAd.onBackPressed();
			} else if (adFrameworkNames.contains("MobileCore")) {
				MobileCore.showOfferWall(activity, new CallbackResponse() {

					@Override
					public void onConfirmation(CallbackResponse.TYPE type) {
						activity.finish();
					}

				});
			} else {
				activity.finish();
			}
		} else {
			activity.finish();
		}

	}

	public void hideStickeezAd() {
		// Unlike the show methods, hiding does not check the premium flag.
		if (adFrameworkNames.contains("MobileCore")) {
			MobileCore.hideStickee();
		}
	}

	public void onResume(){
		if(startAppAd!=null){
			startAppAd.onResume();
		}
	}

}
