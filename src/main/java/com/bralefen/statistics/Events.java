package com.bralefen.statistics;

/**
 * Names of the statistics events sent through EventAgentWrapper, and the values of the payment
 * event (sent by their enum names).
 */
public class Events {

    public static final String PAYMENT_EVENT = "payment_event";
    public static final String RECHARGE_TYPE_CLICK = "recharge_type_click";
    public static final String LOCAL_ENTER_GENDER_ALL = "local_enter_gender_all";
    public static final String LOCAL_ENTER_GENDER_FEMALE = "local_enter_gender_female";
    public static final String LOCAL_ENTER_GENDER_MALE = "local_enter_gender_male";

    public enum PaymentChannel {
        ALIPAY
    }

    public enum PaymentStatus {
        PROCESSING, SUCCESS, FAIL, CANCEL
    }

    /**
     * Where a room or video was opened from.
     */
    public enum VideoFrom {
        NOTIFICATION
    }
}
