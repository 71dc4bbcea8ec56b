// Stand-in for the in-app billing helper and for the store behind it, written from MainActivity's calls,
// so that the InApp job runs without the store. No signature is checked and no key is made. The store's state
// is shared by every helper: it does not pay, and owns nothing, unless a test's own call sets it paying.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	static final String TAG = "IabHelper";
	/** What the store's purchase screen is opened with. */
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	static boolean sStorePays = false;
	static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	/** For tests alone: whether the store pays from now on; the account owns nothing. */
	public static void setStoreForTests(boolean pays) {
		sStorePays = pays;
		sOwned.clear();
	}

	boolean mDebugLog = false;
	int mRequestCode;
	String mPurchasingSku;
	String mPurchasePayload;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

	void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		logDebug("Billing service connected.");
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		logDebug("Querying owned items: " + sOwned.keySet());
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(sOwned));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Constructing buy intent for " + sku);
		mPurchasingSku = sku;
		mPurchasePayload = extraData;
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("productId", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (sStorePays && resultCode == Activity.RESULT_OK) {
			Purchase purchase = new Purchase(mPurchasingSku, mPurchasePayload);
			sOwned.put(mPurchasingSku, purchase);
			logDebug("Purchase successful: " + purchase);
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		}
		else {
			logDebug("Purchase not paid, result code " + resultCode);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (sOwned.remove(purchase.getSku()) != null) {
			logDebug("Successfully consumed sku: " + purchase.getSku());
			listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
		}
		else listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
	}

	public void dispose() {
		logDebug("Disposing.");
		mPurchaseListener = null;
	}
}
