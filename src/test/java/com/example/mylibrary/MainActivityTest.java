/*
 * Robolectric tests of the InitPlugin and OpenGallery jobs and of XOR. Each test starts
 * MainActivity through PluginHost, answers any screen it opened, and then checks the messages the
 * game received, the latest toast, and whether the activity is finishing.
 */
package com.example.mylibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void InitPluginTellsTheGameAndFinishes() {
		// InitPlugin takes no in-app number, so null is passed.
		MainActivity plugin = PluginHost.StartPlugin("InitPlugin", null);
		assertEquals(asList("EdithPlugins.OnInitAddon: "), PluginHost.GameReceived());
		assertTrue(plugin.isFinishing());
	}

	@Test
	public void XORTwiceGivesTheStringBack() {
		MainActivity plugin = PluginHost.StartPlugin("InitPlugin", null);
		String text = "longer than the eight-byte key";
		// Applying XOR twice must give the input back, even when the text is long.
		assertEquals(text, plugin.XOR(plugin.XOR(text)));
	}

	@Test
	public void OpenGalleryPickSendsThePickedImagesPath() {
		// The picked data is a media-store row's Uri, not a path; the path asserted below is the
		// value stored in that row.
		Intent picked = new Intent().setData(PluginHost.AddImage("/sdcard/DCIM/Camera/photo.jpg"));
		MainActivity plugin = PluginHost.StartPlugin("OpenGallery", null);
		// The gallery pick opens with request code 1.
		assertEquals(1, PluginHost.Answer(plugin, Activity.RESULT_OK, picked).requestCode);
		assertEquals("/sdcard/DCIM/Camera/photo.jpg", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("EdithPlugins.OnImageResult: /sdcard/DCIM/Camera/photo.jpg"), PluginHost.GameReceived());
		assertTrue(plugin.isFinishing());
	}

	@Test
	public void OpenGalleryCancelledSendsNothing() {
		MainActivity plugin = PluginHost.StartPlugin("OpenGallery", null);
		// A cancelled pick carries no data intent, so null is passed.
		PluginHost.Answer(plugin, Activity.RESULT_CANCELED, null);
		assertEquals(asList(), PluginHost.GameReceived());
		assertTrue(plugin.isFinishing());
	}
}
