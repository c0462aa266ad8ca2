// Stand-in for the app's native media utilities (com.utils.base.UrlAttr): the attributes of a
// media open / capture request, passed to the native players and recorders.
package com.utils.base;

public class UrlAttr {
    public static class Url_Attr_Info {
        public String m_pUrl;
        public String m_pTrsDstUrl;
        public String m_pcm_info;
        public int m_nCodecStyle;
        public int m_nMediaStyle;
        public int m_nCapStyle;
        public int m_rec_av_format;
        public int m_nCapWidth;
        public int m_nCapHeight;
        public int m_nCapSampleRate;
        public int m_nTrsDstFps;
        public int m_nTrsCodeRate;
        public int m_nColorStyle;
        public int m_bIsSilence;
        public int m_bPlayCapOlay;
        public int m_nStartSeekTime;
    }

    /** The attribute block itself. */
    public final Url_Attr_Info attr = new Url_Attr_Info();
    private boolean valid = true;

    public Url_Attr_Info query_info() {
        return attr;
    }

    /** Marks the attributes changed, so the next open reads them again. */
    public void Invalid() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }
}
