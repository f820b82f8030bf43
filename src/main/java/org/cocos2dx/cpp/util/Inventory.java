/*
 * Keeps owned purchases in a map keyed by SKU. Only code in this package can add to it, and
 * getPurchase returns null for an SKU that is not owned.
 */
package org.cocos2dx.cpp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the billing service reports as owned, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
