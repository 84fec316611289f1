/*
 * Exercises the payment paths against SdkServer and BillingClient. An order the server marks as
 * in-app goes to the billing store, and the game hears nothing until a purchase update arrives;
 * with SdkServer.payType set to "web" the order opens SdkPayActivity instead, whose script bridge
 * reports failure and success. Purchases left in BillingClient.OWNED are found by init and sent to
 * the server: one the server settles reaches the pay listener and is consumed, and one it refuses
 * becomes payError. Static server and store state is reset in finally blocks, so later tests see
 * the defaults.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.HttpModel;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import server.SdkServer;

public class PayTest extends UiTestBase {

    @Test
    public void anInAppItemGoesToTheStoreUnpaidAndOtherOrdersToThePayPage() throws Exception {
        SdkManager sdk = SdkManager.getInstance();
        sdk.pay("gem60", "60 gems", "6", "cp-1", "ext-1", "s1", "role-1");
        // The in-app path is finished once the SDK logs onPurchasesUpdated under the yyjia_sdk
        // tag; the empty event list then shows that an unpaid purchase is not reported to the
        // game.
        waitFor(() -> ShadowLog.getLogsForTag("yyjia_sdk").stream().anyMatch(log -> log.msg.startsWith("onPurchasesUpdated")));
        assertTrue(events.isEmpty());

        // payType is a static on the server that every test shares, so the finally block puts it
        // back to "iap" even when an assertion fails.
        SdkServer.payType = "web";
        try {
            sdk.pay("gem300", "300 gems", "30", "cp-2", "ext-2", "s1", "role-1");
            // The pay details come back from the server asynchronously, so the test waits until an
            // activity start is queued before taking it.
            waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(SdkPayActivity.class.getName(), intent.getComponent().getClassName());
            // The PAY_INFO extra has to carry every argument passed to pay; the two lists compare
            // the getters with the arguments in a fixed order.
            PayInfo info = (PayInfo) intent.getSerializableExtra("PAY_INFO");
            assertEquals(Arrays.asList("s1", "role-1", "gem300", "300 gems", "30", "cp-2", "ext-2"), Arrays.asList(info.getServer(),
                    info.getRole(), info.getGoodsId(), info.getGoodsName(), info.getMoney(), info.getCpOrderId(), info.getExt()));

            // Each reply goes to its own SdkPayActivity built from the same intent: the fail reply
            // should give payError, and the success reply should give pay:success with the cp
            // order id.
            SdkPayActivity page = Robolectric.buildActivity(SdkPayActivity.class, intent).setup().get();
            new SdkJs(page).payCompletion("fail", "cp-2", "not paid");
            shadowOf(Looper.getMainLooper()).idle();
            page = Robolectric.buildActivity(SdkPayActivity.class, intent).setup().get();
            new SdkJs(page).payCompletion("success", "cp-2", "");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("payError", "pay:success:cp-2"), events);
            // A successful payment also finishes the pay page.
            assertTrue(page.isFinishing());
        } finally {
            SdkServer.payType = "iap";
        }
    }

    @Test
    public void anOwnedPurchaseIsSettledByTheServerBeforeTheGameHearsAndThenConsumed() throws Exception {
        // A one-element array lets the anonymous callback hand back either the server's order id
        // or the error message.
        String[] orderId = new String[1];
        PayInfo order = new PayInfo();
        order.setCpOrderId("cp-3");
        order.setGoodsId("gem60");
        order.setMoney("6");
        HttpModel.createOrder(game, order, new CodeDataResult() {
            // The regex keeps only the orderId value from the reply's JSON text; for example
            // {"orderId":"abc"} becomes abc.
            public void onSuccess(String data) { orderId[0] = data.replaceAll(".*\"orderId\":\"(\\w+)\".*", "$1"); }
            public void onError(int code, String msg, Exception e) { orderId[0] = msg; }
        });
        waitFor(() -> orderId[0] != null);
        // A purchase that was paid in the store but not yet settled, as the store keeps it.
        BillingClient.OWNED.add(new Purchase(new JSONObject().put("orderId", "GPA.1").put("purchaseToken", "token-1")
                .put("productIds", new JSONArray().put("gem60")).put("purchaseState", 1)
                .put("obfuscatedAccountId", orderId[0]).toString(), "signature"));
        try {
            // init reads OWNED. The test first waits for the pay success carrying the game's cp
            // order id, then for the store list to empty as the purchase is consumed.
            SdkManager.getInstance().init(game);
            waitFor(() -> events.contains("pay:success:cp-3"));
            waitFor(BillingClient.OWNED::isEmpty);
            // The rest of init's replies come in before the next test starts.
            waitFor(() -> events.contains("login"));
        } finally {
            // OWNED is static, so it is cleared whatever happens; otherwise the next test's init
            // would find this purchase too.
            BillingClient.OWNED.clear();
        }
    }

    @Test
    public void aPurchaseTheServerRefusesIsReportedToThePayListener() throws Exception {
        BillingClient.OWNED.add(new Purchase(new JSONObject().put("orderId", "GPA.2").put("purchaseToken", "token-2")
                .put("productIds", new JSONArray().put("gem60")).put("purchaseState", 1)
                .put("obfuscatedAccountId", "no-such-order").toString(), "signature"));
        try {
            SdkManager.getInstance().init(game);
            // A refused purchase gives payError while init itself still succeeds and logs in, so
            // initError must not appear.
            waitFor(() -> events.contains("payError") && events.contains("login"));
            assertFalse(events.contains("initError"));
        } finally {
            BillingClient.OWNED.clear();
        }
    }
}
