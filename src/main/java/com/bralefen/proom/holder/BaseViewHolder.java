/*
 * Base for room view holders. It stores the room data and the HTTP, IM, sync-pull, link and gift
 * models passed in through setters, hands them out through getters, and adds empty lifecycle hooks
 * that subclasses override as needed. Each getter returns whatever its setter last stored, or null
 * if nothing was set. Holders must therefore be given their models before any code that reads them
 * runs.
 */
package com.bralefen.proom.holder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.bralefen.proom.event.EventData;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.proom.model.HttpModel;
import com.bralefen.proom.model.ImModel;
import com.bralefen.proom.model.LinkModel;
import com.bralefen.proom.model.SyncPullModel;
import com.bralefen.proom.page.ProomData;
import com.bralefen.views.adapter.ViewHolder;

public abstract class BaseViewHolder extends ViewHolder {
    private ProomData proomData;
    private HttpModel httpModel;
    private ImModel imModel;
    private SyncPullModel syncPullModel;
    private LinkModel linkModel;
    private GiftModel giftModel;

    /**
     * Returns the same field as getProomData.
     */
    public ProomData getProomData2() {
        return proomData;
    }

    public ProomData getProomData() { return proomData; }

    public SyncPullModel getSyncPullModel() {
        return syncPullModel;
    }

    /**
     * Returns the same field as getLinkModel.
     */
    public LinkModel getLinkModel2() {
        return linkModel;
    }

    public LinkModel getLinkModel() { return linkModel; }

    public void setSyncPullModel(SyncPullModel syncPullModel) {
        this.syncPullModel = syncPullModel;
    }

    public void setHttpModel(HttpModel httpModel) {
        this.httpModel = httpModel;
    }

    public void setImModel(ImModel imModel) {
        this.imModel = imModel;
    }

    public void setLinkModel(LinkModel linkModel) {
        this.linkModel = linkModel;
    }

    public void setProomData(ProomData proomData) {
        this.proomData = proomData;
    }

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }

    public HttpModel getHttpModel() {
        return httpModel;
    }

    public ImModel getImModel() {
        return imModel;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }

    /**
     * Searches only inside this holder's own view from getView, so it must be called after that
     * view exists. The result is cast to the type the caller expects.
     */
    @Nullable
    public final <T extends View> T findViewById(@IdRes int id) {
        return getView().findViewById(id);
    }

    /**
     * True when there is no context, the context is not an Activity, or that Activity is
     * finishing. Holders check it before starting work on views.
     */
    public boolean isUnavailable() {
        return getContext() == null || !(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing();
    }

    /**
     * Subclasses receive room events by numeric code; for example, BindMobileHolder reacts to type
     * 1.
     */
    public abstract void onProomEvent(int eventcode, EventData data);

    public void onPrepare() {

    }

    public void onShow() {

    }

    public void onReset() {

    }

    public void onResume() {

    }

    public void onPause() {

    }
}
