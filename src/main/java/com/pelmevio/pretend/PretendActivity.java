/*
 * Hosts two fragments in one container and switches between them with selectTab: a shop page
 * fragment for TAB_SHOP and a personal fragment for TAB_MINE. onCreate picks the starting tab from
 * the intent URI's type parameter and, after recreation, finds both fragments again by tag.
 * initView then wires the switch and back buttons and shows the starting tab. Each switch hides
 * the current fragment, shows or adds the target, hooks its callbacks through attachFragment and
 * commits. Back on the personal tab returns to the shop tab instead of closing the activity.
 */
package com.pelmevio.pretend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderDressingMallCacheData;

public class PretendActivity extends BaseFragmentActivity {

    public static final int TAB_SHOP = 0 ;  //装扮商城
    public static final int TAB_MINE = 1 ;  //我的装扮
    /**
     * selectTab compares the old value with the new one to choose the slide direction.
     */
    public int currentTab = TAB_SHOP;

    private FrameLayout backLayout;
    private TextView titleText;
    private ImageView switchButton;

    /**
     * attachFragment passes this to the page fragment only when it is not -1.
     */
    private int selectedPage = -1;

    /**
     * Both fragments are created lazily by selectTab and then kept. Tab switches show and hide
     * them rather than replace them, so each keeps its state.
     */
    private PretendPageFragment pageFragment;

    private MyPretendFragment myPretendFragment;
    /**
     * Read by the back handling and by hideCurrentFragment, and reassigned by attachFragment on
     * every switch.
     */
    public BaseFragment currentFragment;

    public static void start(Context context){

        Intent intent = new Intent(context,PretendActivity.class);
        context.startActivity(intent);
    }

    /**
     * The URI's type query parameter sets the first tab in onCreate: "1" opens TAB_MINE, and any
     * other value or a missing one opens the shop.
     */
    public static void start(Context context, Uri uri){

        Intent intent = new Intent(context,PretendActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private void initView() {

        titleText = findViewById(R.id.Ex);
        switchButton = findViewById(R.id.Es);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Toggles between the two tabs. A value that matches neither tab leaves the screen
                // unchanged.
                if(currentTab == TAB_MINE){
                    selectTab(TAB_SHOP);
                }else if(currentTab == TAB_SHOP){
                    selectTab(TAB_MINE);
                }
            }
        });

        backLayout = findViewById(R.id.H2);

        // Same rule as onBackPressed: from the personal tab go back to the shop, otherwise close.
        backLayout.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (currentFragment instanceof MyPretendFragment) {
                selectTab(PretendActivity.TAB_SHOP);
            } else {
                finish();
            }
        });

        switchButton.setBackground(getResources().getDrawable(R.drawable.xt));
        titleText.setTextColor(Color.parseColor("#151F24"));

        // Must run after switchButton and titleText are looked up, because selectTab sets both.
        selectTab(currentTab);
    }

    /**
     * Hides the visible fragment unless it is the one about to be shown, so selecting the current
     * tab again leaves it visible.
     */
    private void hideCurrentFragment(FragmentTransaction transaction, BaseFragment listFragment) {
        if (currentFragment != null) {
            if (currentFragment != listFragment) {
                transaction.hide(currentFragment);
            }
        }
    }


    private void initDressingCache(){

        // A fresh cache object is installed in the shared manager on each activity creation,
        // replacing whatever object that field held before.
        FinderCacheManeger.getInstance().dressing_mall = new FinderDressingMallCacheData();
    }
    /**
     * Runs on every tab switch, so the fragment's callbacks are installed again each time it is
     * shown.
     */
    private void attachFragment(BaseFragment fragment) {
        currentFragment = fragment;
        if(currentFragment != null) {
            if (currentFragment instanceof PretendPageFragment) {
                // Passes on the page index the shop fragment last reported through onPageSelected.
                // -1 means it has not reported one yet.
                if (selectedPage != -1) {
                    ((PretendPageFragment) currentFragment).setSelectedIndex(selectedPage);
                }
                ((PretendPageFragment) currentFragment).setOperateListener(new PretendPageFragment.OnPageFragmentOperateListener() {
                    @Override
                    public void onOperateFirst() {
                        // Reloads categories on the kept shop fragment, which may differ from
                        // currentFragment if the tab has changed since.
                        if (pageFragment != null) {
                            pageFragment.loadCategories();
                        }
                    }

                    @Override
                    public void onOperateSecond() {
                        // If the shop tab is already current, selectTab shows it again without
                        // animation because the tab index does not change.
                        selectTab(TAB_SHOP);
                    }

                    @Override
                    public void onPurchaseCompleted() {

                    }

                    @Override
                    public void onPageSelected(int selectedPage) {
                        // Saved so a later switch back to the shop tab restores the same page.
                        PretendActivity.this.selectedPage = selectedPage;
                    }

                });
            } else if (currentFragment instanceof MyPretendFragment) {
                ((MyPretendFragment) currentFragment).setListener(new MyPretendFragment.OnPageFragmentOperateListener() {
                    @Override
                    public void onPageSelected(int selectedPage) {

                    }
                });
            }
        }
    }
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof MyPretendFragment) {
            selectTab(PretendActivity.TAB_SHOP);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.R0);

        Intent pretendIntent = getIntent();
        if(pretendIntent!=null){
            Uri uri = pretendIntent.getData();
            if(uri!=null){
                String type =  uri.getQueryParameter("type");
                // Example: a URI with type=1 opens the personal tab first, while type=0 or no type
                // opens the shop.
                if(TextUtils.equals(type,"1")){
                    currentTab = TAB_MINE;
                }else{
                    currentTab = TAB_SHOP;
                }
            }
        }

        if (savedInstanceState != null) {
            // After recreation the fragment manager has already re-added the fragments, so they
            // are found by the tags selectTab gave them instead of being created again. The
            // personal fragment becomes current only if it is not hidden.
            pageFragment = (PretendPageFragment) getSupportFragmentManager().findFragmentByTag("pretend_fragment");
            myPretendFragment = (MyPretendFragment) getSupportFragmentManager().findFragmentByTag("my_pretend_fragment");
            if (myPretendFragment != null && !myPretendFragment.isHidden()) {
                currentFragment = myPretendFragment;
            } else {
                currentFragment = pageFragment;
            }
        }

        // initView ends with selectTab(currentTab), so the tab from the URI, or the shop by
        // default, is shown here even when a different fragment was restored as current.
        initView();
        initDressingCache();
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void selectTab(int tab) {
        int oldTab = currentTab;
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A move to a higher tab index uses one animation pair and a move to a lower index the
        // other. Selecting the same tab sets no animation.
        if (tab > oldTab) {
            transaction.setCustomAnimations(R.anim.G, R.anim.H);
        } else if(tab < oldTab) {
            transaction.setCustomAnimations(R.anim.I, R.anim.J);
        }

        switch (currentTab){
            case TAB_SHOP:
                switchButton.setBackground(getResources().getDrawable(R.drawable.xt));
                titleText.setTextColor(Color.parseColor("#151F24"));
                titleText.setText("装扮商城");
                hideCurrentFragment(transaction, pageFragment);
                if (null != pageFragment) {
                    transaction.show(pageFragment);
                } else {
                    // Created only once. The tag lets onCreate find it after recreation.
                    pageFragment = new PretendPageFragment(PretendListFragment.TYPE_DEFAULT);
                    transaction.add(R.id.Cx, pageFragment, "pretend_fragment");
                }
                attachFragment(pageFragment);


                break;
            case TAB_MINE:
                switchButton.setBackground(getResources().getDrawable(R.drawable.ht));
                titleText.setTextColor(Color.parseColor("#151F24"));
                titleText.setText("我的装扮");

                hideCurrentFragment(transaction, myPretendFragment);
                if (null != myPretendFragment) {
                    transaction.show(myPretendFragment);
                } else {
                    myPretendFragment = new MyPretendFragment();
                    transaction.add(R.id.Cx, myPretendFragment, "my_pretend_fragment");
                }
                attachFragment(myPretendFragment);
                break;
        }
        // Runs for the shop fragment on every selection, including the first add, before the
        // transaction is committed.
        if (currentFragment instanceof PretendPageFragment) {
            ((PretendPageFragment) currentFragment).onShown();
        }
        // Commits even after state has been saved, accepting that this change may be lost if the
        // activity is then recreated.
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onStart", false);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.pelmevio.pretend.PretendActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
