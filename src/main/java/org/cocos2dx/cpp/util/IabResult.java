/*
 * Pairs a billing response code with an optional SKU; isFailure treats every code except 0 as a
 * failure, user cancellation included.
 */
package org.cocos2dx.cpp.util;

/**
 * The outcome of a billing operation: the billing service's response code (0 is success),
 * and the SKU that a purchase was about, when there was one.
 */
public class IabResult {
    private final int mResponse;
    public String sku;

    public IabResult(int response, String sku) {
        mResponse = response;
        this.sku = sku;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
