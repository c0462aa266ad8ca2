/*
 * Builds a dialog once per instance and shows it again on each show call. The dialog holds a
 * two-page ViewPager with tabs (a prepare list and a current-link list), an action button and a
 * progress overlay created on demand. show stores the room state and listener, pushes room data
 * into both list views, reloads them and displays the dialog. The first call also builds the views
 * through initView, which must run before refreshAll, setApplied or onMuteChanged are used. The
 * list views report back through ProomDialogManagerCallBack, which this class implements to toggle
 * the overlay, reload lists and update the button, and a tap on the action button forwards to the
 * listener and then dismisses.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.PRoomManagerLinkPrepareView;
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.PRoomManagerLinkView;
import com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem.ProomDialogManagerCallBack;
import com.bralefen.focuslottery.LotteryProgressDialog;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.MySlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PRoomManagerLinkDialog implements View.OnClickListener, ProomDialogManagerCallBack {
    private Dialog dialog;
    private ViewPager viewPager;
    private TextView actionButton;
    private ArrayList<View> pageViews = new ArrayList<>();
    private ProomDialogViewPagerAdapter pagerAdapter;
    private View contentView;
    /**
     * Created on the first loading request; the nested ProgressDialog class below sets its height.
     */
    private ProgressDialog progressDialog;
    private Activity activity;

    private PRoomManagerLinkPrepareView prepareView;
    private PRoomManagerLinkView linkView;
    private PRoomManagerPrepareListView.OnItemClickListener itemClickListener;


    protected int tabIndex = 0;

    /**
     * Set by show; passed to the listener on an applied click, and inverted to give the link
     * list's host mode.
     */
    private boolean isManageMode = true;
    private boolean isApplied = false;
    /**
     * Index passed to show, -1 until then; the action button forwards it when not applied.
     */
    private int position = -1;
    /**
     * The overlay is built on the dialog's context, so before initView it stays null and loading
     * requests are ignored.
     */
    private void ensureProgressDialog() {
        if (this.progressDialog == null && this.dialog != null) {
            this.progressDialog = new ProgressDialog(this.dialog.getContext());
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            this.ensureProgressDialog();
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        } else if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Reports dismissed whenever the dialog has not been built or is not on screen.
     */
    @Override
    public boolean isDismissed() {
        return this.isNotShowing();
    }

    /**
     * Attaching and resetting reload both pages, while detaching reloads only the prepare page.
     */
    @Override
    public void onAttached() {
        this.refreshAll();
    }

    @Override
    public void onDetached() {
        this.refreshPrepare();
    }

    @Override
    public void onReset() {
        this.refreshAll();
    }

    @Override
    public void onDataLoaded() {
        updateActionText();
    }

    /**
     * The button is disabled while muted and enabled again otherwise.
     */
    @Override
    public void onMuteChanged(boolean isMute) {
        actionButton.setEnabled(!isMute);
    }


    /**
     * Pages are keyed by their Integer position: instantiateItem adds the view and returns the
     * boxed index, and isViewFromObject parses that key back to find the page. Titles are a fixed
     * pair, so any position outside 0 and 1 gets an empty title.
     */
    private class ProomDialogViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> pages;
        private List<String> titles;
        public ProomDialogViewPagerAdapter(ArrayList<View> pages){
            this.pages = pages;
            titles = Arrays.asList("排麦管理", "当前麦序");
        }
        @Override
        public int getCount() {
            return this.pages == null ? 0 : this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == this.pages.get(Integer.parseInt(o.toString()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return position;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.pages.get(position));
        }

        /**
         * Deferring to PagerAdapter keeps every page at its position, so notifyDataSetChanged does
         * not rebuild them.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if(!isValidPosition(position)){
                return "";
            }
            return titles.get(position);
        }


        private boolean isValidPosition(int index){
            return index >= 0 && index < titles.size();
        }
    }
    private void initView(Activity activity) {
        this.activity = activity;
        linkView = new PRoomManagerLinkView(activity);
        prepareView = new PRoomManagerLinkPrepareView(activity);

        pageViews.add(prepareView.getView());
        pageViews.add(linkView.getView());

        // Inflated without a parent; the dialog takes its size from the layout params passed to
        // setContentView below.
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.Oa, null);
        // the layout's skill row (ZC) is ServeSkillItemHolder's, not the dialog's; found before the pages, which have a ZC, are added
        contentView.findViewById(R.id.ZC).setVisibility(View.GONE);
        this.viewPager =  contentView.findViewById(R.id.L8);

        pagerAdapter = new ProomDialogViewPagerAdapter(pageViews);
        this.viewPager.setAdapter(pagerAdapter);
        // With only two pages, this limit keeps both alive, so switching tabs does not recreate
        // them.
        this.viewPager.setOffscreenPageLimit(2);
        // The tab strip is bound after the adapter is set so it can read the page titles.
        MySlidingTabLayout tabLayout = this.contentView.findViewById(R.id.Sc);
        tabLayout.setViewPager(this.viewPager);

        this.actionButton = contentView.findViewById(R.id.fn);
        this.actionButton.setOnClickListener(this);

        // Content height is fixed at 392 dp, the same height the progress overlay uses.
        this.dialog = new Dialog(activity, R.style.u7);
        this.dialog.setContentView(this.contentView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(392)));

        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The window spans the full screen width and is offset by the full screen height on y.
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = DisplayUtils.getScreenHeight();
        params.width = DisplayUtils.getScreenWidth();
        window.setAttributes(params);

        // Both lists report loading, reset and data events back to this dialog.
        this.linkView.getListView().setCallBack(this);
        this.prepareView.getListView().setCallBack(this);
    }

    private boolean isNotShowing() {
        return this.dialog == null || !this.dialog.isShowing();
    }

    /**
     * Overrides only the window height, so the overlay matches the dialog's 392 dp content.
     */
    private static class ProgressDialog extends LotteryProgressDialog {
        public ProgressDialog(Context context) {
            super(context);
        }
        @Override
        protected int getWindowHeight() {
            return DisplayUtils.dip2px(392);
        }
    }

    public void dismiss(){
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isShowing(){
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * Returns quietly before initView; otherwise the selected state and the text follow isApplied.
     */
    private void updateActionText() {
        if (actionButton == null) {
            return;
        }
        if (isApplied) {
            actionButton.setSelected(true);
            actionButton.setText(R.string.Qg);
        } else {
            actionButton.setSelected(false);
            actionButton.setText(R.string.Pg);
        }
    }
    /**
     * Both lists are reloaded before the flag changes, and the button is then redrawn from the new
     * value.
     */
    public void setApplied(boolean isApplied) {
        this.refreshAll();
        this.isApplied = isApplied;
        this.updateActionText();
    }

    public void refreshAll() {
        linkView.loadLinkingUsers();
        prepareView.loadLinkUsers(true);
    }

    public void refreshPrepare() {
        prepareView.loadLinkUsers(true);
    }

    /**
     * Only the action button is handled; whichever branch runs, the dialog then closes, even when
     * no listener is set.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v.getId() == R.id.fn) {
            // When applied, the listener gets isManageMode; when not applied, it gets the position
            // passed to show.
            if (this.isApplied) {
                if(this.itemClickListener != null){
                    this.itemClickListener.onLoadingChanged(isManageMode);
                }
            } else {
                if(this.itemClickListener != null){
                    this.itemClickListener.onItemPosition(position);
                }
            }

            this.dismiss();
        }
    }
    private String roomId;
    /**
     * Fields are set before the build on first use, so initView and the later calls read the
     * current values.
     */
    public void show(Activity activity, String roomId, String host_uid,int roomMode, boolean isManageMode,boolean isApplied, int postion,PRoomManagerPrepareListView.OnItemClickListener itemClickListener) {
        this.roomId = roomId;
        this.isManageMode = isManageMode;
        this.isApplied = isApplied;
        this.position = postion;
        // Views are built only on the first call; later calls reuse them and the first activity,
        // whatever activity is passed.
        if (this.dialog == null) {
            this.initView(activity);
        }

        if(linkView.getListView() != null){
            linkView.getListView().setRoomInfo(this.roomId,host_uid,roomMode);
            // For the link list, manage mode and host mode are opposites.
            linkView.getListView().setHostMode(!isManageMode);
        }
        if(prepareView.getListView() != null){
            prepareView.getListView().setRoomId(this.roomId);
        }


        this.updateActionText();
        this.itemClickListener = itemClickListener;

        // The listener is stored and handed to both views before refreshAll runs.
        this.linkView.setRoomId(this.roomId).setCallBack(this).setOnItemClickListener(itemClickListener);
        this.prepareView.setRoomId(this.roomId).setOnItemClickListener(itemClickListener).setCallBack(this);
        this.refreshAll();

        this.dialog.show();


    }
}
