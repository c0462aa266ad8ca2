/*
 * Shows a streamer's relation summary from AuchorBean.paipai_user: a count and up to two avatars
 * with names, or an empty hint. The whole view hides when the bean or its paipai_user is null.
 * Each bind sets the visibility of every part it manages, so a rebind with different data does not
 * leave stale slots visible. Name texts, however, are only replaced when the new name is
 * non-empty.
 */
package com.pelmevio.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.views.RoundedImageView;

public class RelationDataView extends RelativeLayout {

    // 人数
    private TextView countView = null;

    // 空数据提示
    private TextView emptyView = null;

    // 头像布局
    private LinearLayout avatarLayout = null;
    // 第一个头像
    private RoundedImageView avatarView1 = null;
    // 第二个头像
    private RoundedImageView avatarView2 = null;
    // 第一个名称
    private TextView nameView1 = null;
    // 第二个名称
    private TextView nameView2 = null;

    public RelationDataView(Context context) {
        this(context, null);
    }

    public RelationDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelationDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.Tb, this);
        countView = (TextView) findViewById(R.id.Ag);

        emptyView = (TextView) findViewById(R.id.Dg);

        avatarLayout = (LinearLayout) findViewById(R.id.Qo);
        avatarView1 = (RoundedImageView) findViewById(R.id.cD);
        avatarView2 = (RoundedImageView) findViewById(R.id.dD);

        nameView1 = (TextView) findViewById(R.id.RN);
        nameView2 = (TextView) findViewById(R.id.SN);
    }

    /**
     * The count shows "N人" only when paipai_num is positive; for example, 3 gives "3人" and 0 hides
     * it. With one list entry only the first avatar and name show; with two or more, the first two
     * show and later entries are ignored. A null or empty list shows the empty hint and hides the
     * avatar row.
     */
    public void bindData(AuchorBean auchorBean) {
        if (auchorBean != null && auchorBean.paipai_user != null) {
            setVisibility(View.VISIBLE);
            if (auchorBean.paipai_user.paipai_num > 0){
                countView.setVisibility(View.VISIBLE);
                countView.setText(auchorBean.paipai_user.paipai_num + "人");
            }else {
                countView.setVisibility(View.GONE);
            }
            if (auchorBean.paipai_user.paipai_list != null && auchorBean.paipai_user.paipai_list.size() > 0) {// 显示关系列表
                emptyView.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.VISIBLE);
                // Always true inside this branch. It hides the second slot first, so a rebind from
                // two entries to one does not leave the old second avatar showing.
                if (auchorBean.paipai_user.paipai_list.size() > 0) {
                    avatarView1.setVisibility(View.VISIBLE);
                    nameView1.setVisibility(View.VISIBLE);
                    avatarView2.setVisibility(View.GONE);
                    nameView2.setVisibility(View.GONE);
                    FrescoImageLoader.getInstance().loadRounded(avatarView1, auchorBean.paipai_user.paipai_list.get(0).avatar);
                    // A name longer than 2 characters gets a 38dp wide label, otherwise 28dp; for
                    // example, a 3-character name gets 38dp. An empty name leaves the previous
                    // text and width in place.
                    if (!TextUtils.isEmpty(auchorBean.paipai_user.paipai_list.get(0).paipai_name)) {
                        ViewGroup.LayoutParams layoutParams = nameView1.getLayoutParams();

                        if (auchorBean.paipai_user.paipai_list.get(0).paipai_name.length() > 2) {
                            layoutParams.width = DeviceUtils.dpToPx(getContext(), 38.0F);
                        } else {
                            layoutParams.width = DeviceUtils.dpToPx(getContext(), 28.0F);
                        }

                        nameView1.setLayoutParams(layoutParams);
                        nameView1.setText(auchorBean.paipai_user.paipai_list.get(0).paipai_name);
                    }
                }
                // The second slot re-shows both slots and applies the same sizing rule to entry 1,
                // so two entries override the hiding done just above.
                if (auchorBean.paipai_user.paipai_list.size() > 1) {
                    avatarView1.setVisibility(View.VISIBLE);
                    nameView1.setVisibility(View.VISIBLE);

                    avatarView2.setVisibility(View.VISIBLE);
                    nameView2.setVisibility(View.VISIBLE);
                    FrescoImageLoader.getInstance().loadRounded(avatarView2, auchorBean.paipai_user.paipai_list.get(1).avatar);
                    if (!TextUtils.isEmpty(auchorBean.paipai_user.paipai_list.get(1).paipai_name)) {
                        ViewGroup.LayoutParams layoutParams = nameView2.getLayoutParams();

                        if (auchorBean.paipai_user.paipai_list.get(1).paipai_name.length() > 2) {
                            layoutParams.width = DeviceUtils.dpToPx(getContext(), 38.0F);
                        } else {
                            layoutParams.width = DeviceUtils.dpToPx(getContext(), 28.0F);
                        }

                        nameView2.setLayoutParams(layoutParams);
                        nameView2.setText(auchorBean.paipai_user.paipai_list.get(1).paipai_name);
                    }
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                avatarLayout.setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

}
