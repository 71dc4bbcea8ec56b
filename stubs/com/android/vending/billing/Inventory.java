// Stand-in for the in-app billing helper's inventory: the purchases that the account owns.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, Purchase> mPurchaseMap;

	Inventory(Map<String, Purchase> owned) {
		mPurchaseMap = new HashMap<String, Purchase>(owned);
	}

	/** The owned purchase of that SKU, or null when it is not owned. */
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
