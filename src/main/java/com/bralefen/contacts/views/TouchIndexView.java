/*
 * Draws the letters A to Z plus '#' in a vertical strip at the right edge of the view and reports
 * which letter a finger is on. The view height is split into 27 equal slots, and
 * dispatchTouchEvent maps the touch y to a slot. It calls the listener with fromTouch true when
 * the slot changes during a press or drag, and once more with fromTouch false on release or
 * cancel. touchedIndex holds the last reported slot, so moves within one slot send nothing.
 */
package com.bralefen.contacts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.im.R;

public class TouchIndexView extends View {
    /**
     * Width in pixels of the strip at the right edge, used for both drawing and touch hit-testing;
     * a layout attribute can override it.
     */
    float indexWidth = 30;
    int textSize = 52;
    int normalColor = 0xff555555;
    int activeColor = 0xff767877;
    int hoverColor =  0xff555555;
    private OnTouchLetterChangedListener listener;
    private final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" , "#"};
    /**
     * Slot last reported to the listener, or -1 when none has been reported.
     */
    private int touchedIndex = -1;
    private Paint paint = new Paint();
    private int style = 0;

    public TouchIndexView( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public TouchIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TouchIndexView(Context context) {
        super(context);
        // No context or attributes are passed, so every field keeps its default.
        readAttributes(null, null);
    }
    private void drawLetter(Canvas canvas, String ch, float x, float y){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Puts the baseline half the font spacing below the slot centre, raised by the descent, so
        // the glyph sits roughly centred on y.
        float fontX =y + paint.getFontSpacing() * 1/2 - fontMetrics.descent;
        // Clamped so the first letter's top stays inside the view and the baseline never goes
        // below the bottom edge.
        if(fontX < -fontMetrics.ascent - fontMetrics.descent){
            fontX = -fontMetrics.ascent - fontMetrics.descent;
        }
        if(fontX > getHeight()){
            fontX = getHeight();
        }
        paint.setTextAlign( Paint.Align.CENTER);
        canvas.drawText(ch, x, fontX, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Styled attributes are read only when both arguments are present: a dimension into
        // indexWidth and two colours into normalColor and hoverColor.
        if (context != null && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Jj, 0, 0);
            indexWidth = a.getDimension(R.styleable.Nj, indexWidth);
            normalColor = a.getColor(R.styleable.Kj, normalColor);
            hoverColor = a.getColor(R.styleable.Mj, hoverColor);
            a.recycle();
        }
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setStyle(int style){
        this.style = style;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Slot from the touch height. For example, height 540 and y 100 give (100/540)*27 = 5,
        // which is letter F. A touch beyond the view's top or bottom yields an out-of-range index
        // that each action handles itself.
        int index = (int) ((event.getY() / getHeight()) * letters.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postInvalidate();
                if (listener != null) {
                    // Release clamps the index to the nearest end, so the listener always receives
                    // a letter.
                    if(index < 0){
                        index = 0;
                    }
                    if(index >= letters.length) {
                        index = letters.length - 1;
                    }
                    // Reset so the next press reports its letter even if it is the same one.
                    touchedIndex = -1;
                    listener.onLetterChanged(letters[index], false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // When the view is wider than the strip, a press to the left of the strip returns
                // false. The view then declines the gesture, so its later moves and release are
                // not delivered here.
                if(getWidth() > indexWidth) {
                    if (event.getX() < getWidth() - indexWidth) {
                        return false;
                    }
                }
                if(touchedIndex != index) {
                    if (listener != null) {
                        if(index >= 0 && index < letters.length) {
                            listener.onLetterChanged(letters[index], true);
                            touchedIndex = index;
                        }
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                if(touchedIndex != index) {
                    if (listener != null) {
                        // Moves outside the strip's height report nothing and leave touchedIndex
                        // unchanged.
                        if(index < 0){
                            break;
                        }
                        if(index >= letters.length) {
                            break;
                        }
                        listener.onLetterChanged(letters[index], true);
                        touchedIndex = index;
                    }
                }
                break;
        }
        // Every other action, including an accepted press, is consumed.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();

        // Each letter gets an equal slot; for example, height 540 gives 20 px per letter.
        float singleHeight = (float) height / (float) letters.length;

        paint.reset();

        int top = canvas.save();
        float offset = 0 ;
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);

            if(style == 1) {
                paint.setColor(normalColor);
            } else {
                paint.setColor(normalColor);
            }
            // Letters are centred one third of the strip width in from the right edge, and yPos is
            // the slot centre: 10, 30, 50 and so on for 20 px slots.
            float xPos = width - indexWidth/3;
            float yPos = singleHeight/2 + offset;

            // The font is 80% of the slot height, 16 px for a 20 px slot; style 1 uses the full
            // slot height.
            int fontSize = (int) ( 0.8 * singleHeight);
            if(style == 1) {
                fontSize = (int) (1 * singleHeight);
            }

            paint.setTextSize(fontSize);

            offset += singleHeight;
            drawLetter(canvas, letters[i], xPos, yPos);
            // Reset after each letter so the next one starts from a fresh paint before its colour
            // and size are set.
            paint.reset();
        }
        canvas.restoreToCount(top);
    }

    public interface OnTouchLetterChangedListener {
        void onLetterChanged(String s, boolean fromTouch);
    }
}
