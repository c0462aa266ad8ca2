/*
 * Builds the group chat control bar: a text field, a throttled send button and an on/off "top"
 * option shown as an icon. GroupKeyboardHolder creates one, reads its editReply and sendBtn, and
 * calls showEditMode to wire the listeners. The option's state lives in topSelect: the icon and
 * the tip view both flip it and swap the icon, and setTopSelect lets the owner reset it after a
 * send. Send taps go out through OnEventListener, so the owner decides whether anything is sent.
 */
package com.bralefen.yuewan.message.chat.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.views.ContentEditView;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class GroupControlHolder extends ItemViewHolder<String> {

    /**
     * Receives send taps; while it is null, taps on sendBtn do nothing.
     */
    private OnEventListener onEventListener;
    public ViewGroup controlLayout;
    public ContentEditView editReply;
    public TextView sendBtn;
    public ImageView top_select_ic;
    /**
     * Whether the next message goes out as a top message; changed by the two click handlers and by
     * setTopSelect, and read through isTopSelect.
     */
    private boolean topSelect;
    private View top_tip;
    public TextView top_content_view;

    @Override
    public void onSetValues(String s, PositionInfo pos) {
    }

    public boolean isTopSelect() {
        return topSelect;
    }

    @Override
    public void onCreate(int pos) {
        // Fields stay null until this runs, so setTopSelect and showEditMode must come after it.
        controlLayout = getView().findViewById(R.id.vb);
        editReply = getView().findViewById(R.id.ub);
        sendBtn = getView().findViewById(R.id.pG);
        top_select_ic = getView().findViewById(R.id.MM);
        top_tip = getView().findViewById(R.id.NM);
        top_content_view = getView().findViewById(R.id.EM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b6;
    }

    public void onKeyboardShow() {
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Keeps the flag and the icon in step; unlike the click handlers it logs no event, so a reset
     * made by code is not counted as a cancel.
     */
    public void setTopSelect(boolean topSelect) {
        this.topSelect = topSelect;
        if (topSelect) {
            top_select_ic.setImageResource(R.drawable.Ob);
        } else {
            top_select_ic.setImageResource(R.drawable.Qb);
        }
    }

    /**
     * Must run after onCreate, because it touches every bound view.
     */
    public void showEditMode() {
        // A click listener makes the root clickable, so taps on the bar's background are consumed
        // and only reported to the tracker.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });

        // throttleFirst keeps only the first tap in each 2000 ms window, so a double tap within
        // two seconds gives one onSendClick; taps after the window pass again.
        RxView.clicks(sendBtn)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit unit) throws Exception {
                        if (onEventListener != null) {
                            onEventListener.onSendClick();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        // Toggles topSelect; only the change from on to off logs the cancel event, and switching
        // on logs nothing.
        top_select_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (topSelect) {
                    topSelect = false;
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_confirm_cancel");
                    top_select_ic.setImageResource(R.drawable.Qb);
                } else {
                    topSelect = true;
                    top_select_ic.setImageResource(R.drawable.Ob);
                }
            }
        });

        // The tip view toggles exactly like the icon, so both handlers must be changed together.
        top_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (topSelect) {
                    topSelect = false;
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_publicChat_confirm_cancel");
                    top_select_ic.setImageResource(R.drawable.Qb);
                } else {
                    topSelect = true;
                    top_select_ic.setImageResource(R.drawable.Ob);
                }
            }
        });
    }

    /**
     * Implemented by GroupKeyboardHolder, which ignores blank text and may ask for confirmation
     * before sending.
     */
    public interface OnEventListener {
        void onSendClick();
    }
}
