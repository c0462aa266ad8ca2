package com.fentavex.noble;

import com.bralefen.bean.CommonJumpData;
import com.lidroid.xutils.BaseBean;

/**
 * Reply of the noble pop-up request: the title (content), the message line (text) and where a tap
 * on the message goes (jump_data, may be absent). No pop-up when content is empty.
 */
public class NoblePopBean extends BaseBean {
    public String content;
    public String text;
    public CommonJumpData jump_data;
}
