/*
 * Binds ContentsBean items to mic-seat rows, showing each author's avatar, a seat label and a
 * highlight for selected authors. Selection lives in selectedUsers, keyed by author uid rather
 * than list position. clearSelection, toggleMic and selectAllMic change that map and then call
 * notifyDataSetChanged, so convert redraws every row from it. getSelectedAnchors matches the map
 * against the current data, and the mutating methods also log the data uids and the map.
 */
package com.bralefen.proom.adpter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.HLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.proom.page.ProomData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProomMicListAdapter extends BaseQuickAdapter<ContentsBean, BaseViewHolder> {
    private static final String TAG = "ProomMicListAdapter";

    /**
     * Maps author uid to a selected flag; a missing key and a false value both mean unselected,
     * which is why reads check for null before unboxing.
     */
    private Map<String, Boolean> selectedUsers = new ArrayMap<>();
    /**
     * Result list reused by getSelectedAnchors: each call clears and refills it, so a caller
     * holding an earlier result sees it change.
     */
    private List<ContentsBean> selectedBeans = new ArrayList<>();;

    public ProomMicListAdapter(){
        super(R.layout.o1);
    }

    /**
     * Joins the entries as "key : value," for debug logging; a null or empty map logs an empty
     * list.
     */
    private void logUidMap(String tag, Map<String, Boolean> map){
        String a = "";
        if(map != null && map.size() > 0){
            for(Map.Entry<String,  Boolean> entry : map.entrySet()){
                a += entry.getKey()+" : "+entry.getValue()+",";
            }
        }
        HLog.d(TAG, "ProomMicListAdapter--"+tag+"--userids：" + a);
    }

    /**
     * Logs author uids, skipping items whose content or author is null.
     */
    private void logContentUids(String tag, List<ContentsBean> list){
        String a = "";
        if(list != null && list.size() > 0){
            for(ContentsBean bean: list){
                if(bean != null && bean.getContent() != null && bean.getContent().getAuthor() != null) {
                    a += bean.getContent().getAuthor().getUid() + ",";
                }
            }
        }
        HLog.d(TAG, "ProomMicListAdapter--"+tag+"--userids：" + a);
    }

    public void clearSelection() {
        selectedUsers.clear();
        notifyDataSetChanged();
        logContentUids("clearAllMic", getData());
        logUidMap("clearAllMic",selectedUsers);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentsBean item) {
        // If the author's my_privilege map has an entry for "12", a fixed drawable replaces the
        // avatar; otherwise the avatar URL is loaded when it is not empty. A null author leaves
        // the image view unchanged.
        AuchorBean auchorBean = item.getContent().getAuthor();
        SimpleDraweeView iv = helper.getView(R.id.sm);


        if (auchorBean != null && auchorBean.new_noble != null && auchorBean.new_noble.my_privilege != null) {
            if (auchorBean.new_noble.my_privilege.get("12") != null) {
                FrescoImageLoader.getInstance().displayResource(iv, R.drawable.xj);
            } else {
                if (!TextUtils.isEmpty(auchorBean.avatar)) {
                    FrescoImageLoader.getInstance().displayUrl(iv, auchorBean.avatar);
                }
            }
        } else {
            if (auchorBean != null && !TextUtils.isEmpty(auchorBean.avatar)) {
                FrescoImageLoader.getInstance().displayUrl(iv, auchorBean.avatar);
            }
        }

        // An item with no position gets a label only in prMode 5 or 6 and is hidden otherwise. A
        // positioned item always shows a label: a role label for the host, or else the position
        // plus "麦", so position "3" gives "3麦".
        if ((TextUtils.isEmpty(item.getPosition()))) {
            helper.setVisible(R.id.um, false);
            if(ProomData.prMode == 5){
                helper.setText(R.id.um,"主播");
                helper.setVisible(R.id.um,true);
            }else if(ProomData.prMode == 6){
                helper.setText(R.id.um,"房主");
                helper.setVisible(R.id.um,true);
            }
        } else {
          if(item.isHostRole()){
              helper.setVisible(R.id.um, true);
              if(ProomData.prMode == 5){
                  helper.setText(R.id.um,"主播");
              }else if(ProomData.prMode == 6){
                  helper.setText(R.id.um,"房主");
              }else {
                  helper.setText(R.id.um, "主持");
              }
          }else{
              helper.setVisible(R.id.um, true);
              helper.setText(R.id.um, item.getPosition() + "麦");
          }
        }
        // Only a uid mapped to true gets the highlighted background and the alternate label
        // colour.
        if (auchorBean != null && selectedUsers.get(auchorBean.getUid()) != null && selectedUsers.get(auchorBean.getUid())) {
            helper.getView(R.id.tm).setBackgroundResource(R.drawable.uq);
            helper.setTextColor(R.id.um, mContext.getResources().getColor(R.color.R0));
        } else {
            helper.getView(R.id.tm).setBackground(null);
            helper.setTextColor(R.id.um, mContext.getResources().getColor(R.color.c7));
        }
    }

    /**
     * Returns the items whose author uid is marked true, in list order; it requires every item to
     * have non-null content and author.
     */
    public List<ContentsBean> getSelectedAnchors() {
        selectedBeans.clear();
        List<ContentsBean> list = getData();
        logContentUids("getSelectAnchorList", list);
        logUidMap("getSelectAnchorList",selectedUsers);
        for (ContentsBean bean : list) {
            if (selectedUsers.get(bean.getContent().getAuthor().getUid()) != null && selectedUsers.get(bean.getContent().getAuthor().getUid())) {
                selectedBeans.add(bean);
            }
        }
        return selectedBeans;
    }

    public void refreshSelection() {
        // walks the data without doing any per-item work
        for (ContentsBean bean : getData()) {}
    }

    /**
     * Flips the flag; an unknown uid becomes true. A deselected uid stays in the map with false
     * rather than being removed.
     */
    public void toggleMic(String userid) {
        if (selectedUsers.get(userid) != null && selectedUsers.get(userid)) {
            selectedUsers.put(userid, false);
        } else {
            selectedUsers.put(userid, true);
        }
        notifyDataSetChanged();
        HLog.d(TAG, "BagListPageView-onOnClickPosition--uid：" + userid);
        logContentUids("onOnClickPosition", getData());
        logUidMap("onOnClickPosition",selectedUsers);
    }

    /**
     * With isOpen true, every current author uid is marked true; with false, this only clears the
     * selection.
     */
    public void selectAllMic(boolean isOpen) {
        List<ContentsBean> list = getData();
        selectedUsers.clear();
        if (isOpen) {
            for (ContentsBean bean : list) {
                selectedUsers.put(bean.getContent().getAuthor().uid,true);
            }
        }
        notifyDataSetChanged();
        logContentUids("setAllMic", list);
        logUidMap("setAllMic",selectedUsers);
    }

    /**
     * Replaces the whole selection with just this uid and does not trigger a redraw itself.
     */
    public void selectOneAnchor(String uid) {
        selectedUsers.clear();
        selectedUsers.put(uid,true);
        HLog.d(TAG, "BagListPageView-setSelectOneAnchor--uid：" + uid);
        logContentUids("setSelectOneAnchor", getData());
        logUidMap("setSelectOneAnchor",selectedUsers);
    }

    @Override
    public void setNewData(List<ContentsBean> list) {
        super.setNewData(list);
        logContentUids("setNewData", list);
        logUidMap("setNewData",selectedUsers);
    }
}
