// Stand-in for the app's Google Play in-app billing helper (IabHelper and friends),
// which is not present here. It answers UNPAID: setup fails ("billing not supported")
// when the public key is empty and succeeds otherwise; the inventory holds no
// purchase; a purchase flow always fails; no activity result is billing's.
// Listeners are called at once, on the caller's thread.
package com.pc.lifeeventmanager.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	private final String publicKey;

	public IabHelper(Context context, String base64PublicKey) {
		this.publicKey = base64PublicKey;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (publicKey == null || publicKey.trim().length() == 0) {
			listener.onIabSetupFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "billing not supported"));
		} else {
			listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(RESULT_BILLING_UNAVAILABLE, "billing not supported"), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
