package com.bralefen.yuewan.bean;

/**
 * EventBus event: the app's start-up data is ready; the launch screen may set up app state.
 */
public class CoverInitDataBean {
}
