/*
 * Answers each inventory query and consume call at once, on the calling thread, with
 * BILLING_UNAVAILABLE. The library helper does this work asynchronously and checks setup first.
 */
package f.a.a.l;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for the in-app billing v3 helper, which no registry serves: billing is unavailable, so
 * every query and consumption fails and nothing is ever bought.
 */
public class IabHelper {
    public static final int BILLING_UNAVAILABLE = 3;

    public boolean mDebugLog, mSetupDone, mDisposed;
    public Context mContext;
    public ServiceConnection mServiceConnection;
    public int mRequestCode;
    public OnIabPurchaseFinishedListener mPurchaseListener;
    public String mPurchasingItemType;
    public String mPublicKey;
    /** The billing service; never connected here. */
    public BillingService mService;

    public interface BillingService {
        Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public IabHelper(Context context, String publicKey) {
        mContext = context.getApplicationContext();
        mPublicKey = publicKey;
    }

    public void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of.");
    }

    public void checkSetupDone(String operation) {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Empty here, whereas the library helper throws if another async operation is still running.
     */
    public void flagStartAsync(String operation) {
    }

    public void flagEndAsync() {
    }

    public int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        return code == null ? 0 : ((Number) code).intValue();
    }

    public static String getResponseDesc(int code) {
        return code == BILLING_UNAVAILABLE ? "Billing Unavailable" : "Error " + code;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"), null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
    }
}
