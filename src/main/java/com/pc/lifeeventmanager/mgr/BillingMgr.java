/*
 * Wraps IabHelper to buy and check a single premium product, and records the outcome through
 * PreferenceUtils. The constructor picks the product ID, and initialize must run next to create
 * mHelper and start setup. Only after setup succeeds does isInitialized let buyNow and
 * checkPremiumUser proceed. A confirmed purchase or an owned product leads to updatePremiumUI,
 * which stores the flag and tells the FullscreenActivity to rebuild its menu and hide its ads.
 */
package com.pc.lifeeventmanager.mgr;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.pc.lifeeventmanager.FullscreenActivity;
import com.pc.lifeeventmanager.R;
import com.pc.lifeeventmanager.billing.util.IabHelper;
import com.pc.lifeeventmanager.billing.util.IabResult;
import com.pc.lifeeventmanager.billing.util.Inventory;
import com.pc.lifeeventmanager.billing.util.Purchase;
import com.pc.lifeeventmanager.util.PreferenceUtils;

/**
 * invalidateOptionsMenu, called in updatePremiumUI, needs API level 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BillingMgr {
	/**
	 * Replaced in the constructor when PreferenceUtils.getPremiumPkgName returns non-null. The
	 * same ID is used for the purchase flow, the purchase callback check and the inventory lookup.
	 */
	private String ITEM_SKU = "android.test.purchased";
	/**
	 * Set only from the setup callback, so it stays false if the key is blank or setup fails.
	 */
	private boolean isInitialized = false;

	private Context context;
	private IabHelper mHelper;
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	public BillingMgr(Context mCon) {
		this.context = mCon;
		String premiumPkgName = PreferenceUtils.getPremiumPkgName(context);
		if (premiumPkgName != null) {
			ITEM_SKU = premiumPkgName;
		}
		Log.w(this.toString(), "Premium Package Name: " + ITEM_SKU);
	}

	public void initialize(final FullscreenActivity activity) {

		String base64EncodedPublicKey = context.getString(R.string.base64_encoded_public_key);

		// A missing or blank key leaves mHelper null, so buyNow and checkPremiumUser fall into
		// their "try again later" toasts.
		if (base64EncodedPublicKey != null && base64EncodedPublicKey.trim().length() > 0) {

			mHelper = new IabHelper(context, base64EncodedPublicKey);

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.w(this.toString(), "In-app Billing setup failed: " + result);
					} else {
						Log.w(this.toString(), "In-app Billing is set up OK");
						// Hooray, IAB is fully set up!
						isInitialized = true;
						// Right after setup, ownership is checked without a toast, which either
						// sets the premium flag or stores false.
						checkPremiumUser(activity, false);
					}
				}
			});

			mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					if (result.isFailure()) {
						Log.w(this.toString(), "Purchased Finished Error: " + result.getMessage());

					} else if (purchase.getSku().equals(ITEM_SKU)) {
						Toast.makeText(context, "Congrats! You are a Premium User Now...", Toast.LENGTH_LONG).show();
						updatePremiumUI(activity);
					}

				}
			};
		} else {
			Log.w(this.toString(), "In-app Billing not Supported");
		}
	}

	public void buyNow(Activity activity, int reqCode) {
		if (isInitialized) {
			mHelper.launchPurchaseFlow(activity, ITEM_SKU, reqCode, mPurchaseFinishedListener, "mypurchasetoken");
		} else {
			Toast.makeText(context, "Unable to initiate Purchase. Please try again later.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Needs the mHelper created by initialize; it forwards the activity result and returns
	 * mHelper's answer.
	 */
	public boolean handleResult(int requestCode, int resultCode, Intent returnedIntent) {
		return mHelper.handleActivityResult(requestCode, resultCode, returnedIntent);
	}

	public void destroy() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * With isChkOnly, the result is only shown in a toast and no preference changes. Otherwise
	 * ownership runs updatePremiumUI and non-ownership stores false.
	 */
	public void checkPremiumUser(final FullscreenActivity activity, final boolean isChkOnly) {

		if (isInitialized) {
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					if (result.isFailure()) {
						Log.w(this.toString(), "Query Inventory Finished Error: " + result.getMessage());
					} else {

						boolean isPremiumUser = inventory.hasPurchase(ITEM_SKU);
						Log.w(this.toString(), "Query Inventory Premium Status: " + isPremiumUser);
						if (isChkOnly) {
							Toast.makeText(context, "Your Premium Status: " + isPremiumUser, Toast.LENGTH_LONG).show();
						} else {
							if (isPremiumUser) {
								updatePremiumUI(activity);
							} else {
								PreferenceUtils.setPremiumUser(context, false);
							}
						}
					}
				}
			};

			String status = PreferenceUtils.getPremiumUser(activity);
			// The query runs only while getPremiumUser returns null or when the user asks
			// explicitly. Once a status is stored, the automatic check after setup does nothing.
			if (status == null || isChkOnly) {
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		} else {
			Toast.makeText(context, "Unable to check status. Please try again later.", Toast.LENGTH_LONG).show();
		}

	}

	private void updatePremiumUI(FullscreenActivity activity) {
		PreferenceUtils.setPremiumUser(context, true);
		// Makes the activity recreate its options menu, so items that depend on premium status can
		// change.
		activity.invalidateOptionsMenu();
		activity.hideAds();
	}
}
