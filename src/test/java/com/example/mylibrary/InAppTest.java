/*
 * Robolectric tests of the InApp job against the stub store. Each test sets whether the store
 * pays, starts MainActivity through PluginHost, and answers its purchase screen with RESULT_OK.
 * Afterwards it checks what the game received and whether the SKU is still owned.
 */
package com.example.mylibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.Inventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {

	static boolean Owned(String sku) {
		Inventory[] owned = new Inventory[1];
		// The stub helper calls the listener before returning, so owned[0] is already filled when
		// the next line reads it; the one-element array lets the lambda store it.
		new IabHelper(RuntimeEnvironment.getApplication(), "").queryInventoryAsync((result, inventory) -> owned[0] = inventory);
		return owned[0].getPurchase(sku) != null;
	}

	@Test
	public void UnpaidStoreSendsNoPayment() {
		// Store state is static and shared by every helper; this call also empties the owned
		// items, so each test starts with nothing owned.
		IabHelper.setStoreForTests(false);
		MainActivity plugin = PluginHost.StartPlugin("InApp", "In03");
		// The purchase screen opens with request code 10001; an unpaid store reports a cancel, so
		// the game gets nothing.
		assertEquals(10001, PluginHost.Answer(plugin, Activity.RESULT_OK, new Intent()).requestCode);
		assertEquals(asList(), PluginHost.GameReceived());
		assertTrue(plugin.isFinishing());
	}

	@Test
	public void PaidIn02IsReportedAndConsumed() {
		IabHelper.setStoreForTests(true);
		MainActivity plugin = PluginHost.StartPlugin("InApp", "In02");
		PluginHost.Answer(plugin, Activity.RESULT_OK, new Intent());
		assertEquals(asList("EdithPlugins.OnPaymentComplite: In02"), PluginHost.GameReceived());
		assertFalse(Owned(MainActivity.SKU_ID2));
		assertTrue(plugin.isFinishing());
	}

	@Test
	public void PaidIn01StaysOwnedUntilTheNextInAppConsumesIt() {
		IabHelper.setStoreForTests(true);
		MainActivity plugin = PluginHost.StartPlugin("InApp", "In01");
		PluginHost.Answer(plugin, Activity.RESULT_OK, new Intent());
		assertEquals(asList("EdithPlugins.OnPaymentComplite: In01"), PluginHost.GameReceived());
		assertTrue(Owned(MainActivity.SKU_ID1));

		MainActivity again = PluginHost.StartPlugin("InApp", "In01");
		// A second In01 run opens no purchase screen, so Answer returns null, and the In01 still
		// owned from the first run is consumed instead.
		assertNull(PluginHost.Answer(again, Activity.RESULT_OK, new Intent()));
		assertFalse(Owned(MainActivity.SKU_ID1));
	}
}
