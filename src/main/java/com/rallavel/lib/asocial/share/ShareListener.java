package com.rallavel.lib.asocial.share;

/**
 * Result of a share through ShareManager: done (with the channel's answer and the channel),
 * failed (code and message) or cancelled by the user.
 */
public interface ShareListener {
    void onSuccess(Object result, ShareManager.ShareChannel channel);

    void onError(String errCode, String errInfo);

    void onCancel();
}
