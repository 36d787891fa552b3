// Stand-in for the MobileCore ad SDK (ironSource), which is not available here.
// The callback MobileCore.showOfferWall answers; the stand-in confirms at once.
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		AGREEMENT_AGREE
	}

	void onConfirmation(TYPE type);
}
