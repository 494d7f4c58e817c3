/*
 * Simulates the billing service confirming a payment on the stub backend. It marks a pending
 * payment as paid and records a matching recharge transaction for that payment's merchant.
 */
package backend;

import org.json.JSONObject;

/** 测试代码扮演计费服务回报支付成功：替身自己永远回答未支付 */
public final class TestBilling {

    public static void markPaid(MerchantBackend b, String orderNo) throws Exception {
        // Holding the backend's lock keeps the status check and both writes together. Two markPaid
        // calls for the same order run one after the other, so the second sees the payment as paid
        // and records nothing. An unknown order also returns with no change.
        synchronized (b) {
            JSONObject p = b.find("payments", "orderNo", orderNo);
            if (p == null || "paid".equals(p.optString("status"))) return;
            p.put("status", "paid").put("paidAt", MerchantBackend.now());
            b.add("transactions", MerchantBackend.obj("merchantId", p.get("merchantId"), "type", "recharge",
                    "amount", p.get("amount"), "description", "微信充值 " + orderNo));
        }
    }
}
