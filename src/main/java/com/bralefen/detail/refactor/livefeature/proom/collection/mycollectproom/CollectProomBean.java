package com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom;

import com.bralefen.bean.RecommendUser;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * One page of the rooms the user collected (ProomCollectRequest.getCollectList): the rooms, whether
 * more follow, and the offset to ask for next.
 */
public class CollectProomBean extends BaseBean {
    public List<RecommendUser> list;
    public boolean more;
    public int offset;
}
