package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayStoreBillingStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends GameTestCase {

    private static final String EXPERT = "jp.rizworks.mngexp.expert_mode";
    private static final String HEAVY_USER = "jp.rizworks.mngexp.heavyuser_mode";

    private static PlayStoreBillingStandIn installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBillingStandIn playStore = new PlayStoreBillingStandIn(app);
        // Robolectric resolves only an intent equal to this one, so a bind with another action or
        // package would find no service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), playStore);
        return playStore;
    }

    /** Lets the billing service's connection and the inventory query's thread finish. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idle plus a 25 ms sleep give about half a second for work posted to the
        // main looper and work on other threads. With fewer rounds the asserts can run before the
        // inventory query ends.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void purchaseScreenResultFinishesThePurchaseAndCancelDoesNot() throws Exception {
        installPlayStore();
        AppActivity activity = launch();
        AppActivity.confirmPurchasingState();
        settle();

        AppActivity.requestPurchasing(EXPERT);
        ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(AppActivity.REQ_PURCHASE, screen.requestCode);
        Intent cancelled = new Intent();
        // A cancelled result with no extras must leave nativeCalls empty.
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_PURCHASE, Activity.RESULT_CANCELED, cancelled);
        assertTrue(nativeCalls().isEmpty());

        AppActivity.requestPurchasing(EXPERT);
        // A completed purchase is RESPONSE_CODE 0 plus purchase JSON whose productId is the
        // requested SKU and whose purchaseState is 0.
        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + EXPERT + "\",\"purchaseState\":0}");
        shadowOf(activity).callOnActivityResult(AppActivity.REQ_PURCHASE, Activity.RESULT_OK, bought);
        assertEquals(Collections.singletonList("finishPurchase: true " + EXPERT), nativeCalls());
    }

    @Test
    public void ownedHeavyUserIsRestoredAndAnsweredAsAlreadyOwned() throws Exception {
        PlayStoreBillingStandIn playStore = installPlayStore();
        launch();
        AppActivity.confirmPurchasingState();
        settle();
        assertTrue(nativeCalls().isEmpty());

        // Marking the SKU owned only after the first settle means only the second
        // confirmPurchasingState can restore it.
        playStore.markOwned(HEAVY_USER);
        AppActivity.confirmPurchasingState();
        settle();
        assertEquals(Collections.singletonList("finishPurchase: true " + HEAVY_USER), nativeCalls());
        AppActivity.requestPurchasing(HEAVY_USER);
        assertEquals(2, nativeCalls().size());
        assertEquals("finishPurchase: true " + HEAVY_USER, nativeCalls().get(1));
    }

    @Test
    public void withoutTheBillingServiceNothingIsPurchasedAndNothingThrows() throws Exception {
        AppActivity activity = launch();
        AppActivity.confirmPurchasingState();
        settle();
        AppActivity.requestPurchasing(EXPERT);
        // No binder was routed, so no purchase screen is ever started.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(nativeCalls().isEmpty());
    }
}
