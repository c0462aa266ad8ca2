// Stand-in for the app's native audio capture (com.audiocap.audiocap): the capture handle a player
// state listener is tied to; no native capture runs.
package com.audiocap;

public class audiocap {
}
