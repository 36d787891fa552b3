// Stand-in for the Facebook Android SDK 3 (com.facebook.widget), which is not available here.
// A plain Button that cannot sign in: its settings are ignored and the user-info
// callback is never called. Its label comes from the layout.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.SessionLoginBehavior;
import com.facebook.model.GraphUser;

import java.util.List;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoginBehavior(SessionLoginBehavior loginBehavior) {
	}

	public void setPublishPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
	}
}
