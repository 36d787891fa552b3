// Stand-in for the Facebook Android SDK 3 (com.facebook), which is not available here.
// How a login would be made; LoginButton takes it and ignores it.
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
