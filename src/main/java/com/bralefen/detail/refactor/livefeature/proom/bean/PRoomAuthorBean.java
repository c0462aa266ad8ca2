package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.bralefen.bean.AuchorBean;

/**
 * The manager or guest of a party room link.
 */
public class PRoomAuthorBean extends AuchorBean {
}
