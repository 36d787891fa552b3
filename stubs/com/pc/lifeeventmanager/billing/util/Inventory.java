// Stand-in for the app's Google Play in-app billing helper, which is not present here.
// The user's purchases; here always none.
package com.pc.lifeeventmanager.billing.util;

public class Inventory {

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return false;
	}
}
