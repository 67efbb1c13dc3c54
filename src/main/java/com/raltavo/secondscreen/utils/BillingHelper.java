/*
 * Wraps an in-app billing helper for one Activity and reports each setup, purchase and consume
 * step to a caller's listener as a single success flag. initialize either builds the IabHelper and
 * starts its setup, or, if a helper already exists or setup is under way, polls on a Handler every
 * 100 ms until mInitializing clears and then re-queries the inventory. Each successful inventory
 * query replaces the cached mInventory that isPurchased, getReceipt and consume read. Each failed
 * query disposes the helper, so the next initialize starts over. While a purchase is in flight,
 * the mPurchasing flag turns away both initialize and a second purchase.
 */
package com.raltavo.secondscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.utils.iab.IabHelper;
import com.raltavo.secondscreen.utils.iab.IabResult;
import com.raltavo.secondscreen.utils.iab.Inventory;
import com.raltavo.secondscreen.utils.iab.Purchase;
import com.raltavo.secondscreen.utils.iab.SkuDetails;

import java.util.ArrayList;

public class BillingHelper {

	/**
	 * Handed to the IabHelper constructor each time initializeIabHelper builds a helper.
	 */
	private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"; 
	
	private Activity mActivity;
	private IabHelper mIabHelper;
	/**
	 * Null until the first successful inventory query; until then isPurchased returns false and
	 * getReceipt returns null. dispose does not clear it.
	 */
	private Inventory mInventory;
	/**
	 * Created in the constructor, so its polling runnables run on the thread that built this
	 * object, and that thread needs a Looper.
	 */
	private Handler mInitializingHandler;
	
	
	/**
	 * Set from the start of initializeIabHelper until its setup callback runs; the polling loop in
	 * initialize waits on it.
	 */
	private boolean mInitializing;
	/**
	 * Set when a purchase flow starts, and cleared when the flow fails or when its follow-up
	 * inventory query returns.
	 */
	private boolean mPurchasing;

	public interface OnBillingSetupFinishedListener {
		void onBillingSetupFinished(boolean success);
	}
	
	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(boolean success);
	}
	
	public interface OnConsumeFinishedListener {
		void onConsumeFinished(boolean success);
	}
	
	public interface OnPriceReceivedListener {
		void onPriceReceived(String itemId, String price);
	}
	
	public BillingHelper(Activity activity) {
		mActivity = activity;
		mInitializingHandler = new Handler();
	}
	
	public void initialize( final OnBillingSetupFinishedListener listener ) {
		// While a purchase is pending the call is dropped, and the listener is never called.
		if( !mPurchasing ) {
			if (mIabHelper == null && !mInitializing) {
				initializeIabHelper(listener);
			} else {
				// A helper already exists or is being set up. A zero-delay post moves the check
				// onto the Handler's thread, where it re-posts itself until setup ends and then
				// only refreshes the inventory.
				mInitializingHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mInitializing) {
							mInitializingHandler.postDelayed(this, 100);
						} else {
							try {
								mIabHelper.queryInventoryAsync(new QueryInventoryFinished(listener));
							} catch (IllegalStateException e) {
								// mIabHelper not initialized
								initializeIabHelper(listener);
							}
						}
					}
				}, 0);
			}
		}
	}
	
	private void initializeIabHelper(final OnBillingSetupFinishedListener listener) {
		// Raised before the helper exists, so a concurrent initialize sees setup in progress and
		// polls instead of creating a second helper.
		mInitializing = true;
		mIabHelper = new IabHelper( mActivity, BASE_64_ENCODED_PUBLIC_KEY );
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// On failure the helper is kept, so isInitialized stays true and a later
				// initialize takes the polling path.
				if( result.isFailure() ) {
					mInitializing = false;
					listener.onBillingSetupFinished( false );
				} else {
					// The query is issued before the flag drops, and its QueryInventoryFinished
					// callback caches the inventory and reports to the listener.
					mIabHelper.queryInventoryAsync( new QueryInventoryFinished(listener));
					mInitializing = false;
				}
			}
		});
	}

	/**
	 * True as soon as a helper object exists, including during setup and after a failed setup;
	 * only dispose turns it back to false.
	 */
	public boolean isInitialized() {
		return mIabHelper != null;
	}

	public boolean isPurchased( String itemId ) {
		return mInventory != null ? mInventory.hasPurchase( itemId ) : false;
	}

	/**
	 * Returns the cached purchase's original JSON, or null when no inventory is cached or the item
	 * is not owned.
	 */
	public String getReceipt( String itemId ) {
		String receipt = null;

		if( (mInventory != null) && mInventory.hasPurchase( itemId ) ) {
			Purchase purchase = mInventory.getPurchase( itemId );
			receipt = purchase.getOriginalJson();
		}

		return receipt;
	}
	
	/**
	 * Looks up the price of one item through a separate inventory query whose result is not stored
	 * in mInventory. On failure the listener gets a null price; if the query succeeds without
	 * details for the item, the listener is not called.
	 */
	public void getItemPrice( final String itemId, final OnPriceReceivedListener listener ) {
		final ArrayList<String> itemList = new ArrayList<String>();
		itemList.add( itemId );

		mIabHelper.queryInventoryAsync( true, itemList, new IabHelper.QueryInventoryFinishedListener() {
	        @Override
	        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        	if( result.isFailure() ) {
	        		listener.onPriceReceived( itemId, null );
	            } else if( inventory.hasDetails( itemId ) ) {
	            	SkuDetails details = inventory.getSkuDetails( itemId );
	            	String price = details.getPrice();
        			
        			listener.onPriceReceived( itemId, price );
	            }
	        }
	    });
	}
	
	/**
	 * Only one purchase runs at a time; a call made while mPurchasing is set is ignored without
	 * calling the listener.
	 */
	public void purchase( final String itemId, int requestCode, final OnPurchaseFinishedListener listener ) {
		if( !mPurchasing ) {
			mPurchasing = true;
			mIabHelper.launchPurchaseFlow( mActivity, itemId, requestCode,
					new IabHelper.OnIabPurchaseFinishedListener() {
            			@Override
            			public void onIabPurchaseFinished(IabResult result, Purchase info) {
            				if( result.isFailure() ) {
            					mPurchasing = false;
            					listener.onPurchaseFinished( false );
            				} else {
		            			// After a successful flow the full inventory is fetched again, so
		            			// mInventory already holds the new purchase when the listener
		            			// hears success.
		            			mIabHelper.queryInventoryAsync( new IabHelper.QueryInventoryFinishedListener() {
					                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					                	// Cleared before the result is checked, so a failed query
					                	// also ends the purchasing state.
					                	mPurchasing = false;
					                	
										if( result.isFailure() ) {
											dispose();
											listener.onPurchaseFinished( false );
										} else {
											mInventory = inventory;
											listener.onPurchaseFinished( true );
										}
					                }
					            });
            				}
            			}
	        		});
		}
	}
	
	/**
	 * Forwards an activity result, carrying the request code given to purchase, to the helper and
	 * returns the helper's answer.
	 */
	public boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
		return mIabHelper.handleActivityResult( requestCode, resultCode, data );
	}

	public void consume( final String itemId, final OnConsumeFinishedListener listener ) {
		// Acts only on items found in the cached inventory; otherwise the listener is not called.
		if( mInventory.hasPurchase( itemId ) ) {
			Purchase purchase = mInventory.getPurchase( itemId );
			mIabHelper.consumeAsync( purchase, new IabHelper.OnConsumeFinishedListener() {
		        public void onConsumeFinished(Purchase purchase, IabResult result) {
		        	if( result.isFailure() ) {
		        		// A failure at either step disposes the helper, so the next initialize
		        		// builds a new one.
		        		dispose();
		        		listener.onConsumeFinished( false );
		        	} else {
		        		// Re-querying after a successful consume refreshes mInventory, so
		        		// isPurchased reflects the consumed item.
		        		mIabHelper.queryInventoryAsync( new IabHelper.QueryInventoryFinishedListener() {
			        	    @Override
			        	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			        	        if( result.isFailure() ) {
			        	        	dispose();
			        	        	listener.onConsumeFinished( false );
			        	        } else {
			        	        	mInventory = inventory;
			        	        	listener.onConsumeFinished( true );
			        	        }
			        	    }
			        	} );
		        	}
		        }
		    } );
		}
	}
	
	/**
	 * Nulling the field makes repeat calls harmless and makes the next initialize build a fresh
	 * helper; the cached inventory is left as it was.
	 */
	public void dispose() {
		if( mIabHelper != null ) {
			mIabHelper.dispose();
			mIabHelper = null;
		}
	}
	
	/**
	 * Stores the flag under a resource-named key in the private user-preferences file; commit
	 * writes synchronously.
	 */
	public static void setConsumeFailed(Context context, boolean failed) {
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.SP_USER_PREFERENCES), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(context.getString(R.string.SP_CONSUME_FAILED), failed);
		editor.commit();
	}
	
	/**
	 * Reads the flag written by setConsumeFailed, defaulting to false when it was never set.
	 */
	public static boolean consumeFailed(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.SP_USER_PREFERENCES), Context.MODE_PRIVATE);
		return preferences.getBoolean(context.getString(R.string.SP_CONSUME_FAILED), false);
	}
	
	/**
	 * Shared by both initialize paths: it either caches the inventory and reports success, or
	 * disposes the helper and reports failure.
	 */
	private class QueryInventoryFinished implements IabHelper.QueryInventoryFinishedListener {

		private final OnBillingSetupFinishedListener mListener;
		
		public QueryInventoryFinished(OnBillingSetupFinishedListener listener) {
			mListener = listener;
		}
		
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if( result.isFailure() ) {
				dispose();
				mListener.onBillingSetupFinished( false );
			} else {
				mInventory = inventory;
				mListener.onBillingSetupFinished( true );
			}
		}
	};
	
}
