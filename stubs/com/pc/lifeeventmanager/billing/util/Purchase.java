// Stand-in for the app's Google Play in-app billing helper, which is not present here.
// A purchase of one item; the stand-in never makes one.
package com.pc.lifeeventmanager.billing.util;

public class Purchase {

	private String sku;

	private Purchase() {
	}

	public String getSku() {
		return sku;
	}
}
