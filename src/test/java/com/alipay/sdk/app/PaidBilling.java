package com.alipay.sdk.app;

import java.util.Collections;

/** Test-only switch of the billing stand-in: makes PayTask answer the given resultStatus (null: back to unpaid). */
public class PaidBilling {
    public static void answer(String resultStatus) {
        PayTask.answer = resultStatus == null ? null : Collections.singletonMap("resultStatus", resultStatus);
    }
}
