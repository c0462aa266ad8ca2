/*
 * Bottom-aligned dialog that lists seats in a four-column grid and sends the chosen seat to a
 * listener on confirm. setData() builds one entry per seat, taking the count from the layout
 * manager's spare seats or from the static layout contents depending on the global
 * ProomData.dynamicLayout flag, and marks seats already held. The two update methods later re-mark
 * the same list from fresh user or layout data without changing its length. The adapter reports
 * picks through setSelected(), and onClick() reads them. dismiss(), back press and confirm all go
 * to one DismissListener.
 */
package com.bralefen.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.proom.ProomLayoutManager;
import com.bralefen.proom.bean.ProomUser;
import com.bralefen.proom.bean.ProomUsers;
import com.bralefen.proom.page.ProomData;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.gradual.NoAlphaItemAnimator;
import com.bralefen.yuewan.minepage.vip.GridSpaceItemDecoration;
import com.bralefen.yuewan.party.PartyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogNew5 extends Dialog implements View.OnClickListener {

    private DismissListener dismissListener = null;
    private TextView confirmView;
    private Context context;
    private int selectedPosition;
    /**
     * Stays null until the adapter reports a pick. Confirm refuses to go on while it is null.
     */
    private PositionLinkBean selectedBean;
    private PartyRecyclerView recyclerView;
    private PositionLinkAdapter adapter;
    /**
     * One list instance is reused across calls and handed to the adapter. It is cleared rather
     * than replaced.
     */
    private List<PositionLinkBean> linkBeanList = new ArrayList<>();
    /**
     * Back presses are ignored until setBackPressEnabled(true).
     */
    private boolean backPressEnabled = false;

    public CustomDialogNew5(Context context) {
        super(context, R.style.e3);
        this.context = context;
        // Content and views are set up in the constructor, so setData() and the update methods
        // work before the dialog is shown.
        init();
    }

    private void setSelected(int position, PositionLinkBean bean) {
        selectedBean = bean;
        selectedPosition = position;
    }

    public void initViews() {
        recyclerView = findViewById(R.id.Gn);
        confirmView =findViewById(R.id.Yu);
        confirmView.setOnClickListener(this);
        // Four columns here match the span count of 4 given to the spacing decoration below, with
        // 16dp gaps both ways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter =new PositionLinkAdapter(context);
        // A pick overwrites the previous one. Nothing here resets it when the data is rebuilt.
        adapter.setOnItemSelectedListener((position, bean) -> setSelected(position,bean));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(4,DeviceUtils.dip2px(context,16),DeviceUtils.dip2px(context,16)));
        recyclerView.setItemAnimator(new NoAlphaItemAnimator());
    }

    public void init() {
        setContentView(R.layout.R2);
        initViews();
    }

    @Override
    public void dismiss() {
        // The listener gets onDismiss with a null argument before the window is removed.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        super.dismiss();
    }

    public void setBackPressEnabled(boolean backPressEnabled) {
        this.backPressEnabled = backPressEnabled;
    }

    public void setData(ProomData proomData){
        HLog.write2File("CustomDialogNew5::","setData:: "+ProomData.dynamicLayout);

        // The flag is static on ProomData and read even when proomData is null, so the branch
        // follows global state, not the argument.
        if(ProomData.dynamicLayout){
            List<ProomUser> proomUserList=null;
            boolean isCreate=false;
            // isCreate means there is no user list to match against, so every entry stays marked
            // 1.
            if(null==proomData||null==proomData.users||proomData.users.getUsers()==null||proomData.users.getUsers().size()==0){
                HLog.write2File("CustomDialogNew5::setData"," null == proomData ");
                isCreate=true;
            }else {
                proomUserList=proomData.users.getUsers();
            }
            ProomLayoutManager proomLayoutManager=null;
            if(null!=proomData){
                proomLayoutManager=proomData.layoutManager;
            }
            if(linkBeanList.size()>0){
                linkBeanList.clear();
            }
            int size=0;
            // Without a layout manager size stays 0 and the list ends up empty.
            if(null==proomLayoutManager){
                HLog.write2File("CustomDialogNew5::setData","null == mProomLayoutManager");
            }else {
                size = proomLayoutManager.getSpareSeatViews().size();
            }
            HLog.write2File("CustomDialogNew5::setData","size:: "+size+" create:: "+isCreate);
            // Seats are numbered from 1 and the loop stops before size. With 9 spare seat views
            // the list holds seats "1" to "8"; a size of 0 or 1 gives no entries.
            for (int i=1;i<size;i++){
                PositionLinkBean positionLinkBean=new PositionLinkBean(""+i);
                positionLinkBean.setInLink(1);
                linkBeanList.add(positionLinkBean);
            }
            if (!isCreate){

                for (PositionLinkBean positionLinkBean : linkBeanList) {

                    // An entry is set to 0 when any user's seat string equals it. TextUtils.equals
                    // also treats two nulls as equal.
                    for (ProomUser proomUser : proomUserList) {
                        if (TextUtils.equals(positionLinkBean.getSeat(), proomUser.getSeat())) {
                            positionLinkBean.setInLink(0);
                        }
                    }
                }
            }
        }else{
            List<ContentsBean> contents = null;
            boolean isCreate=false;
            int size=0;
            // Same checks as the dynamic branch, but the seat count comes from the static layout
            // contents.
            if(null==proomData||null==proomData.layoutBean||proomData.layoutBean.getContents()==null||proomData.layoutBean.getContents().size()==0){
                HLog.write2File("CustomDialogNew5::setData-not dynamic", " null == proomData ");
                isCreate=true;
            }else {
                contents=proomData.layoutBean.getContents();
                size=proomData.layoutBean.getContents().size();
            }
            if(linkBeanList.size()>0){
                linkBeanList.clear();
            }
            HLog.write2File("CustomDialogNew5::setData-not dynamic","size:: "+size+" create:: "+isCreate);
            // With 5 contents entries this yields seats "1" to "4", all starting at 1.
            for (int i=1;i<size;i++){
                PositionLinkBean positionLinkBean=new PositionLinkBean(""+i);
                positionLinkBean.setInLink(1);
                linkBeanList.add(positionLinkBean);
            }
            if (!isCreate){

                for (PositionLinkBean positionLinkBean : linkBeanList) {

                    for (ContentsBean proomUser : contents) {
                        if (TextUtils.equals(positionLinkBean.getSeat(), proomUser.getSeat())) {
                            positionLinkBean.setInLink(0);
                        }
                    }
                }
            }
        }
        // The same list instance is handed over again, followed by a full refresh of the grid.
        if (null!=adapter){
            adapter.setData(linkBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }



    public void updateCurrentUserNonDynamic(final LiveMicLayoutBean link) {
        HLog.write2File("CustomDialogNew5::","updateCurrentUserNonDynamic");

        // A null link or null contents leaves the current marks as they were.
        if (link == null) {
            HLog.write2File("CustomDialogNew5::updateCurrentUserNonDynamic","null == link");
            return;
        }
        if (link.getContents() == null) {
            HLog.write2File("CustomDialogNew5::updateCurrentUserNonDynamic","null == link.getContents()");
            return;
        }

        List<ContentsBean> contentsBeans = link.getContents();
        // Every entry is reset to 1 before matching, so a seat emptied since the last call turns
        // back to 1. The entry count never changes here.
        for (PositionLinkBean positionLinkBean : linkBeanList) {
            positionLinkBean.setInLink(1);
            for (ContentsBean contentsBean : contentsBeans) {
                if (TextUtils.equals(positionLinkBean.getSeat(), contentsBean.getSeat())) {
                    positionLinkBean.setInLink(0);
                }
            }
        }
        if(null!=adapter) {
            HLog.write2File("CustomDialogNew5::updateCurrentUserNonDynamic","linkBeanList.size::"+linkBeanList.size());
            adapter.setData(linkBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateCurrentUserProomUsers(final ProomUsers proomUsers) {
        HLog.write2File("CustomDialogNew5::","updateCurrentUserPRoomUsers");

        if (proomUsers == null) {
            HLog.write2File("CustomDialogNew5::updateCurrentUserPRoomUsers","null == proomUsers");
            return;
        }
        if (proomUsers.getUsers() == null) {
            HLog.write2File("CustomDialogNew5::updateCurrentUserPRoomUsers","null == proomUsers.getUsers()");
            return;
        }

        List<ProomUser> proomUsersList = proomUsers.getUsers();
        // Same reset-then-match pass as the non-dynamic update, matched on the users' seat
        // strings.
        for (PositionLinkBean positionLinkBean : linkBeanList) {
            positionLinkBean.setInLink(1);
            for (ProomUser proomUser : proomUsersList) {
                if (TextUtils.equals(positionLinkBean.getSeat(), proomUser.getSeat())) {
                    positionLinkBean.setInLink(0);
                }
            }
        }
        if(null!=adapter) {
            HLog.write2File("CustomDialogNew5::updateCurrentUserPRoomUsers","linkBeanList.size::"+linkBeanList.size());
            adapter.setData(linkBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed unless enabled. Even when enabled the dialog does not close here; it
        // only calls onBackPressed4, whose default does nothing.
        if (!backPressEnabled) {
            return;
        }
        if (dismissListener != null) {
            dismissListener.onBackPressed4();
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // Confirm does not dismiss the dialog, so closing is left to the listener.
        if (id==R.id.Yu) {
            if(dismissListener!=null){
                if(null!=selectedBean){
                    HLog.write2File("CustomDialogNew5","mSelectPropBean.getSeat():: "+selectedBean.getSeat());
                    dismissListener.onConfirm(selectedBean.getSeat());
                }else {
                    HLog.write2File("CustomDialogNew5","null == mSelectPropBean");
                    // Without a pick, a short toast prompts the user to choose a seat and the
                    // listener is not called.
                    ToastUtils.showShortToast(AppEnvLite.getContext(),"请选中麦位抱麦");
                }
            }else {
                HLog.write2File("CustomDialogNew5","null == mDismissListener");
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置宽度全屏
        params.width = DisplayUtils.getScreenWidth();
        // The screen width set above is always overwritten. Portrait uses MATCH_PARENT, landscape
        // a fixed 321dp, and both use wrap-content height.
        if (getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else {
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width= DisplayUtils.dip2px(321);
        }
        // Bottom gravity pins the dialog to the lower edge of the screen.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
    @Override
    public void show() {
        // Any exception from showing is discarded, so a failed show leaves the dialog hidden
        // instead of reaching the caller.
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }


    /**
     * onConfirm and onDismiss must be implemented. onBackPressed4 is optional with an empty
     * default.
     */
    public static abstract class DismissListener {
        public abstract void onConfirm(String seat);

        public abstract void onDismiss(Object object);

        public void onBackPressed4() {
        }
    }

    /**
     * In this file only seat and inLink are ever set. setData() and the update methods write 1 for
     * seats no listed entry holds and 0 for matched ones.
     */
    static class PositionLinkBean {
        private String link_id;
        private String seat;
        private int is_online;
        private String role;
        private int inLink;

        public int getInLink() {
            return inLink;
        }

        public void setInLink(int inLink) {
            this.inLink = inLink;
        }

        public int getOnline() {
            return is_online;
        }

        public String getLinkId() {
            return link_id;
        }

        public String getRole() {
            return role;
        }

        public String getSeat() {
            return seat;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setOnline(int is_online) {
            this.is_online = is_online;
        }

        public void setLinkId(String link_id) {
            this.link_id = link_id;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setSeat(String seat) {
            this.seat = seat;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        /**
         * chosen is public as well as exposed through accessors, and toString() leaves it out.
         */
        public boolean chosen;

        /**
         * Only the seat is set here, so the other fields start as null, 0 or false.
         */
        public PositionLinkBean(String seat) {
            this.seat=seat;
        }


        @Override
        public String toString() {
            return "PositionLinkBean{" +
                    "link_id='" + link_id  +
                    "', seat='" + seat  +
                    "', is_online=" + is_online  +
                    ", role='" + role  +
                    "', inLink=" + inLink +
                    '}';
        }
    }


}
