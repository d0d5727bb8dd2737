// Stand-in for the Unity player's activity (outside code, not on a registry: it ships inside the
// Unity editor). Here it is a plain Activity so the game's AppBaseActivity can extend it; the
// lifecycle methods keep Activity's protected access, so subclasses override them as protected.
// Its window shows a plain dark surface, as the game's scene would under the SDK's views.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View scene = new View(this);
        scene.setBackgroundColor(Color.rgb(0x1c, 0x26, 0x33));
        setContentView(scene);
    }
}
