// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, billing: not served by any registry).
// It charges nothing: every payment answers "unpaid" (6001, the user left the payment), unless a
// test has called payNextOrder(), which makes only the next payment answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay() answers paid. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    /** Pays orderInfo (the order string) and returns the result string. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // No payment page is shown here, unlike in Alipay's SDK.
        synchronized (PayTask.class) {
            if (payNext) {
                payNext = false;
                return "resultStatus={9000};memo={};result={" + orderInfo + "}";
            }
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
