/*
 * Builds SMS texts for a pandal visit and for a guest invitation, each ending with the app's
 * suffix string in angle brackets, and sends a text through the default SmsManager.
 */
package com.pc.lifeeventmanager.mgr;

import android.content.Context;
import android.telephony.SmsManager;

import com.pc.lifeeventmanager.R;
import com.pc.lifeeventmanager.db.Plan;

public class SMSMgr {
	
    public static final int SEND_SMS = 1;

	private Context context;
	
	public SMSMgr(Context ctxt){
		this.context = ctxt;
	}
	
	public String getSMSMessageBody(String pandalName, int rating) {
		String msgBody = "I just visited " + pandalName + " pandal";
		if(rating > 0)
			msgBody = msgBody + " and rated it " + rating + " stars";
		msgBody = msgBody + " <" + context.getString(R.string.app_msg_suffix) + ">";
		return msgBody;
	}
	
	public String getInviteGuestSMSMessageBody(Plan plan) {
		String msgBody = "Requesting your gracious presence at " + plan.getName() + " on "
				+ plan.getStartDate() + ". Please RSVP\n";
		msgBody = msgBody + " <" + context.getString(R.string.app_msg_suffix) + ">";
		return msgBody;
	}
	
	public void sendSMSSilent(String number, String message) {

		SmsManager smsManager = SmsManager.getDefault();
		// A long message goes in parts. No sent or delivery intents are passed, so no result of
		// the send is reported back.
		smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(message), null, null);
	}
}
