// Stand-in for the MobileCore ad SDK (ironSource), which is not available here.
// It shows no ads. The offer wall confirms at once through its callback, so the
// caller carries on (the app closes on "Quit").
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE {
		DEBUG
	}

	public enum AD_UNITS {
		STICKEEZ, OFFERWALL
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static void showStickee(Activity activity) {
	}

	public static void hideStickee() {
	}

	public static void showOfferWall(Activity activity, CallbackResponse callback) {
		callback.onConfirmation(CallbackResponse.TYPE.AGREEMENT_AGREE);
	}
}
