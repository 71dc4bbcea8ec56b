package com.example.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.android.vending.billing.IabHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

/** Plays the game and the device around the plug-in, as Unity and a phone would. */
class PluginHost {

	/** The game's part: its activity calls UnityBinder.StartPlugin; the MainActivity that this started runs. */
	static MainActivity StartPlugin(String Func, String InAppNum)
	{
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// the device has a gallery and a store
		AddDeviceActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		AddDeviceActivity(new Intent(IabHelper.ACTION_PURCHASE));

		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityBinder.StartPlugin(Func, InAppNum);
		Intent started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		shadowOf(UnityPlayer.currentActivity).clearNextStartedActivities();
		return Robolectric.buildActivity(MainActivity.class, started).setup().get();
	}

	static void AddDeviceActivity(Intent intent)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "device";
		info.activityInfo.name = intent.getAction();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/** The device's media store holds an image at that path; its row's Uri is what the gallery answers a pick with. */
	static Uri AddImage(String path)
	{
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** The device answers the screen that MainActivity opened for a result; null when it opened none. */
	static IntentForResult Answer(MainActivity plugin, int resultCode, Intent data)
	{
		IntentForResult opened = shadowOf(plugin).getNextStartedActivityForResult();
		if (opened != null) shadowOf(plugin).receiveResult(opened.intent, resultCode, data);
		return opened;
	}

	/** What the game received, as "GameObject.Method: message". */
	static List<String> GameReceived()
	{
		List<String> received = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) received.add(item.msg);
		return received;
	}
}
