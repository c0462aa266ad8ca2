/*
 * Shows one of four page states over a list through a single showPagerStatus call. That call sets
 * this view's own visibility, picks the spinner or the message line, and writes the message text
 * and its placement. The current status is kept in a field that the view's click listener reads,
 * so only a tap in the error state calls the reload interface. The empty text and style are stored
 * and take effect on the next showPagerStatus, except that setEmptyText also updates a message
 * already showing the empty state.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralefen.recommend.ErrorReloadInterface;

/**
 * The state of a list page over the list: 0 content (this view hidden), 1 loading, 2 load
 * failed (a tap reloads), 3 empty.
 */
public class ViewItemState extends FrameLayout {

    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_EMPTY = 3;

    private final ProgressBar loadingView;
    private final TextView messageView;
    private String emptyText = "暂无内容";
    private int emptyStyle;
    private ErrorReloadInterface reloadInterface;
    /**
     * Read by the click listener and setEmptyText, so it must change only through showPagerStatus.
     */
    private int status = STATUS_CONTENT;

    public ViewItemState(Context context) {
        this(context, null);
    }

    public ViewItemState(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageView = new TextView(context);
        messageView.setTextColor(Color.GRAY);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The whole view takes the tap, not just the message; in the loading and empty states a
        // tap does nothing.
        setOnClickListener(v -> {
            if (status == STATUS_ERROR && reloadInterface != null) {
                reloadInterface.reload();
            }
        });
        // Starts in the content state, so the view is gone until a caller asks for loading, error
        // or empty.
        showPagerStatus(STATUS_CONTENT);
    }

    public void setEmptyText(String text) {
        emptyText = text;
        if (status == STATUS_EMPTY) {
            messageView.setText(text);
        }
    }

    /** Style of the empty page; 1 puts the text near the top instead of the middle. */
    public void setEmptyStyle(int style) {
        // Stored only; it takes effect on the next showPagerStatus(STATUS_EMPTY).
        emptyStyle = style;
    }

    public void setErrorReloadInterface(ErrorReloadInterface reloadInterface) {
        this.reloadInterface = reloadInterface;
    }

    public void showPagerStatus(int status) {
        this.status = status;
        // Any value other than 0 makes the view visible, so a value outside the four constants
        // shows an empty overlay with neither spinner nor message.
        setVisibility(status == STATUS_CONTENT ? GONE : VISIBLE);
        loadingView.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        messageView.setVisibility(status == STATUS_ERROR || status == STATUS_EMPTY ? VISIBLE : GONE);
        if (status == STATUS_ERROR) {
            messageView.setText("加载失败，点击重试");
        } else if (status == STATUS_EMPTY) {
            messageView.setText(emptyText);
        }
        LayoutParams lp = (LayoutParams) messageView.getLayoutParams();
        // Gravity and margin are rewritten on every call, so the top placement of style 1 does not
        // carry over into the error state.
        lp.gravity = status == STATUS_EMPTY && emptyStyle == 1 ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER;
        // At density 2.0 the empty text sits 160 px from the top; the cast truncates, so density
        // 2.75 gives 220.
        lp.topMargin = status == STATUS_EMPTY && emptyStyle == 1 ? (int) (80 * getResources().getDisplayMetrics().density) : 0;
        messageView.setLayoutParams(lp);
    }
}
