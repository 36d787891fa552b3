// Stand-in for the Facebook Android SDK 3 (com.facebook.model), which is not available here.
// A Graph API object; none is ever received here.
package com.facebook.model;

public interface GraphObject {
	<T extends GraphObject> T cast(Class<T> graphObjectClass);
}
