package com.bralefen.cover;

import com.lidroid.xutils.BaseBean;

import java.util.HashMap;
import java.util.List;

/**
 * Answer of the domain configuration (HttpConstant.domainSwitchingUrl): for the test and the
 * release hosts, each host name mapped to the names that replace it (HttpConstant.setHostMapping).
 * The launch info request reads only the envelope's raw data.
 */
public class DoMainHostBean extends BaseBean {
    public HashMap<String, List<String>> test;
    public HashMap<String, List<String>> online;
}
