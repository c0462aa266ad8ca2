package com.bralefen.share;

/**
 * The share actions a share grid offers. The grid reports a click by the option's type
 * (ShareViewType: 0 WeChat, 1 moments, 2 Weibo, 3 QQ, 4 QQ zone, 5 my posts, 6 Weibo story,
 * 7 copy link, 8 QR code, 9 share code, 10 SMS, 13 screenshot); each type leads to its action.
 */
public interface ShareViewListener {

    void onWeixinShare();

    void onMomentsShare();

    void onWeiboShare();

    void onQqShare();

    void onQzoneShare();

    void onHjShare();

    void onWeiboStoryShare();

    void onCopyLink();

    void onQrCodeShare();

    void onCipherShare();

    void onSmsShare();

    void onEmptyAction();

    void onActionDone();

    default void onType0Click() {
        onWeixinShare();
    }

    default void onType1Click() {
        onMomentsShare();
    }

    default void onType2Click() {
        onWeiboShare();
    }

    default void onType3Click() {
        onQqShare();
    }

    default void onType4Click() {
        onQzoneShare();
    }

    default void onType5Click() {
        onHjShare();
    }

    default void onType6Click() {
        onWeiboStoryShare();
    }

    default void onType7Click() {
        onCopyLink();
    }

    default void onType8Click() {
        onQrCodeShare();
    }

    default void onType9Click() {
        onCipherShare();
    }

    default void onType10Click() {
        onSmsShare();
    }

    default void onType12Click() {
        onEmptyAction();
    }

    default void onType13Click() {
        onActionDone();
    }
}
