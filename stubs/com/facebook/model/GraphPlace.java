// Stand-in for the Facebook Android SDK 3 (com.facebook.model), which is not available here.
// A place to tag in a post; the app never sets one.
package com.facebook.model;

public interface GraphPlace extends GraphObject {
}
