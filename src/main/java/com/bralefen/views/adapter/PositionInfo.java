package com.bralefen.views.adapter;

/**
 * Where a bound item sits: its index among the data items (headers not counted) and whether
 * the adapter has it selected.
 */
public class PositionInfo {

    private int position;
    private boolean selected;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
