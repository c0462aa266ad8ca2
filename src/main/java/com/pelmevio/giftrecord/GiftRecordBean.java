package com.pelmevio.giftrecord;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * One page of the room's gift records.
 */
public class GiftRecordBean extends BaseBean {

    public List<GiftRecordItemBean> list;
    public boolean more;
    public int offset;
    /**
     * Whether the list offers the "send a message to the giver" button.
     */
    public boolean show_send_btn;
}
