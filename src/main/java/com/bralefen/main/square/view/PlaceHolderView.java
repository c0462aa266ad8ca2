/*
 * Builds a full-screen placeholder that shows an image, a message and a retry button for error,
 * empty and review-pending states. Each static factory returns null for a null context. Otherwise
 * it constructs the view and fills in a message and a drawable. All constructors funnel into init,
 * which inflates the layout and caches the three children. Callers reach the button through
 * getRetry to attach their own handling.
 */
package com.bralefen.main.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralefen.R;

public class PlaceHolderView extends ConstraintLayout {

    /**
     * These child references are cached by init and are null until the layout is inflated, so
     * setImg and setText rely on construction having finished.
     */
    private ImageView imageView;

    private TextView textView;

    private Button retryButton;

    /**
     * A null context yields null rather than an exception, so callers must check the result before
     * adding it to a hierarchy.
     */
    public static PlaceHolderView createErrorView(Context context) {
        if (context == null) {
            return null;
        }
        PlaceHolderView view = new PlaceHolderView(context);
        view.setText(context.getString(R.string.zl));
        view.setImg(R.drawable.ud);
        return view;
    }

    public static PlaceHolderView createEmptyView(Context context) {
        if (context == null) {
            return null;
        }
        PlaceHolderView view = new PlaceHolderView(context);
        view.setText(context.getString(R.string.Uh));
        view.setImg(R.drawable.yw);
        return view;
    }

    public static PlaceHolderView createRiviewingView(Context context) {
        if (context == null) {
            return null;
        }
        PlaceHolderView view = new PlaceHolderView(context);
        view.setText(context.getString(R.string.Kh));
        view.setImg(R.drawable.aw);
        return view;
    }

    public static  PlaceHolderView createEmptyCommentsView(Context context) {
        if (context == null) {
            return null;
        }
        PlaceHolderView view = new PlaceHolderView(context);
        view.setText(context.getString(R.string.Yi));
        view.setImg(R.drawable.ay);
        return view;
    }

    /**
     * Uses the same drawable as createEmptyCommentsView; only the message differs.
     */
    public static PlaceHolderView createServeSkillEmptyView(Context context) {
        if (context == null) {
            return null;
        }
        PlaceHolderView view = new PlaceHolderView(context);
        view.setText(context.getString(R.string.Ui));
        view.setImg(R.drawable.ay);
        return view;
    }

    /**
     * Overload for callers that supply their own drawable id and already-resolved text instead of
     * relying on fixed resources.
     */
    public static PlaceHolderView createEmptyView(Context context, int resId, String text) {
        if (context == null) {
            return null;
        }
        PlaceHolderView view = new PlaceHolderView(context);
        view.setText(text);
        view.setImg(resId);

        return view;
    }

    /**
     * Exposes the inflated button so the host can set its click listener; this view attaches none
     * itself.
     */
    public Button getRetry() {
        return retryButton;
    }

    public PlaceHolderView(Context context) {
        this(context, null);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chain ends here, so init runs exactly once per instance whichever
     * constructor is used.
     */
    public PlaceHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children directly, which lets the
        // findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.Gb, this);
        imageView = findViewById(R.id.Tb);
        textView = findViewById(R.id.Xb);
        retryButton = findViewById(R.id.PC);
        // Match-parent in both dimensions lets a factory-made view fill its container when it is
        // added without explicit params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImg(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
