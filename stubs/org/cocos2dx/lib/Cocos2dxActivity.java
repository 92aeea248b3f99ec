package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity (the game engine is not part of this project):
 * a plain Activity, nothing more.
 */
public class Cocos2dxActivity extends Activity {
}
