// Stand-in for the Unity player's activity (outside code, not on a registry: it ships inside the
// Unity editor). Here it is a plain Activity so the game's AppBaseActivity can extend it; the
// lifecycle methods keep Activity's protected access, so subclasses override them as protected.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
