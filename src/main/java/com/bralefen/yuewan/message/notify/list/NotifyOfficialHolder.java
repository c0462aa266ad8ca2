/*
 * Binds an official notification message to a list row. The row has a date line, an optional image
 * sized to the row width, optional title and body text, and a jump indicator. onCreate runs once
 * per holder to look up views and compute the image width and default height. onSetValues runs on
 * every bind and shows or hides each optional view, so a recycled row never keeps the previous
 * item's visibility. A tap on the row follows the item's jump data when there is any.
 */
package com.bralefen.yuewan.message.notify.list;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.imchat.newVersion.baseUtil.MessageUtils;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class NotifyOfficialHolder extends ItemViewHolder<OfficialNotifyMessage> {

    TextView date;

    /**
     * List position of the latest bind, refreshed at the start of onSetValues.
     */
    protected int position;

    TextView message_title_tv;

    TextView message_content_tv;

    SimpleDraweeView message_img;

    private int screenWidth;

    /**
     * Image width in pixels: screen width less 64dp, fixed for the holder's life.
     */
    private int imgViewWidth;

    /**
     * Image height used when the message gives no usable image size.
     */
    private int defaultImgHeight;

    private LinearLayoutCompat llcJump;

    /**
     * Item of the latest bind. The click listener reads this field rather than the bind parameter,
     * so a tap always acts on the item the row shows now.
     */
    private OfficialNotifyMessage curData;

    @Override
    public void onCreate(int viewType) {
        date = getView().findViewById(R.id.Xq);
        message_title_tv = getView().findViewById(R.id.cr);
        message_content_tv = getView().findViewById(R.id.Wq);
        llcJump = getView().findViewById(R.id.xp);
        message_img = getView().findViewById(R.id.Yq);
        screenWidth = DisplayUtils.getScreenWidth();
        imgViewWidth = screenWidth - DensityUtil.dpToPx(64f);
        defaultImgHeight = DensityUtil.dpToPx(130f);
    }

    @Override
    public int getLayoutId() {
        return R.layout.O9;
    }

    @Override
    public void onSetValues(OfficialNotifyMessage item, PositionInfo positionInfo) {
        position = positionInfo.getPosition();

        curData = item;

        date.setText(MessageUtils.formatTimeWithDate(item.mTime));


        if (!TextUtils.isEmpty(item.img)) {
            ViewUtils.show(message_img);
            FrescoImageLoader.getInstance().loadWithDefaults(message_img, item.img);

            int itemImgHeight = defaultImgHeight;
            // Keeps the image's aspect ratio at the fixed width. For example, a width of 888px and
            // a 1200x600 image give 888*600/1200 = 444px. A zero or negative dimension falls back
            // to the default height, which also avoids dividing by zero.
            if (item.img_width > 0 && item.img_height > 0) {
                itemImgHeight = (int) (imgViewWidth * item.img_height / (float) item.img_width);
            }

            ViewGroup.LayoutParams layoutParams = message_img.getLayoutParams();
            // Layout params are written only when they differ, so a recycled row that already has
            // the right size avoids another layout request.
            if (layoutParams.width != imgViewWidth || layoutParams.height != itemImgHeight) {
                layoutParams.width = imgViewWidth;
                layoutParams.height = itemImgHeight;
                message_img.setLayoutParams(layoutParams);
            }
        } else {
            ViewUtils.hide(message_img);
        }

        if (!TextUtils.isEmpty(item.title)) {
            ViewUtils.show(message_title_tv);
            message_title_tv.setText(item.title);
        } else {
            ViewUtils.hide(message_title_tv);
        }


        if (!TextUtils.isEmpty(item.content)) {
            ViewUtils.show(message_content_tv);


            SpannableStringBuilder builder = new SpannableStringBuilder(item.content);

            message_content_tv.setText(builder);
        } else {
            ViewUtils.hide(message_content_tv);
        }

        // The jump row is visible only when the item carries jump data, the same condition under
        // which the click below does anything.
        if (item.jump_data != null) {
            ViewUtils.show(llcJump);
        } else {
            ViewUtils.hide(llcJump);
        }

        // A new listener is set on each bind; it does nothing when the current item has no jump
        // data.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (curData != null && curData.jump_data != null) {
                    CommonJumpUtils.getInstance().jump(getContext(), curData.jump_data);
                }
            }
        });
    }

}
