package com.example.mylibrary;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the game's part under Robolectric, and answers what the job waits for from the device.
 * mvn -B -q test -Dtest=UnityExample -Dfunc=InitPlugin (or -Dfunc=InApp -DinAppNum=In02, -Dfunc=OpenGallery -Dimage=PATH)
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

	@Test
	public void Run() {
		ShadowLog.stream = System.out;
		String Func = System.getProperty("func", "InitPlugin");
		String image = System.getProperty("image");
		MainActivity plugin = PluginHost.StartPlugin(Func, System.getProperty("inAppNum"));
		if (Func.equals("OpenGallery")) {
			// the gallery: the image is picked, or without one the pick is cancelled
			if (image != null) PluginHost.Answer(plugin, Activity.RESULT_OK, new Intent().setData(PluginHost.AddImage(image)));
			else PluginHost.Answer(plugin, Activity.RESULT_CANCELED, null);
		}
		if (Func.equals("InApp")) {
			// the store's purchase screen: the user confirms
			PluginHost.Answer(plugin, Activity.RESULT_OK, new Intent());
		}
		System.out.println("MainActivity finished: " + plugin.isFinishing());
	}
}
