package com.bralefen.messagebean;

/**
 * The button the user pressed in a RebateCardDialog ("take", "takeExt", "DoNotRemind", "ok",
 * "preuse"), posted on the default bus.
 */
public class CardBeanDialogResult {
    public String text;
}
