// Stand-in for Unity's UnityPlayer, only so that the plug-in builds and runs here: a real Unity build
// supplies this class. Each message the game would receive is logged as one line under the tag
// "UnityPlayer": "<gameObject> <method> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("UnityPlayer", gameObject + " " + method + " " + message);
	}
}
