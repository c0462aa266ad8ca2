/*
 * Loads pages of followers or followings for UserFollowOrFansFragment and updates its adapter when
 * a follow state changes. requestListData picks one of four endpoints from the fragment's
 * isFansPage and isMe flags. It pages with a server-returned offset kept in this helper and hands
 * the users to a Result callback. handleFollowEvent reacts to a follow result by showing toasts,
 * setting an observer flag and updating matching rows.
 */
package com.bralefen.yuewan.minepage.follow.util;

import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.observer.MainObserverCenter;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.minepage.follow.UserFollowOrFansFragment;

import java.util.ArrayList;
import java.util.List;

public class UserFollowHelper {
    private UserFollowOrFansFragment context;
    /**
     * Paging cursor sent with each request. It is reset only by page 1 and replaced only by a
     * successful response.
     */
    private int offset=0;

    public UserFollowHelper(UserFollowOrFansFragment context) {
        this.context = context;
    }

    public static UserFollowHelper bind(UserFollowOrFansFragment context) {
        return new UserFollowHelper(context);
    }

    public void requestListData(final int page, final Result result) {
        if (page == 1) {
            // Page 1 always restarts from the beginning, whatever offset earlier pages left.
            offset=0;
        }
        String url = "";
        if (context.isFansPage) {
            if (context.isMe){
                url = HttpConstant.Login.followersUrl;
            }else {
                url = HttpConstant.Login.userFollowersUrl;
            }
        } else {
            if (context.isMe){
                url = HttpConstant.Login.followingsUrl;
            }else {
                url = HttpConstant.Login.userFollowingsUrl;
            }
        }

        HttpRequest request = new ModelRequest<>(1, url,
                new ModelRequestListener<FollowInfo>() {
                    @Override
                    public void onAsyncResponse(FollowInfo response) {
                    }

                    @Override
                    public void onResponse(FollowInfo response) {
                        if (response != null) {
                            // The offset is stored only here, so the next page should be requested
                            // after this response arrives or it repeats the old offset.
                            offset=response.offset;
                            // A null response or a null or empty user list all report an empty
                            // list, so onSuccess never receives null.
                            if (response.users == null || response.users.isEmpty()) {
                                result.onSuccess(new ArrayList<AuchorBean>(), page);
                            } else {
                                result.onSuccess(response.users, page);
                            }
                        } else {
                            result.onSuccess(new ArrayList<AuchorBean>(), page);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String msg,
                                          FollowInfo response) {
                        // A failure leaves the offset unchanged, so a retry asks for the same
                        // page.
                        result.onFail();
                    }
                });
        if (!context.isMe) {
            // Another user's list names that user; the user's own list sends no uid.
            request.addPostParameter("uid", context.uid);
        }
        request.addPostParameter(Constants.HttpParam.Key.OFFSET, String.valueOf(offset));
        // Fixed page size of 20.
        request.addPostParameter(Constants.HttpParam.Key.NUM, "20");

        HttpClient.addRequest(request);

    }

    public void handleFollowEvent(int errno, String uid, boolean followed, boolean isSubErrorToast) {
        // On a nonzero errno the optional toast is the only effect; no flag or row changes.
        if (errno != 0) {
            if(isSubErrorToast){
                ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ol);
            }
            return;
        }

        if (context.isMe) {
            // Set only when the list belongs to the current user.
            MainObserverCenter.setFlag(0, true);
        }

        if(isSubErrorToast) {
            if (followed) {
                ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Nl);
            } else {
                ToastUtils.showShortToastRes(BaseApplication.getContext(), R.string.Ml);
            }
        }

        // Unchecked cast; the adapter is assumed to hold AuchorBean items.
        List<AuchorBean> list = (List<AuchorBean>) context.adapter.getItems();
        if (list == null||list.size()==0) {
            return;
        }

        for (int i=0;i<list.size();i++) {
            AuchorBean user = list.get(i);
            if (TextUtils.equals(user.uid, uid)) {
                // Every row with the uid is updated, duplicates included, but only rows whose
                // state actually changes are redrawn.
                if(user.followed!=followed) {
                    user.followed = followed;
                    context.adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public interface Result {
        void onFail();

        /**
         * currentPage echoes the page passed to requestListData.
         */
        void onSuccess(List<AuchorBean> users, int currentPage);
    }
}
