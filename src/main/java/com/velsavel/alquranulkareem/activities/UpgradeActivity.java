/*
 * Runs one in-app purchase for the SKU named in the launching intent, driving the Play billing
 * service through an IabHelper whose fields this activity reads and writes directly. onCreate
 * calls startPurchase, which binds the billing service; when setup succeeds it registers a
 * purchases-updated receiver and queries the inventory. The inventory listener consumes or accepts
 * a purchase the user already owns, or starts launchPurchaseFlow, whose result comes back through
 * onActivityResult to the purchase listener and, for donations, on to the consume listener. Most
 * outcomes end in a dialog whose button finishes the activity, and setResult reports RESULT_OK
 * only when updateUi runs. Every callback checks mHelper first because onDestroy sets it to null.
 */
package com.velsavel.alquranulkareem.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.velsavel.alquranulkareem.R;

import f.a.a.l.IabBroadcastReceiver;
import f.a.a.l.IabHelper;
import f.a.a.l.IabResult;
import f.a.a.l.Inventory;
import f.a.a.l.Purchase;
import f.a.a.l.IabServiceConnection;

import j.w.z;

import org.json.JSONException;

/**
 * Implements the broadcast listener so the IabBroadcastReceiver registered after setup can call
 * receivedBroadcast.
 */
public class UpgradeActivity extends Activity implements IabBroadcastReceiver.Listener {
    public static final String TAG = UpgradeActivity.class.getSimpleName();

    /**
     * Null until startPurchase runs with a network connection, and null again after onDestroy;
     * each billing callback tests it before doing anything.
     */
    public IabHelper mHelper;
    /**
     * Chooses every branch below: "al_quran_premium" is kept as an owned upgrade, while the four
     * donation SKUs are consumed so they can be bought again.
     */
    public String skuPackage;
    /**
     * Registered only after billing setup succeeds, so onDestroy unregisters it only when it is
     * non-null.
     */
    public IabBroadcastReceiver mBroadcastReceiver;
    public BroadcastReceiver myPromoReceiver;

    /**
     * Because back is swallowed, the activity closes only through a dialog button that calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is ignored.
    }

    /*
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is added to the window, so it stays ahead of anything that
        // shows a dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stops a touch outside the window from closing the activity while the billing flow is
        // still in progress.
        setFinishOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        Intent intent = getIntent();
        // Read before startPurchase, because every listener compares this value against the known
        // SKUs.
        skuPackage = intent.getStringExtra("arg_sku_package");

        startPurchase();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs after consumeAsync. A consumed donation reports RESULT_CANCELED and shows the thanks
     * dialog; any other SKU, such as a premium purchase with an empty payload, is reported as a
     * successful upgrade through updateUi.
     */
    public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }

            if (result.isSuccess()) { // If purchase consumed successfully

                // Same four donation SKUs as in the other listeners; a new donation SKU has to be
                // added to every one of these checks.
                if (skuPackage.equals("al_quran_donation")
                        || skuPackage.equals("al_quran_donation_2")
                        || skuPackage.equals("al_quran_donation_3")
                        || skuPackage.equals("al_quran_donation_4")) {

                    setReturnResult(false);

                    // show dialog
                    showMessageDialog(
                            "Operation Complete!",
                            "Thanks a lot for your support. May Almighty ALLAH bless your (+ our) heart with Madina!  Aameen."
                    );

                } else {

                    updateUi();
                }

            } else {

                complain("Error while consuming ...");
            }
        }
    };

    /**
     * Receives the inventory query started after setup and again from receivedBroadcast. Each
     * branch returns when an owned purchase was handled; otherwise control falls through to
     * launchPurchaseFlow to buy the SKU.
     */
    public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (mHelper == null) {
                complain("Could not set up in-app billing.");
                return;
            }

            if (!result.isSuccess()) {
                complain("Problem setting up in-app billing");
                return;
            }

            // For premium: an owned purchase with an empty payload is consumed, and the consume
            // listener then calls updateUi. A payload equal to "purchase_payload" goes straight to
            // updateUi. Any other payload returns with no dialog.
            if (skuPackage.equals("al_quran_premium")) {
                Purchase purchasePremium = inventory.mPurchaseMap.get("al_quran_premium");
                if (purchasePremium != null) {
                    if (purchasePremium.mDeveloperPayload.isEmpty()) {
                        mHelper.consumeAsync(purchasePremium, mConsumeFinishedListener);
                    } else {
                        if (verifyDeveloperPayload(purchasePremium)) {
                            updateUi();
                        }
                    }
                    return;
                }

            } else if (skuPackage.equals("al_quran_donation")) {

                // An owned donation with the expected payload is consumed before a new one can be
                // bought; without one, or with another payload, the code falls through to a new
                // purchase.
                Purchase donationPurchase = inventory.mPurchaseMap.get("al_quran_donation");
                if (donationPurchase != null && verifyDeveloperPayload(donationPurchase)) {
                    mHelper.consumeAsync(inventory.mPurchaseMap.get("al_quran_donation"), mConsumeFinishedListener);
                    return;
                }

            } else if (skuPackage.equals("al_quran_donation_2")) {

                Purchase donationPurchase = inventory.mPurchaseMap.get("al_quran_donation_2");
                if (donationPurchase != null && verifyDeveloperPayload(donationPurchase)) {
                    mHelper.consumeAsync(inventory.mPurchaseMap.get("al_quran_donation_2"), mConsumeFinishedListener);
                    return;
                }

            } else if (skuPackage.equals("al_quran_donation_3")) {

                Purchase donationPurchase = inventory.mPurchaseMap.get("al_quran_donation_3");
                if (donationPurchase != null && verifyDeveloperPayload(donationPurchase)) {
                    mHelper.consumeAsync(inventory.mPurchaseMap.get("al_quran_donation_3"), mConsumeFinishedListener);
                    return;
                }

            } else if (skuPackage.equals("al_quran_donation_4")) {

                Purchase donationPurchase = inventory.mPurchaseMap.get("al_quran_donation_4");
                if (donationPurchase != null && verifyDeveloperPayload(donationPurchase)) {
                    mHelper.consumeAsync(inventory.mPurchaseMap.get("al_quran_donation_4"), mConsumeFinishedListener);
                    return;
                }
            }

            /*
             * Initiate purchase flow here.
             */
            launchPurchaseFlow();
        }
    };

    /**
     * Called with a null purchase when launchPurchaseFlow fails, and from onActivityResult for
     * every result of the buy intent. The failure message depends only on which SKU group
     * skuPackage belongs to.
     */
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (mHelper == null) {
                complain("Could not set up in-app billing.");
                return;
            }

            if (!result.isSuccess()) {

                if (skuPackage.equals("al_quran_premium")) {
                    complain("Upgrade failed.");
                } else if (skuPackage.equals("al_quran_donation")
                        || skuPackage.equals("al_quran_donation_2")
                        || skuPackage.equals("al_quran_donation_3")
                        || skuPackage.equals("al_quran_donation_4")) {
                    complain("Donation failed.");
                } else {
                    complain("Operation failed.");
                }

                return;
            } else {

                // An empty payload is consumed at once, before the payload and SKU checks below,
                // and the consume listener then decides what to show.
                if (purchase.mDeveloperPayload.isEmpty()) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    return;
                }

                // The payload must be the exact extraData string that launchPurchaseFlow sent with
                // the buy intent.
                if (!verifyDeveloperPayload(purchase)) {
                    complain("Error purchasing. Authenticity verification failed.");
                    return;
                }

                String sku = purchase.mSku;
                // When the returned SKU differs from skuPackage, nothing is consumed and no dialog
                // appears.
                if (sku.equals(skuPackage)) {

                    if (skuPackage.equals("al_quran_donation")
                            || skuPackage.equals("al_quran_donation_2")
                            || skuPackage.equals("al_quran_donation_3")
                            || skuPackage.equals("al_quran_donation_4")) {

                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    } else if (skuPackage.equals("al_quran_premium")) {

                        /*
                         * Show success message to user
                         */
                        updateUi();
                    }
                }
            }
        }
    };

    /*
     * Starts the Google Play purchase flow for the selected SKU.
     */
    private void launchPurchaseFlow() {

        // The null check comes first because the helper fields used below would be unreachable
        // without it.
        if (mHelper == null) {
            complain("Could not set up in-app billing.");
            return;
        }

        // This local copy shadows the field, so the rest of the method works on one helper even if
        // the field changes.
        IabHelper mHelper = this.mHelper;
        final String sku = skuPackage;
        final int requestCode = 1241;
        final IabHelper.OnIabPurchaseFinishedListener listener = mPurchaseFinishedListener;
        String extraData = "purchase_payload";

        mHelper.checkNotDisposed();
        mHelper.checkSetupDone("launchPurchaseFlow");
        // Marks an async operation as started. Each failure path below calls flagEndAsync, and on
        // success onActivityResult ends it.
        mHelper.flagStartAsync("launchPurchaseFlow");

        IabResult result;

        try {
            // Asks billing API version 3 for an "inapp" buy intent for this package and SKU, with
            // extraData attached as the developer payload that verifyDeveloperPayload later
            // checks.
            Bundle buyIntentBundle = mHelper.mService.getBuyIntent(3, mHelper.mContext.getPackageName(),
                    sku, "inapp", extraData);
            int response = mHelper.getResponseCodeFromBundle(buyIntentBundle);
            // Any response other than 0 goes to the purchase listener as a failure with a null
            // purchase, so the user sees the SKU group's failure dialog.
            if (response != 0) {
                IabHelper.getResponseDesc(response);
                mHelper.flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stores the request code, listener and item type on the helper so onActivityResult
            // can match this request and parse the purchase with the right type.
            mHelper.mRequestCode = requestCode;
            mHelper.mPurchaseListener = listener;
            mHelper.mPurchasingItemType = "inapp";
            // The three zero arguments mean no flags are changed on the launched intent.
            startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), Integer.valueOf(0),
                    Integer.valueOf(0), Integer.valueOf(0));

        } catch (IntentSender.SendIntentException e) {
            mHelper.flagEndAsync();

            // Failing to send the intent is reported like any other purchase failure, through the
            // same listener.
            result = new IabResult(-1004,
                    "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);

        } catch (RemoteException e) {
            mHelper.flagEndAsync();

            result = new IabResult(-1001,
                    "Remote exception while starting purchase flow");
            if (listener != null) listener.onIabPurchaseFinished(result, null);

        }
    }

    /** Verifies the developer payload of a purchase. */
    private boolean verifyDeveloperPayload(Purchase p) {
        // Returns true only on an exact match with "purchase_payload".
        String payload = p.mDeveloperPayload;
        return payload.equals("purchase_payload");
    }

    /*
     * Handles the result of the purchase flow started by launchPurchaseFlow().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // After onDestroy there is no helper, so late results are dropped without calling super.
        if (mHelper == null) return;

        IabHelper helper = this.mHelper;
        // Only the code stored by launchPurchaseFlow is handled here; any other request code goes
        // to the superclass.
        if (requestCode == helper.mRequestCode) {

            helper.checkNotDisposed();
            helper.checkSetupDone("handleActivityResult");
            // Ends the async flag set in launchPurchaseFlow, whatever the outcome below.
            helper.flagEndAsync();

            IabResult result;
            // A null intent is a failure with a null purchase and stops here.
            if (intent == null) {
                result = new IabResult(-1002, "Null data in IAB result");
                if (helper.mPurchaseListener != null)
                    helper.mPurchaseListener.onIabPurchaseFinished(result, null);
                return;
            }

            Bundle bundle = intent.getExtras();
            // The code may come as an Integer or a Long. For example, a Long 7 becomes int 7 and
            // an absent key becomes 0, while any other type throws.
            Object responseCodeObj = bundle.get("RESPONSE_CODE");
            int responseCode;
            if (responseCodeObj == null) {
                // No response code in the intent, treated as OK
                responseCode = 0;
            } else if (responseCodeObj instanceof Integer) {
                responseCode = ((Integer) responseCodeObj).intValue();
            } else if (responseCodeObj instanceof Long) {
                responseCode = (int) ((Long) responseCodeObj).longValue();
            } else {
                throw new RuntimeException("Unexpected type for intent response code: " + responseCodeObj.getClass().getName());
            }

            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only RESULT_OK with response 0 counts as a purchase; other combinations are handled
            // in the branches below.
            if (resultCode == Activity.RESULT_OK && responseCode == 0) {

                String itemType = helper.mPurchasingItemType;
                // Both the purchase JSON and its signature are needed; if either is missing the
                // listener gets a failure.
                if ((purchaseData == null) || (dataSignature == null)) {
                    intent.getExtras().toString();
                    result = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                    if (helper.mPurchaseListener != null)
                        helper.mPurchaseListener.onIabPurchaseFinished(result, null);
                    return;
                }

                Purchase purchase;
                try {
                    // Parses the JSON using the item type stored by launchPurchaseFlow; malformed
                    // data leads to the JSONException branch.
                    purchase = new Purchase(itemType, purchaseData, dataSignature);
                    String sku = purchase.mSku;

                    // Verify signature
                    if (!z.a(helper.mPublicKey, purchaseData, dataSignature)) {
                        // A failed check still passes the parsed purchase to the listener, but its
                        // failed result leads to the failure dialog.
                        result = new IabResult(-1003, "Signature verification failed for sku " + sku);
                        if (helper.mPurchaseListener != null)
                            helper.mPurchaseListener.onIabPurchaseFinished(result, purchase);
                        return;
                    }

                } catch (JSONException e) {
                    result = new IabResult(-1002, "Failed to parse purchase data.");
                    if (helper.mPurchaseListener != null)
                        helper.mPurchaseListener.onIabPurchaseFinished(result, null);
                    return;
                }

                // Only now does the purchase listener get a success result, and there it checks
                // the payload and the SKU.
                if (helper.mPurchaseListener != null) {
                    result = new IabResult(0, "Success");
                    helper.mPurchaseListener.onIabPurchaseFinished(result, purchase);
                }

            } else if (resultCode == Activity.RESULT_OK) {
                IabHelper.getResponseDesc(responseCode);
                if (helper.mPurchaseListener != null) {
                    result = new IabResult(responseCode, "Problem purchashing item.");
                    helper.mPurchaseListener.onIabPurchaseFinished(result, null);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                IabHelper.getResponseDesc(responseCode);

                // A user cancel reaches the listener as a failure, so it shows the "Upgrade
                // failed." or "Donation failed." dialog.
                result = new IabResult(-1005, "User canceled.");
                if (helper.mPurchaseListener != null)
                    helper.mPurchaseListener.onIabPurchaseFinished(result, null);

            } else {
                Integer.toString(resultCode);
                IabHelper.getResponseDesc(responseCode);

                // Any other activity result code counts as an unknown response and is reported as
                // a failure.
                result = new IabResult(-1006, "Unknown purchase response.");
                if (helper.mPurchaseListener != null)
                    helper.mPurchaseListener.onIabPurchaseFinished(result, null);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /*
      * shows message dialog
      */
    private void showMessageDialog(String header, String message) {
        // Not cancelable, and OK both dismisses and finishes, so callers set the activity result
        // before calling this.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(header);
        builder.setMessage(message);
        builder.setCancelable(false);

        // add a button
        DialogInterface.OnClickListener onOKClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        };
        String okButton = "OK";
        builder.setPositiveButton(okButton, onOKClickListener);

        // create and show the alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*
     * shows upgrade dialog
     */
    private void showUpgradeDialog() {
        // Upgrade runs the whole setup again through startPurchase; Cancel finishes with whatever
        // result was last set.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Ads!");
        builder.setMessage("Pro version has no ads, upgrade now!");
        builder.setCancelable(false);

        // add the upgrade button
        DialogInterface.OnClickListener onUpgradeClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startPurchase();
                dialog.dismiss();
            }
        };
        builder.setPositiveButton("Upgrade", onUpgradeClickListener);

        // add the cancel button
        DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        };
        builder.setNegativeButton("Cancel", onCancelClickListener);

        // create and show the alert dialog
        builder.create().show();
    }

    /*
     * Sets up in-app billing and starts the purchase when a connection is available.
     */
    private void startPurchase() {
        // Without a connection no helper is created, mHelper stays null, and the activity finishes
        // with RESULT_CANCELED once OK is pressed.
        if (quran.ui.QuranData.isNetworkAvailable(getApplicationContext())) {
            IabHelper helper = new IabHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
            this.mHelper = helper;

            // enable debug logging
            helper.checkNotDisposed();
            // Turns on the helper's debug logging for everything that follows.
            helper.mDebugLog = true;

            IabHelper mHelper = this.mHelper;
            // Runs once binding has finished or failed. The receiver is registered and the
            // inventory queried only after setup succeeds.
            IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        complain("Problem setting up in-app billing");
                        return;
                    }

                    // Checks the field rather than the local copy, since onDestroy may have set it
                    // to null before setup finished.
                    if (UpgradeActivity.this.mHelper == null) {
                        complain("Could not set up in-app billing.");
                        return;
                    }

                    // Listen for purchases made outside of the app
                    mBroadcastReceiver = new IabBroadcastReceiver(UpgradeActivity.this);
                    // Picks up purchases made outside this activity so receivedBroadcast can query
                    // the inventory again.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    UpgradeActivity.this.mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            };

            // bind to the billing service
            mHelper.checkNotDisposed();
            // A helper can be set up only once; startPurchase makes a fresh helper each time, so
            // this check passes.
            if (mHelper.mSetupDone) {
                throw new IllegalStateException("IAB helper is already set up.");
            }
            // The connection is given the setup listener that it reports to.
            mHelper.mServiceConnection = new IabServiceConnection(mHelper, setupListener);

            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Restricting the intent to the Play Store package makes only that app's billing
            // service a match.
            serviceIntent.setPackage("com.android.vending");
            // If no service answers the intent, the setup listener gets a failing result at once
            // and shows an error instead of waiting for a bind.
            if (!mHelper.mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
                mHelper.mContext.bindService(serviceIntent, mHelper.mServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                setupListener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
            }
        } else {
            setReturnResult(false);
            showMessageDialog("Message!", "No Internet Connection");
        }
    }

    /**
     * Queries the inventory again so a purchase made elsewhere runs through the same branches as
     * at startup.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only if setup got far enough to register the receiver.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        // Release the billing helper and its service connection
        if (mHelper != null) {
            // Tears the helper down field by field, unbinding only when both the connection and
            // the context are still set.
            mHelper.mSetupDone = false;

            if (mHelper.mServiceConnection != null) {
                if (mHelper.mContext != null) {
                    mHelper.mContext.unbindService(mHelper.mServiceConnection);
                }
            }
            mHelper.mDisposed = true;
            mHelper.mContext = null;
            mHelper.mServiceConnection = null;
            mHelper.mService = null;
            mHelper.mPurchaseListener = null;

            // Clearing the field makes any billing callback that arrives later return early.
            mHelper = null;
        }
    }

    /*
     * Shows an error message and marks the result as failed
     */
    private void complain(String message) {
		// Records a failed result before the dialog appears, because OK on that dialog finishes
		// the activity.
		setReturnResult(false);
        showMessageDialog(
        		"Error!",
        		message
        );
    }

    /*
     * Sets the result returned to the calling activity
     */
    private void setReturnResult(boolean isSuccess) {

		Intent intent = new Intent();

		// true gives RESULT_OK and false gives RESULT_CANCELED, always with an empty intent and no
		// extras.
		int result = isSuccess? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		this.setResult(result, intent);
	}

	/*
     *  Show dialog on success
     */
    private void updateUi() {

        // set return result
        setReturnResult(true);

		/*
         * Show success message to user
		 */
        showMessageDialog(
                "Message!",
                "Congratulations, " + getResources().getString(R.string.app_name) + " Application has been upgraded successfully!"
        );
    }
}
