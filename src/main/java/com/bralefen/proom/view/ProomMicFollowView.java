/*
 * Shows one mic user's avatar, nickname and a button, all bound from a single ContentsBean.
 * bindContents hides the whole view unless it is given exactly one entry. It paints the nickname
 * either with a gradient shader or in plain white, depending on two privilege keys. Taps on the
 * avatar and the button are forwarded with the bound author to PRoomAuthorListener. The author is
 * dropped when the view leaves the window.
 */
package com.bralefen.proom.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.views.PRoomAuthorListener;
import com.bralefen.live.layout.bean.ContentsBean;

import java.util.HashMap;
import java.util.List;

public class ProomMicFollowView extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView followButton;

    private AuchorBean author;
    private LiveFeed feed;
    private PRoomAuthorListener authorListener;

    public ProomMicFollowView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ProomMicFollowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProomMicFollowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // FrameLayout and findViewById can locate them.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.hd, this, true);
        avatarView = this.findViewById(R.id.Uy);
        followButton = findViewById(R.id.Wy);
        nicknameView = findViewById(R.id.Vy);
        followButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    /**
     * Lists that are null, empty or have two or more entries make the view INVISIBLE, which keeps
     * its layout space. Only a list of exactly one entry is bound and shown.
     */
    public void bindContents(List<ContentsBean> beans) {
        if (beans != null && beans.size() == 1) {
            ContentsBean contentsBean = beans.get(0);
            author = contentsBean.getContent().getAuthor();
            // The avatar is hidden once the author is followed. A null author keeps it visible.
            avatarView.setVisibility(author != null && author.followed ? GONE : VISIBLE);
            // The paint is shared between binds, so the previous gradient must be removed first.
            // Otherwise a plain white nickname would still be drawn with the old shader.
            nicknameView.getPaint().setShader(null);
            if (author != null && author.new_noble != null) {
                HashMap<String, NewNobleBean.PrivilegeBean> privileges = author.new_noble.my_privilege;
                if (privileges != null) {
                    NewNobleBean.PrivilegeBean privilegeBean = privileges.get("12");
                    NewNobleBean.PrivilegeBean privilegeBeanPayNobi = privileges.get("9");
                    // The gradient is used only when privilege "9" is present and "12" is absent.
                    // For example, holding both "9" and "12" gives white text.
                    if (privilegeBeanPayNobi != null && privilegeBean == null) {
                        //渐变色数组
                        int[] colors = new int[]{Color.parseColor("#FFF6A70C"), Color.parseColor("#FFFF7611"), Color.parseColor("#FFFF4B4B")};
                        float[] positions = new float[]{0f, 0.5f, 1f};
                        // The gradient width is text size times the character count of the new
                        // nickname, which is set below.
                        LinearGradient shader = new LinearGradient(0, 0, nicknameView.getPaint().getTextSize() * (author.nickname == null ? 0 : author.nickname.length()), 0, colors, positions, Shader.TileMode.CLAMP);
                        nicknameView.getPaint().setShader(shader);
                    } else {
                        // The gradient branch does not set the text color, so with a shader
                        // attached the shader decides how the glyphs are colored.
                        nicknameView.setTextColor(Color.WHITE);
                    }

                    nicknameView.setText(author.nickname);
                } else {
                    nicknameView.setText(author.nickname);
                    nicknameView.setTextColor(Color.WHITE);
                }
            } else {
                nicknameView.setText(author != null ? author.nickname : null);
                nicknameView.setTextColor(Color.WHITE);
            }
            // A null or empty nickname leaves empty text, which hides the nickname view.
            nicknameView.setVisibility(TextUtils.isEmpty(nicknameView.getText().toString()) ? GONE : VISIBLE);
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }


    public void setAuthorListener(PRoomAuthorListener authorListener) {
        this.authorListener = authorListener;
    }

    public void setFeed(LiveFeed feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        // The click is recorded by the applog tracker before it is dispatched.
        Tracker.onClick(v);
        switch (v.getId()) {
            // An avatar tap calls onFollow. A tap on the button view (Wy) calls onShowInfoCard.
            // The author passed is whatever was bound last, and it may be null.
            case R.id.Uy:
                if (authorListener != null) {
                    authorListener.onFollow(author);
                }
                break;
            case R.id.Wy:
                if (authorListener != null) {
                    authorListener.onShowInfoCard(author);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, any click passes a null author until bindContents runs again.
        author = null;
    }
}
