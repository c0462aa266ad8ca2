package com.bralefen.detail.gift.views;

import com.bralefen.bean.AuchorBean;
import com.bralefen.live.layout.bean.ContentsBean;

import java.util.List;

/**
 * What the gift panel's receiver views report about the authors on the mics: a click on one (show
 * the card, follow), a change of the chosen receivers, and the panel closing.
 */
public interface PRoomAuthorListener {

    void onShowInfoCard(AuchorBean auchorBean);

    void onAuthorSelected(AuchorBean auchorBean, boolean needStay);

    void onFollow(AuchorBean auchorBean);

    void onAuthorDeselected(AuchorBean author);

    void dismiss();

    void onContentsChanged(List<ContentsBean> contents);

    void onAuthorUpdated(AuchorBean author);
}
