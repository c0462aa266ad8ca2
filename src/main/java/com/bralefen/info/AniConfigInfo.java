/*
 * Data holder for an animation configuration: two lists, the main animates and the extraAnimates,
 * each made of AnimateBean entries with a duration, an extra string, a url and a name. All
 * accessors are plain gets and sets with no copying or checks, so the lists stay null until set.
 */
package com.bralefen.info;

import java.util.List;

public class AniConfigInfo {
    private List<AnimateBean> animates;
    private List<AnimateBean> extraAnimates;

    public List<AnimateBean> getAnimates() {
        return animates;
    }

    public void setAnimates(List<AnimateBean> animates) {
        this.animates = animates;
    }

    public List<AnimateBean> getExtraAnimates() {
        return extraAnimates;
    }

    public void setExtraAnimates(List<AnimateBean> extraAnimates) {
        this.extraAnimates = extraAnimates;
    }

    /**
     * The duration is kept as a float, and extra is an uninterpreted string stored and returned
     * unchanged.
     */
    public static class AnimateBean {
        private float duration;
        private String extra;
        private String url;
        private String name;


        public float getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }
}
