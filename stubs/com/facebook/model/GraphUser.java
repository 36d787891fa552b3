// Stand-in for the Facebook Android SDK 3 (com.facebook.model), which is not available here.
// A Facebook user; none is ever signed in here.
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getFirstName();
}
