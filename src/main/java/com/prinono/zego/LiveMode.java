/*
 * Holds eight boolean flags describing the current live view. They are set either with the
 * deprecated positional constructor or with the chainable Builder, and toString prints all of them
 * for logging.
 */
package com.prinono.zego;

/**
 * Fields are public and mutable, so any holder can change a mode after it is built.
 */
public class LiveMode {
    public boolean isSpecial;
    public boolean isProom;
    public boolean isLandscape; //是否是横屏
    public boolean isGame; //是否是游戏直播
    public boolean isPKIng; //是否在PK
    public boolean isClearMode; //是否是清屏模式
    public boolean isRecord; //是否正在录制视频
    public boolean isSimpleUI; //是纯净版


    @Override
    public String toString() {
        return "LiveMode{" +
                "isSpecial=" + isSpecial +
                ", isProom=" + isProom +
                ", isLandscape=" + isLandscape +
                ", isGame=" + isGame +
                ", isPKIng=" + isPKIng +
                ", isClearMode=" + isClearMode +
                ", isRecord=" + isRecord +
                ", isSimpleUI=" + isSimpleUI +
                '}';
    }

    /**
     * All flags start false.
     */
    public LiveMode() {
        super();
    }

    /**
     * Arguments come in a different order from the field declarations, starting with isLandscape
     * and ending with isSpecial and isSimpleUI, so positional calls are easy to mix up; the
     * Builder names each flag instead.
     */
    @Deprecated
    public LiveMode(boolean isLandscape, boolean isGame, boolean isPKIng, boolean isClearMode, boolean isRecord, boolean isProom, boolean isSpecial, boolean isSimpleUI) {
        this.isLandscape = isLandscape;
        this.isGame = isGame;
        this.isPKIng = isPKIng;
        this.isClearMode = isClearMode;
        this.isRecord = isRecord;
        this.isProom = isProom;
        this.isSpecial = isSpecial;
        this.isSimpleUI = isSimpleUI;
    }

    /**
     * Copies each builder flag into the matching field, so later changes to the builder do not
     * affect this object.
     */
    private LiveMode(Builder builder) {
        this.isLandscape = builder.landscape;
        this.isGame = builder.game;
        this.isPKIng = builder.pkIng;
        this.isClearMode = builder.clearMode;
        this.isRecord = builder.record;
        this.isProom = builder.proom;
        this.isSpecial = builder.special;
        this.isSimpleUI = builder.simpleUI;
    }

    /**
     * Any setter left uncalled leaves its flag false; new
     * Builder().setLandscape(true).setPkIng(true).build() gives a mode with only isLandscape and
     * isPKIng set.
     */
    public static class Builder {
        private boolean landscape;
        private boolean game;
        private boolean pkIng;
        private boolean clearMode;
        private boolean record;
        private boolean proom;
        private boolean special;
        private boolean simpleUI;

        public Builder() {

        }


        public Builder setLandscape(boolean isLandscape) {
            this.landscape = isLandscape; //是否是横屏
            return this;
        }

        public Builder setGame(boolean isGame) {
            this.game = isGame; //是否是游戏直播
            return this;
        }

        public Builder setPkIng(boolean isPKIng) {
            this.pkIng = isPKIng; //是否在PK
            return this;
        }

        public Builder setClearMode(boolean isClearMode) {
            this.clearMode = isClearMode; //是否是清屏模式
            return this;
        }

        public Builder setRecord(boolean isRecord) {
            this.record = isRecord; //是否正在录制视频
            return this;
        }

        public Builder setProom(boolean isProom) {
            this.proom = isProom;
            return this;
        }

        public Builder setSpecial(boolean isSpecial) {
            this.special = isSpecial;
            return this;
        }

        public Builder setSimpleUI(boolean isSimpleUI) {
            this.simpleUI = isSimpleUI;
            return this;
        }

        /**
         * Each call returns a new LiveMode, so one builder can produce several modes.
         */
        public LiveMode build() {
            return new LiveMode(this);
        }


    }
}
