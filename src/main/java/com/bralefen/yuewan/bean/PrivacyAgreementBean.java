package com.bralefen.yuewan.bean;

/**
 * EventBus event: the privacy agreement was confirmed on the launch screen.
 */
public class PrivacyAgreementBean {
}
