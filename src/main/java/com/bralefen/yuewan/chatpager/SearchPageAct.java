/*
 * Search screen that keeps a keyword history and shows grouped results for one keyword. initView
 * binds the views and builds the empty and network-error placeholders. initData then loads the
 * saved history and wires the adapters and input listeners, so initView has to run first. Each
 * search path (the IME search key, the search button, a history tag and the retry view) goes
 * through searchKeyword. searchKeyword records the term in mRecordList and the saved history, then
 * startSearch fetches results that showSearchResult sorts into sections. While registered on the
 * event bus, a ConversationBannedEvent removes the last tapped user (mUid) from the user section.
 */
package com.bralefen.yuewan.chatpager;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.builder.TipDialogBuilder;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.provider.ConversationBannedEvent;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.plugin.PluginDebug;
import com.bralefen.yuewan.view.GlobalUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.SearchRecordPageAdapter;
import com.bralefen.yuewan.adapter.SearchResultPageAdapter;
import com.bralefen.yuewan.bean.SearchKeywordResultBean;
import com.bralefen.yuewan.bean.SearchResultMultiple;
import com.bralefen.yuewan.bean.SearchResultUserInfoBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.flowmanager.FlowLayoutManager;
import com.bralefen.yuewan.view.flowmanager.SpaceItemDecoration;
import com.lidroid.xutils.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on BaseActivityNew for the getLayoutId, initView and initData hooks, for showLoading and
 * dismissLoading, and for the base onClick.
 */
public class SearchPageAct extends BaseActivityNew {
    /**
     * Newest-first search history, capped at 10 entries by recordSearchData. It is loaded from
     * UserUtils in initData and written back after every change.
     */
    private List<String> mRecordList = new ArrayList<>();
    private ConstraintLayout mRecordContent;
    private RecyclerView mResultRecycview;
    private EditText mEditText;
    private ImageView mClearTextIv;
    private RecyclerView mRecordRecycview;
    private SearchRecordPageAdapter mSearchRecordPageAdapter;
    private SearchResultPageAdapter mSearchResultPageAdapter;
    /**
     * Default empty view for the result list, built in initView. It is set again after each
     * successful search.
     */
    private View notDataView;
    /**
     * Placeholder with a visible retry view, used as the result list's empty view only when a
     * search fails while offline.
     */
    private PlaceHolderView mNetWorkErro;
    /**
     * Last response passed to startSearch's onResponse; it may be null.
     */
    private SearchKeywordResultBean mSearchKeywordResultBean;
    /**
     * Sections handed to the result adapter; showSearchResult clears and refills this list on
     * every search.
     */
    private List<SearchResultMultiple> mSearchResultMultiple = new ArrayList<>();
    /**
     * Trimmed text of the latest search attempt. The result adapter's child clicks pass it to the
     * list screens, and the GF click case resets it to empty.
     */
    private String mKeyword;
    /**
     * Uid reported by the result adapter's OnItemClickListenerExt. It stays set until another item
     * click replaces it, and onProviderEvent removes the user with this uid.
     */
    private String mUid;

    /**
     * Moves content to the front of the history, dropping an earlier copy first; empty input is
     * ignored. Example: with 10 entries, re-searching the entry at index 4 moves it to index 0 and
     * the size stays 10. A new term with 10 entries grows the list to 11, and then index 10, the
     * oldest, is removed.
     */
    private void recordSearchData(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Only the first equal entry is removed before the term is re-inserted at the front.
        if (mRecordList.contains(content)) {
            mRecordList.remove(mRecordList.indexOf(content));
        }
        mRecordList.add(0, content);
        // keep at most 10 history entries
        if (mRecordList.size() > 10) {
            mRecordList.remove(10);
        }
        // The adapter and UserUtils.saveSearchHistoryUids both get the trimmed, reordered list after every search.
        mSearchRecordPageAdapter.setNewData(mRecordList);
        UserUtils.saveSearchHistoryUids(mRecordList);
    }

    /**
     * Reads and trims the field. An empty result shows a toast and stops, so nothing is recorded
     * or requested. Otherwise the cursor goes to the trimmed length: for "abc  " that is 3, before
     * the trailing spaces. The term is recorded before the request starts.
     */
    private void searchKeyword() {
        mKeyword = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mKeyword)) {
            ToastUtils.showShortToast(this, "请输入搜索内容");
            return;
        }
        mEditText.setSelection(mEditText.getText().toString().trim().length());
        recordSearchData(mKeyword);
        startSearch(mKeyword);
    }

    /**
     * Makes the field focusable and focuses it, then asks the input method to show the keyboard
     * 300 ms later from a new Timer's thread. Any exception there is printed and dropped, and a
     * null field does nothing.
     */
    public static void showKeyBoard(final EditText editText) {
        if (editText != null) {
            //设置可获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            //请求获得焦点
            editText.requestFocus();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(editText, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    /**
     * Hides the history panel, shows the result list and rebuilds the sections in a fixed order:
     * room (type 2), personal room (type 3), then user (type 1). A section is added only when its
     * list is non-empty. A null bean or all-empty lists give zero sections, so the adapter shows
     * whichever empty view was set last.
     */
    private void showSearchResult(SearchKeywordResultBean bean) {
        mRecordContent.setVisibility(View.INVISIBLE);
        mResultRecycview.setVisibility(View.VISIBLE);
        mSearchResultMultiple.clear();
        if (bean != null) {
            SearchKeywordResultBean.UserBean user = bean.getUser();
            SearchKeywordResultBean.RoomBean room = bean.getRoom();
            SearchKeywordResultBean.RoomBean personalRoom = bean.getPersonal_room();
            if (room != null && room.getList() != null && room.getList().size() > 0) {
                mSearchResultMultiple.add(new SearchResultMultiple(room, 2));
            }
            if (personalRoom != null && personalRoom.getList() != null && personalRoom.getList().size() > 0) {
                mSearchResultMultiple.add(new SearchResultMultiple(personalRoom, 3));
            }
            if (user != null && user.getList() != null && user.getList().size() > 0) {
                // Type 1 is the value onProviderEvent checks before casting a section's content to
                // UserBean, so the two must stay in step.
                mSearchResultMultiple.add(new SearchResultMultiple(user, 1));
            }
        }
        mSearchResultPageAdapter.setNewData(mSearchResultMultiple);
    }

    /**
     * Shows loading and requests results for keyword; each callback hides the loading indicator.
     * On success the adapter gets this captured keyword, even if mKeyword has changed since the
     * request began.
     */
    private void startSearch(final String keyword) {
        showLoading();
        HttpNetHelper.searchKeyword(keyword, new ModelRequestListener<SearchKeywordResultBean>() {
            @Override
            public void onAsyncResponse(SearchKeywordResultBean searchKeywordResultBean) {

            }

            @Override
            public void onResponse(SearchKeywordResultBean searchKeywordResultBean) {
                dismissLoading();
                // Puts notDataView back because an earlier offline failure may have swapped in
                // mNetWorkErro.
                if (mSearchResultPageAdapter != null) {
                    mSearchResultPageAdapter.setKeyWord(keyword);
                    mSearchResultPageAdapter.setEmptyView(notDataView);
                }
                mSearchKeywordResultBean = searchKeywordResultBean;
                showSearchResult(searchKeywordResultBean);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, SearchKeywordResultBean object) {
                // Clearing the results first leaves zero sections, so the empty view chosen below
                // is what appears.
                showSearchResult(null);
                dismissLoading();
                // Offline failures swap in the retry placeholder. Other failures keep the current
                // empty view and show the server's message.
                if (!NetworkUtils.isConnected(SearchPageAct.this)) {
                    mSearchResultPageAdapter.setEmptyView(mNetWorkErro);
                    ToastUtils.showShortToast(SearchPageAct.this, "网络不给力");
                } else {
                    ToastUtils.showShortToast(SearchPageAct.this, msg);
                }
            }
        });
    }

    @Override
    public void initData() {
        // History saved by recordSearchData or by the clear dialog; null or empty means there is
        // none.
        List<String> lastResultRecord = UserUtils.getSearchHistoryUids(String.class);
        if (lastResultRecord != null && lastResultRecord.size() > 0) {
            mRecordList.addAll(lastResultRecord);
        }
        // The history panel starts visible only when saved history exists.
        mRecordContent.setVisibility(mRecordList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        mRecordRecycview.addItemDecoration(new SpaceItemDecoration(10));
        mRecordRecycview.setLayoutManager(flowLayoutManager);
        mResultRecycview.setLayoutManager(new LinearLayoutManager(this));
        mSearchRecordPageAdapter = new SearchRecordPageAdapter(mRecordList);
        mSearchResultPageAdapter = new SearchResultPageAdapter();
        mRecordRecycview.setAdapter(mSearchRecordPageAdapter);
        mResultRecycview.setAdapter(mSearchResultPageAdapter);
        // With zero sections, the adapter shows this "no data" view.
        mSearchResultPageAdapter.setEmptyView(notDataView);
        // Tapping a history tag fills the field and reruns searchKeyword. That moves the tag to
        // the front of the history and logs an event that differs for guests and logged-in users.
        mSearchRecordPageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String keyword = (String) adapter.getData().get(position);
                mEditText.setText(keyword);
                searchKeyword();
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), UserUtilsLite.hasToken() ? "pelmevio_search_click_history" : "pelmevio_search_click_history_tourist");
            }
        });
        // Child clicks open a full list screen for the current mKeyword, chosen by the clicked
        // view's id; other ids are ignored.
        mSearchResultPageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.AF:
                        SearchUserListAct.startToActivity(mKeyword);
                        break;
                    case R.id.wF:
                        SearchChatRoomListAct.startToActivity(mKeyword);
                        break;
                    case R.id.yF:
                        SearchRoomListAct.startToActivity(mKeyword);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only remembers the tapped uid, for onProviderEvent to use later.
        mSearchResultPageAdapter.setOnItemClickListenerExt(new SearchResultPageAdapter.OnItemClickListenerExt() {
            @Override
            public void onItemClick(String uid) {
                mUid = uid;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // The clear view shows only while the trimmed text is non-empty, so a field of spaces
            // keeps it hidden.
            @Override
            public void afterTextChanged(Editable editable) {
                String trim = editable.toString().trim();
                mClearTextIv.setVisibility(TextUtils.isEmpty(trim) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed. Returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword();
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), UserUtilsLite.hasToken() ? "pelmevio_search_execute" : "pelmevio_search_execute_tourist");
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void initView() {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_search_click");
        // initData and onClick use these views, so they must be bound before initData runs.
        mRecordContent = findViewById(R.id.IF);
        mResultRecycview = findViewById(R.id.JF);
        mEditText = findViewById(R.id.LF);
        mRecordRecycview = findViewById(R.id.KF);
        mClearTextIv = findViewById(R.id.GF);
        // These four views all route to onClick below, which branches on their ids.
        mClearTextIv.setOnClickListener(this);
        View cancel = findViewById(R.id.HF);
        cancel.setOnClickListener(this);
        View clearRecord = findViewById(R.id.FF);
        clearRecord.setOnClickListener(this);
        View searchIv = findViewById(R.id.MF);
        searchIv.setOnClickListener(this);
        // Inflated against the result list's parent to get layout params but not attached; the
        // adapter shows it as the empty view.
        notDataView = getLayoutInflater().inflate(R.layout.e7, (ViewGroup) mResultRecycview.getParent(), false);
        TextView tvNoDataTip = notDataView.findViewById(R.id.nP);
        ImageView ivNoContent = notDataView.findViewById(R.id.el);
        ivNoContent.setImageResource(R.drawable.vd);
        tvNoDataTip.setText(StringUtilsLite.getString(R.string.hi));
        mNetWorkErro = PlaceHolderView.createErrorView(this);
        mNetWorkErro.getRetry().setVisibility(View.VISIBLE);
        // Retry reruns searchKeyword with whatever the field holds now. If the field has been
        // emptied, only the empty-input toast appears.
        mNetWorkErro.getRetry().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                searchKeyword();
            }
        });
        showKeyBoard(mEditText);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            // Empties the field and mKeyword, then shows the result list, whatever it currently
            // holds, in place of the history panel.
            case R.id.GF:
                mEditText.setText("");
                mKeyword = "";
                mRecordContent.setVisibility(View.INVISIBLE);
                mResultRecycview.setVisibility(View.VISIBLE);
                break;
            // Only hides the keyboard; the activity stays open.
            case R.id.HF:
                //取消键盘显示
                GlobalUtils.hidenSoftKeyboard(this, mEditText);
                break;
            case R.id.FF:
                // History is deleted only in onCLickOk. The other dialog callbacks are empty, so
                // cancelling or pressing back leaves the history untouched.
                TipDialogBuilder.create(this)
                        .setTitle("确认删除全部搜索记录？")
                        .setMessage("")
                        .setPositiveText(StringUtils.getString(R.string.Dl))
                        .setNegativeText(StringUtils.getString(R.string.Cl))
                        .setDismissListener(new CustomDialogNew.DismissListener() {
                            @Override
                            public void Trigger(Object obj) {
                            }

                            @Override
                            public void onBackPressed() {
                            }

                            @Override
                            public void onClickCancel() {
                            }

                            @Override
                            public void onCLickOk() {
                                // Clears the list in memory, in storage and in the adapter, then
                                // hides the now-empty panel and reopens the keyboard.
                                mRecordList.clear();
                                UserUtils.saveSearchHistoryUids(mRecordList);
                                mSearchRecordPageAdapter.setNewData(mRecordList);
                                mRecordContent.setVisibility(mRecordList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                                showKeyBoard(mEditText);
                            }
                        }).build().show();
                break;
            case R.id.MF:
                // Certain suffixes on the typed text set or remove a stored preference key and
                // show a toast; the removal also calls PluginDebug.disableDebug. Either way, the
                // normal search below still runs with the full text.
                String keyword = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    if (keyword.endsWith("testonon")) {
                        PreferenceCacheManagerLite.putInt("key_watches_debug_switch_506", 1);
                        ToastUtils.showShortToast(this, "退出重新进入，开启测试环境");
                    } else if (keyword.endsWith("testoffoff")) {
                        PreferenceCacheManagerLite.removeKey("key_watches_debug_switch_506");
                        PluginDebug.disableDebug();
                        ToastUtils.showShortToast(this, "退出重新进入，开启正式环境");
                    }
                }

                searchKeyword();
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), UserUtilsLite.hasToken() ? "pelmevio_search_execute" : "pelmevio_search_execute_tourist");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace calls bracket super.onCreate with a start (true) and an end (false) marker.
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The check guards against registering twice; onDestroy undoes the registration.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread. It returns early without an event, without a remembered mUid, or
     * before the result adapter exists. For each user section (type 1) it removes the first entry
     * whose uid equals mUid, then refreshes the list and shows a toast. The toast appears even
     * when no entry matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(final ConversationBannedEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(mUid)) {
            return;
        }
        if (mSearchResultPageAdapter == null) {
            return;
        }
        List<SearchResultMultiple> searchResultMultiples = mSearchResultPageAdapter.getData();
        for (SearchResultMultiple multiple : searchResultMultiples) {
            if (1 == multiple.getItemType()) {
                SearchKeywordResultBean.UserBean userBean = (SearchKeywordResultBean.UserBean) multiple.getContent();
                List<SearchResultUserInfoBean> userInfoBeans = userBean.getList();
                for (SearchResultUserInfoBean userInfoBean : userInfoBeans) {
                    String uid = userInfoBean.getUid();
                    if (TextUtils.equals(uid, mUid)) {
                        // Breaking right after remove stops the for-each from advancing over the
                        // changed list, which would throw ConcurrentModificationException.
                        userInfoBeans.remove(userInfoBean);
                        break;
                    }
                }
            }
        }
        // A full refresh is used because the removal edits a list nested inside a section, so no
        // single item position is reported.
        mSearchResultPageAdapter.notifyDataSetChanged();
        ToastUtils.showShortToast(AppEnvLite.getContext(), "该账号有违规情况，已处理~");
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.b8;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchPageAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
