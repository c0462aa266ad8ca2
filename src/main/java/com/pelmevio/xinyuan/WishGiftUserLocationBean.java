package com.pelmevio.xinyuan;

import com.bralefen.bean.CommonJumpData;
import com.lidroid.xutils.BaseBean;

/**
 * Where the wish owner is now: jump data of the room they are in, or null when in none.
 */
public class WishGiftUserLocationBean extends BaseBean {

    public CommonJumpData location_jump_data;
}
