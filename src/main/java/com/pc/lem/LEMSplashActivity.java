package com.pc.lem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ironsource.mobilcore.MobileCore;
import com.pc.lifeeventmanager.FullscreenActivity;
import com.pc.lifeeventmanager.util.PreferenceUtils;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

/**
 * Shows the splash layout for SPLASH_TIME_OUT milliseconds (3000 = 3 s), then opens
 * FullscreenActivity.
 */
public class LEMSplashActivity extends Activity {
	private static int SPLASH_TIME_OUT = 3000;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		// The ad SDKs are set up and cached only for non-premium users. Premium users go straight
		// to the timed hand-off.
		if(!PreferenceUtils.isPremiumUser(getApplicationContext())){
			MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.STICKEEZ, MobileCore.AD_UNITS.OFFERWALL);		
			AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
			AdBuddiz.cacheAds(this);
		}
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// This method will be executed once the timer is over
				// Start your app main activity
				
				Intent i = new Intent(LEMSplashActivity.this, FullscreenActivity.class);
				// These two preferences are rewritten on every launch, just before
				// FullscreenActivity starts.
				PreferenceUtils.setPremiumPkgName(getApplicationContext(), "com.pc.lem.premium");
				PreferenceUtils.setFullAdsMask(getApplicationContext(),false);
				startActivity(i);
				// Finishing removes the splash from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	// Back or a rotation during the splash destroys this screen: its pending hand-off goes with it.
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
