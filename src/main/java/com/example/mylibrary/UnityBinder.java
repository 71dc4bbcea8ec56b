/*
 * Bridges the Unity game and the plug-in: StartPlugin opens MainActivity on the game's current
 * activity, passing Func and InAppNum as intent extras, and the other two methods report back to
 * the game object "EdithPlugins" through UnitySendMessage.
 */
package com.example.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityBinder {
	
	public static final String TAG = "UnityBinder";
	
	// Called from the game's scripts; Func is InitPlugin, OpenGallery or InApp
	public static void StartPlugin(String Func, String InAppNum)
	{
		Log.d(TAG, "StartPlugin " + Func + " " + InAppNum);
		// The game's activity must be set before this call; PluginHost sets it in tests.
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("Func", Func);
		intent.putExtra("InAppNum", InAppNum);
		activity.startActivity(intent);
	}
	
	public static void InitAddon()
	{
		UnityPlayer.UnitySendMessage("EdithPlugins", "OnInitAddon", "");
	}
	
	public static void PaymentComplite(String InAppNum)
	{
		// InAppNum is the message as given, so "In02" reaches the game as OnPaymentComplite with
		// "In02".
		UnityPlayer.UnitySendMessage("EdithPlugins", "OnPaymentComplite", InAppNum);
	}
}
