/*
 * Defines integer codes for load, render and release events and for on, off and error states, plus
 * two callback interfaces that receive these codes with a message.
 */
package net.melraro.gdxImpl;

public class RDGdxNotify {
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ERROR = -1;

    public static final int EVENT_LOAD    = 100;
    public static final int EVENT_RENDER  = 101;
    public static final int EVENT_RELEASE = 102;

    private static final String CONTEXT_TAG         = "GLTFContext";

    public interface LibGdxManagerListen {
        public byte[] getDetectInfo(int detectStyle);

        public void notifyMsg(int nEvent, int nState, String msg);
    }

    /**
     * Carries the same event, state and message as the manager callback, with a layer string added
     * in front.
     */
    public interface LibGdxInstanceListen {
        public void notifyMsg(String layer, int nEvent, int nState, String msg);
    }
}
