/*
 * Draws a column of index letters spread evenly down the view and turns vertical touches into
 * letter callbacks. dispatchTouchEvent maps the touch's y to a slot in whichever letters array
 * onDraw last picked from letterSet. It reports each new slot with isShow true while the finger is
 * down or moving, and reports the clamped slot with false on release or cancel. lastIndex holds
 * the last reported slot, so a drag within one letter calls the listener once.
 */
package com.bralefen.music.chooseasong.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.R;
import com.bralefen.contacts.views.TouchIndexView;

public class ListViewTouchIndexView extends View {
    /**
     * Width in pixels of the right-hand strip that accepts presses; it also sets the letters' x
     * position in onDraw.
     */
    float indexMargin = 30;
    int defaultTextSize = 52;
    int selectedColor = 0xFFFDA702;
    int pressedColor = 0xFF767877;
    int normalColor = 0XFF555555;
    int letterSet = 0;
    private String letters[] = Constants.DEFAULT_LETTERS;
    private TouchIndexView.OnTouchLetterChangedListener onTouchLetterChangedListener;
    /**
     * -1 means nothing has been reported since the last release, so the first press always
     * reports.
     */
    private int lastIndex = -1;
    private Paint paint = new Paint();
    private int mode = 0;

    public ListViewTouchIndexView(Context context) {
        super(context);
        initAttributes(null, null);
    }

    public ListViewTouchIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ListViewTouchIndexView(Context context, AttributeSet attrs,
                                  int defaultStyle) {
        super(context, attrs, defaultStyle);
        initAttributes(context, attrs);
    }

    public void setOnTouchLetterChangedListener(
            TouchIndexView.OnTouchLetterChangedListener listener) {
        this.onTouchLetterChangedListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        float y = event.getY();
        final int oldLetter = lastIndex;
        final TouchIndexView.OnTouchLetterChangedListener listener = this.onTouchLetterChangedListener;
        // The slot is y as a share of height times the letter count, truncated: with height 520
        // and 26 letters, y 130 gives 6.5 and slot 6. A touch 30 px above the view gives -1.5 and
        // slot -1.
        int index = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postInvalidate();
                if (this.onTouchLetterChangedListener != null) {
                    // A release outside the column is clamped to the first or last letter, so the
                    // listener still gets a letter to hide.
                    if (index < 0) {
                        index = 0;
                    }
                    if (index >= letters.length) {
                        index = letters.length - 1;
                    }
                    this.onTouchLetterChangedListener.onLetterChanged(letters[index], false);
                    lastIndex = -1;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN declines the whole gesture, so only presses in
                // the rightmost indexMargin pixels start tracking: width 100 and margin 30 accept
                // x from 70 on. A view no wider than the margin accepts any x.
                if (getWidth() > indexMargin && event.getX() < getWidth() - indexMargin) {
                    return false;
                }
                // Out-of-range slots report nothing and leave lastIndex as it was, so coming back
                // to that same letter stays silent.
                if (oldLetter != index) {
                    if (listener != null) {
                        if (index >= 0 && index < letters.length) {
                            listener.onLetterChanged(letters[index], true);
                            lastIndex = index;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                if (oldLetter != index) {
                    if (listener != null) {
                        if (index >= 0 && index < letters.length) {
                            listener.onLetterChanged(letters[index], true);
                            lastIndex = index;
                        }
                    }
                }
                break;
            default:
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        // letterSet values other than 0 or 1 keep whatever array is current.
        if (letterSet == 0) {
            letters = Constants.DEFAULT_LETTERS;
        } else if (letterSet == 1) {
            letters = Constants.ALTERNATE_LETTERS;
        }
        float singleHeight = (float) height / letters.length;
        paint.reset();
        int saveId = canvas.save();
        // letter tops are truncated to whole pixels
        int lastY = 0;
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);
            if (mode == 1)
                paint.setColor(selectedColor);
            else
                paint.setColor(selectedColor);
            // Letters are centred a third of the margin in from the right edge: width 100 and
            // margin 30 give x 90.
            float aX = width - indexMargin / 3;
            float aY = lastY + singleHeight / 2;
            // Text is 80% of a slot, or the full slot in mode 1: 20 px slots give size 16 or 20.
            int fontSize = (int) (0.8 * singleHeight);
            if (mode == 1)
                fontSize = (int) (1 * singleHeight);
            paint.setTextSize(fontSize);
            lastY = (int) (lastY + singleHeight);
            drawLetter(canvas, letters[i], aX, aY);
            paint.reset();
        }
        canvas.restoreToCount(saveId);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null)
            return;
        // The one-argument constructor passes nulls and keeps the field defaults; otherwise
        // indices 0 to 3 give selected colour, letter set, normal colour and margin.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewTouchIndexView,
                0, 0);
        indexMargin = a.getDimension(3,
                indexMargin);
        selectedColor = a.getColor(0,
                selectedColor);
        normalColor = a.getColor(2, normalColor);
        letterSet = a.getInt(1, letterSet);
        a.recycle();
    }

    private void drawLetter(Canvas canvas, String letter, float x, float y) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The baseline sits half a line spacing below the slot centre, less the descent, which
        // roughly centres the glyph on y. It is then kept low enough that the text top stays
        // inside the view, and no lower than the view's bottom.
        float baseLine = y + paint.getFontSpacing() / 2 - fontMetrics.descent;
        if (baseLine < -fontMetrics.ascent - fontMetrics.descent) {
            baseLine = -fontMetrics.ascent - fontMetrics.descent;
        }
        if (baseLine > getHeight()) {
            baseLine = getHeight();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter, x, baseLine, paint);
    }

    public interface OnTouchLetterChangedListener {
        void onLetterChanged(String letter, boolean isShow);
    }
}
