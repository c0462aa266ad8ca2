/*
 * Parses a like message. The author comes from ChatJsonUtils and the count comes from num, which
 * defaults to 0 when absent. parseExtends succeeds only with an author and a count above zero; a
 * JSONException gives false.
 */
package com.bralefen.bean.chat;

import com.bralefen.bean.AuchorBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatParise  extends BaseChat {

    @Override
    public boolean parseExtends(int type,JSONObject json) {
        try {
            mAuchorBean = ChatJsonUtils.parseAuchorBean(json);
            this.num=json.optInt("num");
            if(mAuchorBean!=null && num>0) {
                return true;
            }else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    public AuchorBean mAuchorBean;
    public int num;

}
