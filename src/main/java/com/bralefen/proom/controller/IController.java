/*
 * Base class for room controllers. It holds the shared gift, HTTP, IM, link and sync-pull models,
 * the ProomData and a container view, each injected through a setter. Subclasses supply
 * getLayoutId and handle events in onEvent, and may override the empty onInit and onPause hooks.
 * setContainer must be called before getActivity, showView or hideView; until then those return
 * null or do nothing.
 */
package com.bralefen.proom.controller;

import android.app.Activity;
import android.view.ViewGroup;

import com.bralefen.proom.event.EventData;
import com.bralefen.proom.model.GiftModel;
import com.bralefen.proom.model.HttpModel;
import com.bralefen.proom.model.ImModel;
import com.bralefen.proom.model.LinkModel;
import com.bralefen.proom.model.SyncPullModel;
import com.bralefen.proom.page.ProomData;
import com.bralefen.utils.ViewUtils;

public abstract class IController {

    private GiftModel giftModel;

    private HttpModel httpModel;

    private ImModel imModel;

    private LinkModel linkModel;

    private ProomData proomData;

    private SyncPullModel syncPullModel;

    private ViewGroup container;

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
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

    public void setSyncPullModel(SyncPullModel syncPullModel) {
        this.syncPullModel = syncPullModel;
    }

    /**
     * Returns the container's context only when it is an Activity; otherwise returns null, so
     * callers must check.
     */
    public Activity getActivity() {
        if (container != null &&  container.getContext() instanceof Activity) {
            return (Activity) container.getContext();
        }
        return null;
    }


    public GiftModel getGiftModel() {
        return giftModel;
    }

    public HttpModel getHttpModel() {
        return httpModel;
    }

    public ImModel getImModel() {
        return imModel;
    }

    public LinkModel getLinkModel() {
        return linkModel;
    }

    public ProomData getProomData() {
        return proomData;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public SyncPullModel getSyncPullModel() {
        return syncPullModel;
    }

    public abstract int getLayoutId();

    /**
     * Receives an event code with its payload; how codes are dispatched is up to each subclass.
     */
    public abstract void onEvent(int i, EventData data);

    /**
     * hideView and showView both go through ViewUtils and do nothing while no container is set.
     */
    public void hideView() {
        if (container != null) {
            ViewUtils.hide(container);
        }
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void showView() {
        if (container != null) {
            ViewUtils.show(container);
        }
    }

    /**
     * Lifecycle hooks with no default behaviour; subclasses override them as needed.
     */
    public void onInit(){}

    public void onPause(){}
}
