package com.ixlalio.android_plugin;

public class Location {
	String mLocation;
	int mXpos;
	int mYpos;
	int mXlen;
	int mYlen;

	/**
	 * x1 and y1 are the left and top margins. x2 and y2 are width and height, where 0 means fill
	 * the parent.
	 */
	public Location(String location, int x1, int y1, int x2, int y2) {
		mXpos = x1;
		mYpos = y1;
		mXlen = x2;
		mYlen = y2;
		mLocation = location;
	}
}
