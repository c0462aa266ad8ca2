/*
 * Builds a user card by inflating its layout into itself and exposing the child views as public
 * fields. Each view is found by id once, then stored again under a second set of names.
 */
package com.pelmevio.newmessage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagContainerLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.user.SoundPlayItemView;

public class MessageUserCardView extends RelativeLayout {




    public MessageUserCardView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Every alias is assigned after its `findViewById`, so each one gets the same object as its
     * source, or null if the id is missing from the layout.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rd, this);
        rootView = findViewById(R.id.G8);
        avatarView = findViewById(R.id.Pg);
        nameView = findViewById(R.id.mt);
        ageView = findViewById(R.id.w1);
        soundView = findViewById(R.id.JI);
        signatureView = findViewById(R.id.B9);
        tagLayout = findViewById(R.id.iK);
        recyclerView = findViewById(R.id.dE);
        infoLayout = findViewById(R.id.Ro);
        divider = findViewById(R.id.Rw);
        // The chat page knows these views under its own names: the card's background and the
        // mask over it (both sized to the content), the content column and the bound children.
        backgroundView = rootView;
        coverView = divider;
        contentLayout = infoLayout;
        nicknameView = nameView;
        genderAgeView = ageView;
        soundPlayView = soundView;
        tagContainer = tagLayout;
        dynamicListView = recyclerView;
    }

    /**
     * The first ten fields come from `findViewById`, and the last eight point to those same
     * objects. A change made through either name affects the same view.
     */
    public View rootView;
    public View divider;
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView ageView;
    public SoundPlayItemView soundView;
    public TextView signatureView;
    public TagContainerLayout tagLayout;
    public RecyclerView recyclerView;
    public LinearLayout infoLayout;
    public View backgroundView;
    public View coverView;
    public LinearLayout contentLayout;
    public TextView nicknameView;
    public TextView genderAgeView;
    public SoundPlayItemView soundPlayView;
    public TagContainerLayout tagContainer;
    public RecyclerView dynamicListView;

    /**
     * Used when the card is inflated from XML, and runs the same `initViews` as the code-only
     * constructor.
     */
    public MessageUserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
