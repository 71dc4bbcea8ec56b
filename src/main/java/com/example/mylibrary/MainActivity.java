/*
 * Runs one short task chosen by the launching intent's "Func" extra, then closes itself. The three
 * tasks are telling Unity the plugin is ready, picking a gallery image and sending its file path
 * to Unity, and buying one of five in-app products. The billing path is a chain of callbacks:
 * InitInApp creates mHelper and starts setup, setup success queries the inventory, and the
 * inventory listener reads "InAppNum" to either consume an owned SKU or launch a purchase.
 * onActivityResult sorts returning intents by request code, handling gallery results itself and
 * passing the rest to mHelper. Static fields hold the picked image's URI and path between the
 * picker's launch and its result.
 */
package com.example.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity {
	
	private static final int REQUEST_GAME_PERMISSIONS = 2016;
	public int mCheckPermissionCnt = 0;
	
	private static final int REQUEST_IMAGE_GALLERY = 1;
	/**
	 * Static, so these values are shared by every instance of this activity; the path is reset to
	 * null before the picker opens and again right after it is sent to Unity.
	 */
	private static Uri contentUri; 
	private static String mCurrentPhotoPath;
	
	/**
	 * Used when Func is "InitPlugin": it notifies Unity through UnityBinder and closes the
	 * activity at once, so no other work may follow the call in onCreate.
	 */
	public void InitPlugin()
	{
		
		//InitAddon 는 유니티로의 리턴 
		Log.d(UnityBinder.TAG, "checkPermission End, Send Return Message");
		UnityBinder.InitAddon();
			
		finish();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The intent must carry "Func"; if it is missing, the equals calls below throw on null. A
		// value matching none of the three names leaves the activity open with nothing to do.
		String Func = this.getIntent().getStringExtra("Func");
		
		if (Func.equals("InitPlugin")) {
			
			Log.d(UnityBinder.TAG, "checkPermission");
			InitPlugin();
		}
		else{
			if (Func.equals("OpenGallery")) {
				// Clears any path left from an earlier pick before a new one starts.
				mCurrentPhotoPath = null;
				Intent galleryIntent = new Intent(Intent.ACTION_PICK);
				galleryIntent.setType("vnd.android.cursor.dir/image");
				galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The picked image comes back through onActivityResult under
				// REQUEST_IMAGE_GALLERY.
				startActivityForResult(galleryIntent, REQUEST_IMAGE_GALLERY);
				
			}
			if(Func.equals("InApp")){
				Log.d(TAG, "InApp");
				InitInApp();
						
			}
						
			
		}
		
	}
	/**
	 * Applies a repeating 8-byte key: byte i of pString in the platform default charset is XORed
	 * with pv[i % 8], the index wrapping to 0 after 7, so byte 9 uses pv[1]. The bytes are decoded
	 * with the same default charset, so bytes that are invalid in it may not survive the round
	 * trip.
	 */
	public String XOR(String pString)
	{
		 // XOR key (placeholder values)
		 byte [] pv = new byte [8];
		 pv[0]=0x00; pv[1]=0x00; pv[2]=0x00; pv[3]=0x00;
		 pv[4]=0x00; pv[5]=0x00; pv[6]=0x00; pv[7]=0x00;
		 
		 
		 int key = 0;
		 byte[] InputStr = pString.getBytes();
		         
		 for (int i = 0 ; i < pString.getBytes().length ; i++) 
		 { 
			 InputStr[i] = (byte) (InputStr[i] ^ pv[key]); 
			 key++; 
			 if (key >= pv.length) 
				 key = 0; 
		 } 

		         
		 return new String(InputStr);
	}	 

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/** InApp */
	//InApp 종류별 ID
	static final String SKU_ID1 = "com.pictosoft.gladiator.google.gl.cash0";
    /**
     * SKU_ID1 to SKU_ID5 pair with product codes In01 to In05 in both the inventory and purchase
     * listeners; a new product needs an entry in each.
     */
    static final String SKU_ID2 = "com.pictosoft.gladiator.google.gl.cash1";
    static final String SKU_ID3 = "com.pictosoft.gladiator.google.gl.cash2";
    static final String SKU_ID4 = "com.pictosoft.gladiator.google.gl.cash3";
    static final String SKU_ID5 = "com.pictosoft.gladiator.google.gl.cash4";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    
	// IAB 결제 모듈에 대한 Helper 변수
    IabHelper mHelper;
	// TAG
	static final String TAG = "AndroidBilling";
	
	/**
	 * Starts the billing chain. Every later step runs in callbacks, so this method returns before
	 * any purchase decision is made.
	 */
	public void InitInApp(){
		/* base64로 인코딩된 앱의 라이센스 키 */
	    // 개발자 센터 -> 앱 선택 -> 서비스 및 API -> 라이센스 키
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Stops with a RuntimeException before the helper is created if the key string still holds
		// that marker text.
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }

        // 안드로이드 빌링을 위한 helper 변수에 알맞은 앱의 라이센스 키 전달
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // 디버그 로그 출력
        mHelper.enableDebugLogging(true);

        // 설정 시작; 이 작업은 비 동기식으로 작업됩니다.
        Log.d(TAG, "Starting setup.");
        // On setup failure only a log line is written, and the activity stays open with no
        // purchase started.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {                	
                	Log.d(TAG, "!result.isSuccess().");                	
                } else
                {

	                Log.d(TAG, "Setup successful. Querying inventory.");
	                // The inventory is queried only after setup succeeds, so mGotInventoryListener
	                // always sees an initialised helper.
	                mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
        // Nulling mHelper after dispose makes onActivityResult's null check send any later result
        // to super.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
	}
	
	/**
	 * Maps the "InAppNum" extra to one SKU and decides between consuming and buying. A failed
	 * query, or a code other than In01 to In05, ends with nothing further done.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            } 
            else {
            	Log.d(TAG, "Query inventory was successful.");

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            	
            	// Read from the intent that started this activity, so the caller must set it next
            	// to Func "InApp"; if it is null, the equals calls throw.
            	String strInAppNum = getIntent().getStringExtra("InAppNum");
            	
            	if (strInAppNum.equals("In01"))
            	{
            		Log.d(TAG, "(InAppNum.equals In01");
            		
            		Purchase gasPurchase = inventory.getPurchase(SKU_ID1);
            		
            		// An owned purchase of the chosen SKU is consumed instead of bought again; for
            		// example, In03 with an owned SKU_ID3 goes to consumeAsync, and In03 with
            		// nothing owned goes to BuyInApp03.
            		if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
                    {
            			 Log.d(TAG, "We have gas. Consuming it.");
                         mHelper.consumeAsync(inventory.getPurchase(SKU_ID1), mConsumeFinishedListener);                    
                    }
                    else
                    {
                    	// Used when the chosen SKU is not in the inventory.
                    	BuyInApp01();
                    }
            	}
            	else if (strInAppNum.equals("In02"))
            	{
            		Log.d(TAG, "(InAppNum.equals In02");
            		
            		Purchase gasPurchase = inventory.getPurchase(SKU_ID2);
            		
            		if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
                    {
            			 Log.d(TAG, "We have gas. Consuming it.");
                         mHelper.consumeAsync(inventory.getPurchase(SKU_ID2), mConsumeFinishedListener);                    
                    }
                    else
                    {
                    	BuyInApp02();
                    }
            	}
            	else if (strInAppNum.equals("In03"))
            	{
            		Log.d(TAG, "(InAppNum.equals In03");
            		
            		Purchase gasPurchase = inventory.getPurchase(SKU_ID3);
            		
            		if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
                    {
            			 Log.d(TAG, "We have gas. Consuming it.");
                         mHelper.consumeAsync(inventory.getPurchase(SKU_ID3), mConsumeFinishedListener);                    
                    }
                    else
                    {
                    	BuyInApp03();
                    }
            	}
            	else if (strInAppNum.equals("In04"))
            	{
            		Log.d(TAG, "(InAppNum.equals In04");
            		
            		Purchase gasPurchase = inventory.getPurchase(SKU_ID4);
            		
            		if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
                    {
            			 Log.d(TAG, "We have gas. Consuming it.");
                         mHelper.consumeAsync(inventory.getPurchase(SKU_ID4), mConsumeFinishedListener);                    
                    }
                    else
                    {
                    	BuyInApp04();
                    }
            	}
            	else if (strInAppNum.equals("In05"))
            	{
            		Log.d(TAG, "(InAppNum.equals In05");
            		
            		Purchase gasPurchase = inventory.getPurchase(SKU_ID5);
            		
            		if (gasPurchase != null && verifyDeveloperPayload(gasPurchase))
                    {
            			 Log.d(TAG, "We have gas. Consuming it.");
                         mHelper.consumeAsync(inventory.getPurchase(SKU_ID5), mConsumeFinishedListener);                    
                    }
                    else
                    {
                    	BuyInApp05();
                    }
            	}
                
            }

            
        }
    };
	/**
	 * Launches the purchase for SKU_ID1 with an empty payload. RC_REQUEST lets onActivityResult
	 * give the returned intent to mHelper, and the outcome goes to mPurchaseFinishedListener.
	 * BuyInApp02 to BuyInApp05 differ only in the SKU.
	 */
	public void BuyInApp01() {
		Log.d(TAG, "Buy purchase button clicked.");
		String payload = "";
		
		//소비되지 않은 인 어 IN_APP 이 있으면 구매 대화상자가 안나올 수 있다. 
		//문제가 된다면 소비되지 않은 IN_APP을 소비여부를 체크하고 소비시켜주면 된다.
		mHelper.launchPurchaseFlow(this, SKU_ID1, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	
	public void BuyInApp02() {
		Log.d(TAG, "Buy purchase button clicked.");
		String payload = "";
				
		//소비되지 않은 인 어 IN_APP 이 있으면 구매 대화상자가 안나올 수 있다. 
		//문제가 된다면 소비되지 않은 IN_APP을 소비여부를 체크하고 소비시켜주면 된다.
		mHelper.launchPurchaseFlow(this, SKU_ID2, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	
	public void BuyInApp03() {
		Log.d(TAG, "Buy purchase button clicked.");
		String payload = "";
						
		//소비되지 않은 인 어 IN_APP 이 있으면 구매 대화상자가 안나올 수 있다. 
		//문제가 된다면 소비되지 않은 IN_APP을 소비여부를 체크하고 소비시켜주면 된다.
		mHelper.launchPurchaseFlow(this, SKU_ID3, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	
	public void BuyInApp04() {
		Log.d(TAG, "Buy purchase button clicked.");
		String payload = "";
		
		//소비되지 않은 인 어 IN_APP 이 있으면 구매 대화상자가 안나올 수 있다. 
		//문제가 된다면 소비되지 않은 IN_APP을 소비여부를 체크하고 소비시켜주면 된다.
		mHelper.launchPurchaseFlow(this, SKU_ID4, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	
	public void BuyInApp05() {
		Log.d(TAG, "Buy purchase button clicked.");
		String payload = "";
		
		//소비되지 않은 인 어 IN_APP 이 있으면 구매 대화상자가 안나올 수 있다. 
		//문제가 된다면 소비되지 않은 IN_APP을 소비여부를 체크하고 소비시켜주면 된다.
		mHelper.launchPurchaseFlow(this, SKU_ID5, RC_REQUEST, mPurchaseFinishedListener, payload);
	}
	

	/**
	 * Reports a completed purchase to Unity by product code. Failures and payloads that fail
	 * verifyDeveloperPayload return before any report.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // 구매가 취소 됐거나 왠일인지 구매가 되지 않음
            if (result.isFailure()) {
            	// Response code 7, logged as already bought, is the only failure that closes the
            	// activity here; every other failure returns and leaves it open.
            	if(result.getResponse() == 7)
            	{
            		Log.d(TAG, "이미 구매 ~~~~~~~~~~~~~");
            		finish();
            	}
            	
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Each SKU is tested with its own if, but a purchase has one SKU, so at most one
            // branch runs.
            if (purchase.getSku().equals(SKU_ID1)) {
                // 기름 사용
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                UnityBinder.PaymentComplite("In01");
            }
            
            if (purchase.getSku().equals(SKU_ID2)) {
                // 기름 사용
                Log.d(TAG, "SKU_ID2------------Purchase is gas. Starting gas consumption.");
                UnityBinder.PaymentComplite("In02");
                // Consumption is started and finish follows right away, without waiting for
                // mConsumeFinishedListener.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                
                finish();
            }
            
            if (purchase.getSku().equals(SKU_ID3)) {
                // 기름 사용
                Log.d(TAG, "SKU_ID3------------Purchase is gas. Starting gas consumption.");
                UnityBinder.PaymentComplite("In03");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                
                finish();
            }
            
            if (purchase.getSku().equals(SKU_ID4)) {
                // 기름 사용
                Log.d(TAG, "SKU_ID4------------Purchase is gas. Starting gas consumption.");
                UnityBinder.PaymentComplite("In04");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                
                finish();
            }
            
            if (purchase.getSku().equals(SKU_ID5)) {
                // 기름 사용
                Log.d(TAG, "SKU_ID5------------Purchase is gas. Starting gas consumption.");
                UnityBinder.PaymentComplite("In05");
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                
                finish();
            }
        }
    };
	
	/**
	 * Only logs the outcome; neither success nor failure changes any state or informs Unity.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // 기름 소비 성공
                Log.d(TAG, "Consumption successful. Provisioning.");
            }

            Log.d(TAG, "End consumption flow.");
        }
    };
    
    /**
     * Gates both consuming owned items and reporting new purchases. The payload is read but its
     * value is not used.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        // 페이로드는 검증하지 않고 모든 구매를 허용
        return true;
    }

	/**
	 * Queries the content URI with no projection and reads the DATA column of the first row only.
	 * It expects at least one row, because moveToNext's result is not checked.
	 */
	public String getPathFromUri(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		String path;
        cursor.moveToNext();
        path = cursor.getString( cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA ) );
        cursor.close();
        return path;
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
        // RESULT_OK with REQUEST_IMAGE_GALLERY is handled here; every other combination, including
        // a cancelled pick, continues to the billing handling below.
        Log.e(UnityBinder.TAG, "Activity Result : resultCode " + resultCode + " requestCode " + requestCode);
        
        if( Activity.RESULT_OK == resultCode )
        {
            switch( requestCode )
            {            
	            case REQUEST_IMAGE_GALLERY:
	            {
	                // data is used without a null check, so a successful gallery result is
	                // expected to carry an intent.
	                contentUri = data.getData();     
	                mCurrentPhotoPath = getPathFromUri(contentUri);
	                Log.e(UnityBinder.TAG, "Gallery : " + mCurrentPhotoPath);
	                Toast.makeText(this.getApplicationContext(), mCurrentPhotoPath, Toast.LENGTH_LONG).show();
	                // Sends the file path to the Unity object "EdithPlugins" through its
	                // "OnImageResult" method.
	                UnityPlayer.UnitySendMessage("EdithPlugins","OnImageResult", mCurrentPhotoPath);
	                mCurrentPhotoPath = null;
	                finish();
	            }
	            // Returns before the billing code below, so only the gallery case skips mHelper.
	            return;
	            
            }
        }
        

        
        // Pass on the activity result to the helper for handling
        Log.d(TAG, "My_onActivityResult(" + requestCode + "," + resultCode + "," + data);
        
        // orderId and productId are read only for logging; handleActivityResult gets the whole
        // intent.
        String strPay = data != null ? data.getStringExtra("orderId") : null;
        Log.d(TAG, "strPay" + strPay);
        
        String strProductId = data != null ? data.getStringExtra("productId") : null;
        Log.d(TAG, "strProductId" + strProductId);
        
		// mHelper 값이 제대로 돼 있고 응답이 맞다면 여기서 모든것을 처리함.
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// Reached when mHelper is null, because InApp was never set up or the helper was
			// already disposed, or when the helper does not handle this request.
			super.onActivityResult(requestCode, resultCode, data);
			
			
		} else {
		    Log.d(TAG, "onActivityResult handled by IABUtil.");
		    
		}
		
		// Runs whether or not the helper handled the result, so every result that reaches the
		// billing branch closes the activity.
		finish();
		

        
	}

}
