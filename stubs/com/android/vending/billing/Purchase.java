// Stand-in for the in-app billing helper's purchase: written from MainActivity's calls, for runs without the store.
package com.android.vending.billing;

public class Purchase {
	String mSku;
	String mDeveloperPayload;

	Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }

	@Override
	public String toString() { return "Purchase(sku " + mSku + ", payload \"" + mDeveloperPayload + "\")"; }
}
