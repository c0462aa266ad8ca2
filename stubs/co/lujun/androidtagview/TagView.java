// Stand-in for AndroidTagView (co.lujun.androidtagview.TagView): one tag of a TagContainerLayout,
// its text in a rounded box with a border; clicks go to the container's OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public TagView(Context context, String text) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setPadding((int) (10 * density), (int) (6 * density), (int) (10 * density), (int) (6 * density));
        background.setCornerRadius(15 * density);
        setBackground(background);
    }

    /** colors: background, border, text. */
    void setColors(int[] colors, float borderWidth) {
        background.setColor(colors[0]);
        background.setStroke((int) borderWidth, colors[1]);
        setTextColor(colors[2]);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }
}
