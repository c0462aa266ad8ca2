package com.bralefen.views.listview.footer;

/**
 * A list's load-more footer: what it does on each change between its states (normal, refreshing,
 * no more) and how its shown height is set.
 */
public interface Footer {

    void action_normal_to_refresh();

    void action_normal_to_nomore();

    void action_refresh_to_normal();

    void action_refresh_to_nomore();

    void action_nomore_to_normal();

    void action_nomore_to_refresh();

    void setVisiableHeight(int height);

    void updateFooterHeight(int height);
}
