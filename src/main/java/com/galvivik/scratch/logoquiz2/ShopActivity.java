package com.galvivik.scratch.logoquiz2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.galvivik.scratch.logoquiz2.dialog.CongratsDialog;
import com.galvivik.scratch.logoquiz2.utils.Analytics;
import com.galvivik.scratch.logoquiz2.utils.Utils;

public class ShopActivity extends FragmentActivity {

	private static String COINS_80 = "coins_80";
	private static String COINS_250 = "coins_250";
	private static String COINS_600 = "coins_600";
	private static String COINS_2000 = "coins_2000";
    private static String COINS_6000 = "coins_6000";

	/**
	 * The amount credited is the reward value, not the number in the SKU id. For example, coins_80
	 * credits 30.
	 */
	private static final int coinReward80 = 30;
	private static final String coinRewardText80 = coinReward80 + "";
	/**
	 * 30 * 6 = 180 coins for coins_250.
	 */
	private static final int coinReward250 = coinReward80 * 6;
	private static final String coinRewardText250 = coinReward250 + "";
	private static final int coinReward600 = 400;
	private static final String coinRewardText600 = coinReward600 + "";
	private static final int coinReward2000 = 900;
	private static final String coinRewardText2000 = coinReward2000 + "";
    /**
     * 30 * 4 * 20 = 2400 coins for coins_6000.
     */
    private static final int coinReward6000 = coinReward80 * 4 * 20;
    private static final String coinRewardText6000 = coinReward6000 + "";

	private String TAG = "GET_MORE_COINS";

	//Helper for the in-app billing
	private IabHelper mHelper;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;


	/**
	 * Activity creation
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);

		Utils.setGradientBackground(findViewById(R.id.ly_main), this, 0.8f);

		setWaitScreen(true);

		Analytics.trackScreenVisit(this, "ShopActivity");

		prepareInApp();
	}


	/**
	 * Prepare the in app purchase
	 */
	private void prepareInApp() {
		//Build the public key
		StringBuffer base64EncodedPublicKey = new StringBuffer("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlOM/bfCqEfxR/WPlq/9Gcx382F/It8FbP1q3qnX/6dxTwi" );
		base64EncodedPublicKey.append("XVMNHKlhC8iYXSQEqAjPr7ZsxeXM2TykVrl3aMs9Is1sRptJtN+3E4leVBSInquvOPJRJYoHK7QYS82GcbHh7GtNA8z+x"      );
		base64EncodedPublicKey.append("06ZH26Kx1eK3qNZVxuKpd9x9zuMaiO0C3mVNR0pBMzEomAzO8n+gHpJMOZVUcgxLrVjlSAHu6ry0vWRAOBeErBr3F8znS/U7"      );
		base64EncodedPublicKey.append("1mGx/lNVA3BCY549Cb7XVdeU8qI58OIb8tGc+y3c1lFitPyEEvJJpjA4wZ4Clf1/CPvawKsEnmxhxWTaYfJN4n1dvcyBqfeluB6aleRk1DwIDAQAB"        );
		// The joined key must contain no space, otherwise the check below throws.
		String base64 = base64EncodedPublicKey.toString();

		// Some sanity checks on the key and the package name
		if ( base64.contains(" ")) {
			throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
		}
		if ( getPackageName().startsWith("com.example")) {
			throw new RuntimeException("Please change the sample's package name! See README.");
		}

		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, base64);

		// debug logging disabled
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener will be called
		// once setup completes.
		Log.d(TAG, "Starting setup.");

		// Setup is asynchronous. The wait screen shown in onCreate stays up until this listener
		// runs, and it is hidden on both success and failure.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if ( !result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d("SetGame.java", "Problem setting up In-app Billing: " + result);
					setWaitScreen(false);
				} else {
					Log.d(TAG, "Setup successful. Querying inventory.");
					// The wait screen is hidden as soon as the query starts, without waiting for
					// the inventory result.
					mHelper.queryInventoryAsync(mGotInventoryListener);
					setWaitScreen(false);
				}
			}
		});
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Is it a failure?
			if ( result.isFailure()) {
				// On failure nothing is consumed, so owned packs stay owned until a later query
				// succeeds.
				return;
			}

            // Any coin pack still owned is consumed here, and the consume listener credits it.
            // Each pack consumed adds its coins and shows its own dialog.
            if(inventory.hasPurchase(COINS_6000)) {
                mHelper.consumeAsync(inventory.getPurchase(COINS_6000), mConsumeFinishedListener);
            }
            if(inventory.hasPurchase(COINS_80)) {
                mHelper.consumeAsync(inventory.getPurchase(COINS_80), mConsumeFinishedListener);
            }
            if(inventory.hasPurchase(COINS_250)) {
                mHelper.consumeAsync(inventory.getPurchase(COINS_250), mConsumeFinishedListener);
            }
            if(inventory.hasPurchase(COINS_600)) {
                mHelper.consumeAsync(inventory.getPurchase(COINS_600), mConsumeFinishedListener);
            }
            if(inventory.hasPurchase(COINS_2000)) {
                mHelper.consumeAsync(inventory.getPurchase(COINS_2000), mConsumeFinishedListener);
            }
		}
	};


	/**
	 * Buy button coin 80
	 *
	 * @param view
	 */
	public void onClickBtn80coins(View view) {
		setWaitScreen(true);
		// The empty string is the developer payload. All buttons share RC_REQUEST and the same
		// listener.
		mHelper.launchPurchaseFlow(ShopActivity.this, COINS_80, RC_REQUEST, mPurchaseFinishedListener, "");
	}


	/**
	 * Buy button coin 250
	 *
	 * @param view
	 */
	public void onClickBtn250coins(View view) {
		setWaitScreen(true);
		mHelper.launchPurchaseFlow(ShopActivity.this, COINS_250, RC_REQUEST, mPurchaseFinishedListener, "");
	}


	/**
	 * Buy button coin 1000
	 *
	 * @param view
	 */
	public void onClickBtn1000coins(View view) {
		setWaitScreen(true);
		// Despite the method name, this buys coins_600, which credits 400 coins.
		mHelper.launchPurchaseFlow(ShopActivity.this, COINS_600, RC_REQUEST, mPurchaseFinishedListener, "");
	}


	/**
	 * Buy button coin 3000
	 *
	 * @param view
	 */
	public void onClickBtn3000coins(View view) {
		setWaitScreen(true);
		// Despite the method name, this buys coins_2000, which credits 900 coins.
		mHelper.launchPurchaseFlow(ShopActivity.this, COINS_2000, RC_REQUEST, mPurchaseFinishedListener, "");
	}


    /**
     * Buy button coin 9000
     *
     * @param view
     */
    public void onClickBtn9000coins(View view) {
        setWaitScreen(true);
        // Despite the method name, this buys coins_6000, which credits 2400 coins.
        mHelper.launchPurchaseFlow(ShopActivity.this, COINS_6000, RC_REQUEST, mPurchaseFinishedListener, "");
    }



	/**
	 * Listener that's called when we finish a purchase
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if ( result.isFailure()) {
				Log.d("SetGame.java", "Error purchasing: " + result);
				Toast.makeText(ShopActivity.this, result.getMessage() + result.getResponse(), Toast.LENGTH_SHORT).show();
				setWaitScreen(false);
				return;
			} else {
				// The coins are credited once the purchase is consumed
				if ( purchase.getSku().equals(COINS_80) || purchase.getSku().equals(COINS_250)
						|| purchase.getSku().equals(COINS_600) || purchase.getSku().equals(COINS_2000)
						|| purchase.getSku().equals(COINS_6000)) {
					// Coins are added only in the consume listener, so a pack stays owned until
					// consumption succeeds.
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	};


	/**
	 * Listener that consume a purchase
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// A failed consume credits nothing, and the purchase stays owned for the inventory
			// query to retry.
			if ( result.isFailure()) {
				Toast.makeText(ShopActivity.this, result.getMessage() + result.getResponse(), Toast.LENGTH_SHORT).show();
				setWaitScreen(false);
				return;
			}
			// An SKU not listed below keeps "0", so the balance is unchanged but the dialog still
			// shows.
			String coins = "0";
			if ( purchase.getSku().equals(COINS_80)) {
				coins = coinRewardText80;
			} else if ( purchase.getSku().equals(COINS_250)) {
				coins = coinRewardText250;
			} else if ( purchase.getSku().equals(COINS_600)) {
				coins = coinRewardText600;
			} else if ( purchase.getSku().equals(COINS_2000)) {
				coins = coinRewardText2000;
			} else if ( purchase.getSku().equals(COINS_6000)) {
                coins = coinRewardText6000;
            }
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// commit() writes synchronously, so the new balance is stored before the dialog
			// appears. The read and the write are separate steps and not atomic.
			pref.edit().putInt("pref_coins", pref.getInt("pref_coins", 0) + Integer.parseInt(coins)).commit();

			//Show dialog congrats
			CongratsDialog congratsDialog = new CongratsDialog();
			congratsDialog.setCoins(coins);
			congratsDialog.setCancelable(false);
			congratsDialog.show(getSupportFragmentManager(), "dialog_fragment");

			//End the wait screen
			setWaitScreen(false);
		}
	};


	/**
	 * Back button
	 *
	 * @param view
	 */
	public void onClickQuit(View view) {
		finish();
	}



	/**
	 * Show or not the wait screen
	 *
	 * @param set
	 */
	void setWaitScreen(boolean set) {
		// The main layout and the wait layout are always shown one at a time, never both.
		findViewById(R.id.lyMainGetScans).setVisibility(set ? View.GONE : View.VISIBLE);
		findViewById(R.id.lyWaitGetScans).setVisibility(set ? View.VISIBLE : View.GONE);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if ( !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}



	/**
	 * Back button
	 *
	 * @param view
	 */
	public void onClickBackButton(View view) {
		onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			mHelper.dispose();
		}
		// Cleared so the helper is never disposed twice.
		mHelper = null;
	}



}
