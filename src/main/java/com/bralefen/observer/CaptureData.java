package com.bralefen.observer;

/**
 * 截屏数据: what CaptureObservable hands its observers when a screenshot is taken.
 */
public class CaptureData {
}
