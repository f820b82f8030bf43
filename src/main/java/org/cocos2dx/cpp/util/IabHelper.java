/*
 * Runs in-app purchases through a remote billing service bound at setup. startSetup must report
 * success before queryInventoryAsync or launchPurchaseFlow can work, because both answer with an
 * error while mService is null. A purchase runs in two halves: launchPurchaseFlow records the
 * request code, SKU and listener, and the host activity must pass its activity result to
 * handleActivityResult, which hands the outcome to that listener once. dispose unbinds the service
 * and forgets it along with any pending listener.
 */
package org.cocos2dx.cpp.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's client of the Play Store's in-app billing service (version 3): binds to it, queries
 * the owned in-app items, and runs the purchase flow through the Play Store's purchase screen.
 */
public class IabHelper {

    private static final String TAG = IabHelper.class.getSimpleName();

    /**
     * Only these four response codes are named here; other codes from the service pass through
     * IabResult unchanged.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Context mContext;
    private IInAppBillingService mService = null;
    /**
     * Non-null only once startSetup has found a service to bind, which tells dispose whether to
     * unbind.
     */
    private ServiceConnection mServiceConn = null;

    /**
     * State of the single purchase flow in progress; a second launch overwrites the first one's
     * listener and SKU.
     */
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener = null;

    public IabHelper(Context context) {
        mContext = context;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // If no installed service answers the bind action, the listener hears BILLING_UNAVAILABLE
        // at once on the caller's thread and nothing is bound.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Stays BILLING_UNAVAILABLE if the binder gave no interface or the support check
                // threw.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "startSetup() - the billing service failed.", e);
                }
                // Any answer other than OK drops the service, so later calls report an error
                // instead of using it.
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    mService = null;
                }
                listener.onIabSetupFinished(new IabResult(response, null));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // The outcome arrives later through onServiceConnected, never from inside this call.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Runs the paged query on a new thread, since remote calls may block. The result and inventory
     * are then delivered on the main thread through a Handler on the main looper. After a failure,
     * the inventory still holds whatever pages were read before it.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final Inventory inventory = new Inventory();
                final IabResult result = queryPurchases(inventory);
                handler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }).start();
    }

    private IabResult queryPurchases(Inventory inventory) {
        // Read once into a local, so that a disconnect or dispose clearing the field midway can't
        // change the service used between pages.
        IInAppBillingService service = mService;
        if (service == null) {
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR, null);
        }
        try {
            String continuationToken = null;
            // The service returns owned items in pages, and each answer's continuation token asks
            // for the next one. A null token ends the loop, so two pages mean two getPurchases
            // calls.
            do {
                Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP,
                        continuationToken);
                int response = owned.getInt(RESPONSE_CODE);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, null);
                }
                ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                for (String purchaseData : purchaseDataList) {
                    // Purchases are keyed by SKU, so if an SKU repeats, the last one read is kept.
                    inventory.addPurchase(new Purchase(purchaseData));
                }
                continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continuationToken != null);
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "queryInventoryAsync() - the owned items could not be read.", e);
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR, null);
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, null);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        // Without a working service, the listener is told ERROR at once and nothing is recorded.
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, sku), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, "");
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Saved just before the purchase screen starts, so handleActivityResult can match the
            // request code and knows which SKU the flow was for.
            mRequestCode = requestCode;
            mPurchasingSku = sku;
            mPurchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            Log.e(TAG, "launchPurchaseFlow() - the purchase screen could not be started.", e);
            // Clears a listener that may have been stored just before startIntentSenderForResult
            // threw, so a stray activity result can't call it.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, sku), null);
        }
    }

    /** Returns true when the result belongs to the purchase flow and was handed to its listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no flow waiting, leaves the result to the caller. Before any
        // launch mRequestCode is 0, but the null listener still rejects the result.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before calling out, so each flow's listener is called at most once, even if it
        // starts another purchase.
        mPurchaseListener = null;

        // A missing code in the data reads as 0, which counts as OK.
        int response = (data == null) ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, 0);
        String purchaseData = (data == null) ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // Other outcomes: canceled becomes USER_CANCELED (1), and RESULT_OK with code 0 but no
        // purchase data becomes ERROR (6). Any other non-OK code from the data passes through, and
        // a null data intent gives ERROR unless the result was canceled.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(purchaseData);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, purchase.getSku()), purchase);
                return true;
            } catch (JSONException e) {
                Log.e(TAG, "handleActivityResult() - the purchase data could not be read.", e);
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        } else if (response == BILLING_RESPONSE_RESULT_OK) {
            response = BILLING_RESPONSE_RESULT_ERROR;
        }
        // Failures name the SKU saved at launch, since no purchase data could be read for it.
        listener.onIabPurchaseFinished(new IabResult(response, mPurchasingSku), null);
        return true;
    }
}
