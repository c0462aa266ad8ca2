package com.bralefen.yuewan.user.edit;

import com.bralefen.bean.MediaBean;

import java.util.List;

/**
 * EventBus event: the user's photos were saved; refreshImages is the server's new list.
 */
public class UserEditEvent {
    public List<MediaBean> refreshImages;
}
