// Stand-in for the Play Store's in-app billing service (a host, not rebuilt). It answers unpaid:
// nothing is owned, and a purchase goes through the purchase screen, whose result the Play Store
// hands back to the app. Only a test's own call to markOwned makes a SKU owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PlayStoreBillingStandIn extends IInAppBillingService.Stub {
    private final Context mContext;
    private final ArrayList<String> mOwnedSkus = new ArrayList<String>();

    public PlayStoreBillingStandIn(Context context) {
        mContext = context;
    }

    public void markOwned(String sku) {
        mOwnedSkus.add(sku);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (mOwnedSkus.contains(sku)) {
            bundle.putInt("RESPONSE_CODE", 7);
            return bundle;
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending").putExtra("sku", sku);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchaseScreen, 0));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> purchaseData = new ArrayList<String>();
        try {
            for (String sku : mOwnedSkus) {
                purchaseData.add(new JSONObject().put("productId", sku).put("packageName", packageName)
                        .put("purchaseState", 0).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        return bundle;
    }
}
