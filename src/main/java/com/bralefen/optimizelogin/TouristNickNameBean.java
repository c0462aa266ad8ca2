package com.bralefen.optimizelogin;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;

/**
 * Reply of the random nickname request: the "data" object holds the candidate names.
 */
public class TouristNickNameBean extends BaseBean {
    public ArrayList<String> rand_nickname;
}
