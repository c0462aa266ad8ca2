// Stand-in for the Alipay payment SDK. Alipay can't be reached here, so every payment answers
// unpaid: resultStatus 4000 (payment failed). Only a test may set another answer (setNextResult).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={4000};memo={Alipay not available};result={}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Pays an order (blocking); returns Alipay's result text
     * {@code resultStatus={code};memo={text};result={json}}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }

    /** Tests only: the raw result the next pay() returns. The app never calls this. */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }
}
