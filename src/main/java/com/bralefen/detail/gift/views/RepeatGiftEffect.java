package com.bralefen.detail.gift.views;

import java.util.List;

/**
 * The repeat-gift effect package's config.json, read by RepeatGiftEffectManager with Gson: the
 * button effects, the combo effects and the combo number background, each a list of anims. A file
 * name is relative to the unpacked package directory.
 */
public class RepeatGiftEffect {
    public BtnEffect btnEffect;
    public ComboEffect comboEffect;
    public ComboNumBGEffect comboNumBGEffect;

    public static class AnimFile {
        public String filename;
    }

    /** One effect in whichever formats the package ships. */
    public static class AnimRes {
        public AnimFile mp4;
        public AnimFile webp;
        public AnimFile png;
    }

    public static class BtnEffect {
        public int fps;
        public int reqFPS;
        public List<Anim> anims;

        /** Button background video and the one-pass transition image for counts minCombo..maxCombo. */
        public static class Anim {
            public int minCombo;
            public int maxCombo;
            public AnimRes bgAnim;
            public AnimRes transAnim;
        }
    }

    public static class ComboEffect {
        public List<Anim> anims;

        /** Combo image and particle image shown when the count reaches maxCombo. */
        public static class Anim {
            public int minCombo;
            public int maxCombo;
            public AnimRes anim;
            public AnimRes particleAnim;
        }
    }

    public static class ComboNumBGEffect {
        public List<Anim> anims;

        public static class Anim {
            public AnimRes bgAnim;
        }
    }
}
