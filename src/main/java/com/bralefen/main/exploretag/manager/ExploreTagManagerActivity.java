/*
 * Screen for editing which explore categories the user follows. onCreate shows the categories
 * passed in the intent as selected and asks ExploreTagManager for all tags; onLoaded then fills
 * the drag view's selected and unselected rows from the response. When the user completes editing,
 * onComplete sends the rank names of the adapter's current tips. On success, the same tips are
 * stored locally through ExploreTagManager and announced on the event bus as a
 * TitleCategoryChangeBean, and the screen closes. The saving flag blocks a second submit until the
 * first one succeeds or fails.
 */
package com.bralefen.main.exploretag.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.bean.TitleCategoryBean;
import com.bralefen.main.exploretag.manager.easytagdragview.EasyTipDragView;
import com.bralefen.main.exploretag.manager.easytagdragview.adapter.DragTipAdapter;
import com.bralefen.main.exploretag.manager.easytagdragview.bean.Tip;
import com.bralefen.manager.EventBusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreTagManagerActivity extends BaseActivity implements ExploreTagManager.LoadAllTagListener, EasyTipDragView.OnCompleteCallback, ExploreTagManager.SaveMyTagListener {
    private static final String TAG = "ExploreTagManagerActivi";
    private EasyTipDragView dragView;
    private ExploreTagManager tagManager;
    /**
     * Selected categories read from the intent, in intent order. buildTipList exposes them as Tip
     * for the drag view.
     */
    private List<TitleCategoryBeanTip> tips = new ArrayList<>();
    /**
     * Used as a set of rank names that are already selected. The values are one shared placeholder
     * object, and only the presence of a key matters.
     */
    private Map<String, Object> selectedNames = new HashMap<>();
    private DragTipAdapter adapter;
    /**
     * True from sending the save request until onSaveSuccess or onSaveFailed clears it.
     */
    private boolean saving;

    private List<Tip> buildTipList() {
        List<Tip> tipList = new ArrayList<>();
        for (TitleCategoryBeanTip titleCategoryBeanTip : tips) {
            tipList.add(titleCategoryBeanTip);
        }
        return tipList;
    }

    private void readCategoriesFromIntent(Intent intent) {
        Parcelable[] parcelableArray = intent.getParcelableArrayExtra("categories");
        tips.clear();
        Object obj = new Object();
        // Null entries in the extra are skipped. Every other entry must be a TitleCategoryBean, or
        // the cast fails.
        for (Parcelable parcelable : parcelableArray) {
            if (parcelable != null) {
                TitleCategoryBean parcelTagBean = (TitleCategoryBean) parcelable;
                tips.add(new TitleCategoryBeanTip(parcelTagBean));
                selectedNames.put(parcelTagBean.rank_name, obj);
            }
        }
    }


    @Override
    public void onSaveSuccess() {
        // Rebuilds TitleCategoryBean objects from the adapter's tips in their final order, so the
        // saved list and the posted event match what the user arranged. The screen finishes only
        // when the adapter exists.
        saving = false;
        if (adapter != null) {
            ArrayList<Tip> tipList = adapter.getData();
            List<TitleCategoryBean> list = new ArrayList<>();
            for (Tip tip : tipList) {
                list.add((TitleCategoryBeanTip)tip);
            }
            // applyCityOption runs before saving because the copied tips carry no displayName or
            // requestName.
            ExploreTagManager.applyCityOption(list);
            ExploreTagManager.saveCategories(list);
            EventBusManager.getInstance().getDefaultBus().post(new TitleCategoryChangeBean(list));
            finish();
        }
    }

    @Override
    public void onComplete(ArrayList<Tip> tipList) {
        if (tipList == null) {
            return;
        }
        if (saving) {
            // 正在保存中，忽略重复提交
            return;
        }
        // The names come from the adapter's current data, not from tipList, which is only checked
        // for null. Tips of any other Tip type are left out.
        List<String> myNames = new ArrayList<>();
        List<Tip> tips = adapter.getData();
        for (Tip tip : tips) {
            if (tip != null && tip instanceof TitleCategoryBeanTip) {
                myNames.add(((TitleCategoryBeanTip) tip).rank_name);
            }
        }
        saving = true;
        tagManager.saveMyTags(myNames, this);
    }

    @Override
    public void onSaveFailed() {
        saving = false;
    }

    @Override
    public void onLoadFailed() {

    }


    public List<Tip> toTipList(List<TitleCategoryBean> beans) {
        List<Tip> tipList = new ArrayList<>();
        for (TitleCategoryBean bean : beans) {
            tipList.add(new TitleCategoryBeanTip(bean));
        }
        return tipList;
    }

    @Override
    public void onLoaded(List<TitleCategoryBean> myCategories, List<TitleCategoryBean> others) {
        // Filters all server titles against the intent's selection by rank_name.
        List<TitleCategoryBean> allTitles = new ArrayList<>();
        allTitles.addAll(myCategories);
        allTitles.addAll(others);
        List<Tip> unselected = new ArrayList<>();
        for (TitleCategoryBean title : allTitles) {
            if (selectedNames.get(title.rank_name) == null) {
                unselected.add(new TitleCategoryBeanTip(title));
            }
        }
        dragView.setUnselectedTips(unselected);
        // The rows are then set from the server's own split: my_categories become selected and
        // other_categories unselected.
        dragView.setSelectedTips(toTipList(myCategories));
        dragView.setUnselectedTips(toTipList(others));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each traced lifecycle method brackets its work with a begin (true) and an end (false)
        // trace call to ActivityAgent.
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_tag_manager);
        Intent intent = getIntent();
        if (intent != null) {
            readCategoriesFromIntent(intent);
        }
        tagManager = new ExploreTagManager();
        // onLoaded writes into dragView, which is assigned only below.
        tagManager.loadAllTags(this);
        dragView = findViewById(R.id.tip_drag_view);
        List<Tip> topList = buildTipList();
        dragView.setSelectedTips(topList);
        List<Tip> unselected = new ArrayList<>();
        dragView.setUnselectedTips(unselected);
        // The adapter is read after the selected tips are set; onComplete and onSaveSuccess read
        // tips from it.
        adapter = dragView.getDragTipAdapter();
        dragView.setOnCompleteCallback(this);
        dragView.show();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onCreate", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onRestart", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onResume", false);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.main.exploretag.manager.ExploreTagManagerActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Copies the listed fields from a bean so that a category can sit in the drag view as a Tip.
     * displayName and requestName are not copied.
     */
    public static class TitleCategoryBeanTip extends TitleCategoryBean implements Tip {
        public TitleCategoryBeanTip(TitleCategoryBean bean) {
            rank_name = bean.rank_name;
            name = bean.name;
            icon = bean.icon;
            position = bean.position;
            display = bean.display;
            card_exist = bean.card_exist;
            card_name = bean.card_name;
            hasCard = bean.hasCard;
            hot_name = bean.hot_name;
        }

        @Override
        public int getId() {
            // The id is the hash of rank_name, so rank_name must be non-null, and equal rank names
            // give equal ids. setId below does nothing.
            return rank_name.hashCode();
        }

        @Override
        public void setId(int mId) {

        }

        @Override
        public String getTip() {
            return name;
        }
    }

    /**
     * Event posted on the default bus after a successful save, carrying the saved list in its
     * final order.
     */
    public static class TitleCategoryChangeBean {
        public List<TitleCategoryBean> categories;

        public TitleCategoryChangeBean(List<TitleCategoryBean> categories) {
            this.categories = categories;
        }
    }


}
