// Stand-in for the Facebook Android SDK 3 (com.facebook.widget), which is not available here.
// The native share dialog needs the Facebook app, which is not here, so it can never be shown.
package com.facebook.widget;

import android.content.Context;

public class FacebookDialog {

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature feature) {
		return false;
	}
}
