// Stand-in for AdMob's ad sizes: the two that the activity asks for.
package com.google.android.gms.ads;

/**
 * AdMob's AdSize is a class with width and height, not an enum.
 */
public enum AdSize {
	SMART_BANNER, MEDIUM_RECTANGLE
}
