package com.ixlalio.android_plugin;

public class Location {
	String mLocation;
	int mXpos;
	int mYpos;
	int mXlen;
	int mYlen;

	/**
	 * left and top are the margins; a width or height of 0 means fill the parent.
	 */
	public Location(String location, int left, int top, int width, int height) {
		mXpos = left;
		mYpos = top;
		mXlen = width;
		mYlen = height;
		mLocation = location;
	}
}
