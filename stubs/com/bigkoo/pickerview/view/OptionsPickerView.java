// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.OptionsPickerView): a picker of up to
// three linked wheels (the second's items depend on the first's choice, the third's on both) shown
// at the bottom of the activity over a dimmed backdrop. Confirm hands the chosen positions to the
// OnOptionsSelectListener; cancel, or a tap outside when allowed, just closes it.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder params;
    private final FrameLayout rootView;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.params = builder;
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(builder.outSideColor);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.cancelable) {
                    dismiss();
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        RelativeLayout bar = new RelativeLayout(context);
        int barHeight = (int) (44 * density);
        TextView cancel = barText(context, "取消", builder.textColorCancel, 15);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(cancel, cancelLp);
        TextView title = barText(context, builder.textContentTitle, Color.BLACK, builder.textSizeTitle);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, titleLp);
        TextView submit = barText(context, "确定", builder.textColorConfirm, 15);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        RelativeLayout.LayoutParams submitLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
        submitLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(submit, submitLp);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        View line = new View(context);
        line.setBackgroundColor(builder.dividerColor);
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        // All three wheels are always laid out at equal width, even for a level given no list,
        // which then shows an empty wheel; the library hides the wheel of such a level.
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i] = new WheelView(context, builder);
            wheels[i].listener = new Runnable() {
                @Override
                public void run() {
                    onWheelChanged(level);
                }
            };
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView barText(Context context, String text, int color, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels[0].setItems(options1Items, params.option1);
        wheels[1].setItems(level2(params.option1), params.option2);
        wheels[2].setItems(level3(params.option1, params.option2), params.option3);
    }

    private List<?> level2(int o1) {
        return options2Items != null && o1 >= 0 && o1 < options2Items.size() ? options2Items.get(o1) : null;
    }

    private List<?> level3(int o1, int o2) {
        if (options3Items == null || o1 < 0 || o1 >= options3Items.size()) {
            return null;
        }
        List<List<T>> third = options3Items.get(o1);
        return third != null && o2 >= 0 && o2 < third.size() ? third.get(o2) : null;
    }

    private void onWheelChanged(int level) {
        int o1 = wheels[0].selected;
        if (level == 0) {
            wheels[1].setItems(level2(o1), wheels[1].selected);
        }
        if (level <= 1) {
            wheels[2].setItems(level3(o1, wheels[1].selected), wheels[2].selected);
        }
    }

    private void returnData() {
        if (params.optionsSelectListener != null) {
            params.optionsSelectListener.onOptionsSelect(wheels[0].selected, wheels[1].selected, wheels[2].selected, null);
        }
    }

    /**
     * The picker appears and disappears at once by adding or removing the view, whereas the
     * library slides it in and out with animations.
     */
    public void show() {
        if (!(params.context instanceof Activity) || rootView.getParent() != null) {
            return;
        }
        ViewGroup decor = ((Activity) params.context).findViewById(android.R.id.content);
        decor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** One wheel: five rows shown, the chosen one in the middle between two divider lines. */
    private static class WheelView extends View {
        private static final int VISIBLE_ROWS = 5;
        private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dividerPaint = new Paint();
        private final int rowHeight;
        private List<?> items = Collections.emptyList();
        int selected;
        Runnable listener;
        private float downY;
        private float offset;

        WheelView(Context context, OptionsPickerBuilder builder) {
            super(context);
            float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent, context.getResources().getDisplayMetrics());
            centerPaint.setTextSize(textPx);
            centerPaint.setColor(builder.textColorCenter);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            outPaint.setTextSize(textPx);
            outPaint.setColor(builder.textColorOut);
            outPaint.setTextAlign(Paint.Align.CENTER);
            dividerPaint.setColor(builder.dividerColor);
            rowHeight = (int) (textPx * 2.2f);
        }

        void setItems(List<?> newItems, int position) {
            items = newItems == null ? new ArrayList<>() : newItems;
            selected = items.isEmpty() ? 0 : Math.max(0, Math.min(position, items.size() - 1));
            offset = 0;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
        }

        /**
         * Rows are drawn flat at full size, whereas the library's wheel draws them curved like a
         * cylinder.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            float centerTop = (getHeight() - rowHeight) / 2f;
            canvas.drawLine(0, centerTop, getWidth(), centerTop, dividerPaint);
            canvas.drawLine(0, centerTop + rowHeight, getWidth(), centerTop + rowHeight, dividerPaint);
            for (int i = 0; i < items.size(); i++) {
                float top = centerTop + (i - selected) * rowHeight + offset;
                if (top + rowHeight < 0 || top > getHeight()) {
                    continue;
                }
                Paint paint = Math.abs(top - centerTop) < rowHeight / 2f ? centerPaint : outPaint;
                float baseline = top + rowHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, baseline, paint);
            }
        }

        /**
         * A drag only moves the rows while the finger is down and snaps to the nearest row on
         * release, with no fling, whereas the library's wheel keeps scrolling after a fling before
         * it settles.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    offset = event.getY() - downY;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int moved = Math.round(offset / rowHeight);
                    offset = 0;
                    if (!items.isEmpty()) {
                        int target = Math.max(0, Math.min(items.size() - 1, selected - moved));
                        if (target != selected) {
                            selected = target;
                            if (listener != null) {
                                listener.run();
                            }
                        }
                    }
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }
    }
}
