// Stand-in for Unity's UnityPlayerActivity, only so that the plug-in builds and runs here: a real
// Unity build supplies this class. Here it is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
