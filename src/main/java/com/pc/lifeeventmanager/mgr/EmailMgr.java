package com.pc.lifeeventmanager.mgr;

import android.content.Context;
import android.content.Intent;

import com.pc.lifeeventmanager.R;
import com.pc.lifeeventmanager.util.PreferenceUtils;

public class EmailMgr {

	private Context context;
	
	public EmailMgr(Context ctxt){
		this.context = ctxt;
	}
	
	/**
	 * Opens the mail app with the stored NETWORTH security key, addressed to the stored recovery
	 * email. The user sends it from there.
	 */
	public void sendForgotPasswordNWEmail() {
		// Index 0 is the security key and index 1 the recovery email, as the security dialog saves
		// them.
		String[] userInfo = PreferenceUtils.getNetworthUser(context);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { userInfo[1] });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Networth Security Key");
		emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.frgtpwdemailmsg) + " "
				+ userInfo[0]);
		emailIntent.setType("text/plain");
		context.startActivity(emailIntent);
	}
}
