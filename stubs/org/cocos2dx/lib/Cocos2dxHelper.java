// Stand-in for the cocos2d-x engine's helper: it holds the activity that is in the foreground.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	public static Cocos2dxActivity sCocos2dxActivity;
}
