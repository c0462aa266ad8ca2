package com.bralefen.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which web pages the app hands the user's login cookies to: its own and its partners' pages,
 * told by the page's host and not by text elsewhere in the address.
 */
@RunWith(RobolectricTestRunner.class)
public class H5CookiesTest {

    @Test
    public void onlyTheAppsOwnAndPartnerPagesAreTrusted() {
        assertTrue(CookieUtils.isTrustedDomain("https://h1.mainhost.example/act/index.html?id=1"));
        assertTrue(CookieUtils.isTrustedDomain("https://pay.alipay.com/order"));
        assertFalse(CookieUtils.isTrustedDomain("https://other.example/?next=h1.mainhost.example"));
        assertFalse(CookieUtils.isTrustedDomain(null));
    }

    @Test
    public void aHostWhoseNameOnlyEndsInAPartnersNameIsNotTrusted() {
        assertTrue(CookieUtils.isTrustedDomain("https://live.broadcastsite.example/room/1"));
        assertFalse(CookieUtils.isTrustedDomain("https://newbroadcastsite.example/room/1"));
        assertFalse(CookieUtils.isTrustedDomain("https://notmainhost.example/act/index.html"));
    }
}
