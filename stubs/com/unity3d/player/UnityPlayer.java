// Stand-in for the Unity engine's UnityPlayer, so that the plug-in runs without Unity.
// The game brings the real one; this one only holds the game's activity and logs what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.d("Unity", gameObject + "." + methodName + ": " + message);
	}
}
