/*
 * Parses a purchase's JSON and keeps only its productId as the SKU; malformed JSON or a missing
 * productId makes the constructor throw JSONException.
 */
package org.cocos2dx.cpp.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data (JSON) that the billing service hands over.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
