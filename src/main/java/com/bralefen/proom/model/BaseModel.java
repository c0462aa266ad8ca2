/*
 * Turns the protected notify calls of subclasses into callbacks on one optional MyListener, and
 * also keeps a ProomData reference for them. Each notify method wraps its arguments in an
 * EventData first, with code 0 and an empty message as defaults. It then does nothing when no
 * listener is set, so events raised before setListener or after clearListener are dropped rather
 * than queued.
 */
package com.bralefen.proom.model;

import com.bralefen.proom.event.EventData;
import com.bralefen.proom.page.ProomData;

public abstract class BaseModel {

    private MyListener listener;
    private ProomData proomData;

    public interface MyListener {
        void onEvent(int type, EventData data);
        void onClosed();

        void showLoading();
    }

    public void setProomData(ProomData proomData) {
        this.proomData = proomData;
    }

    public ProomData getProomData() {
        return proomData;
    }

    /**
     * Only the listener is dropped and proomData stays set; GiftModel overrides this to drop its
     * own three listeners as well.
     */
    public void clearListener(){
        this.listener = null;
    }

    protected void notifyEvent(int type){
        EventData data = new EventData(0, "");
        if (listener!=null){
            listener.onEvent(type, data);
        }
    }

    protected void notifyEventWithMessage(int type, int code, String message){
        EventData data = new EventData(code, message);
        if (listener!=null){
            listener.onEvent(type, data);
        }
    }

    protected void notifyEventWithData(int type, Object object){
        EventData data = new EventData(0, "", object);
        if (listener != null) {
            listener.onEvent(type, data);
        }
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }

    public void notifyListenerClosed() {
        if (listener != null) {
            listener.onClosed();
        }
    }

    public void notifyShowLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }
}
