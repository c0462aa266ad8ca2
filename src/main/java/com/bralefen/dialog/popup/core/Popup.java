/*
 * Fluent builder that collects an activity, a data object, a provider class and window options;
 * apply hands them to a PopupManager. showPopupView builds a fresh provider by reflection on each
 * call, wires it to the activity, the options and a DialogGenerator, runs its build steps in order
 * and shows the root view centred. isShowing and hidePopupView go through the provider created
 * last.
 */
package com.bralefen.dialog.popup.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

/**
 * Builds and shows a popup: Popup.with(activity).data(d).clz(Provider.class).asDialog().apply()
 * gives a PopupManager whose showPopupView puts it on screen.
 */
public class Popup {

    private final Activity activity;
    /**
     * apply passes this same options object on, so builder calls made after apply still change the
     * popup.
     */
    private final PopupOptions options = new PopupOptions();
    private Object data;
    /**
     * Must have a no-argument constructor that showPopupView can call reflectively.
     */
    private Class<? extends AbsPopupProvider> providerClass;

    private Popup(Activity activity) {
        this.activity = activity;
    }

    public static Popup with(Activity activity) {
        return new Popup(activity);
    }

    public Popup bundle(Bundle bundle) {
        options.setBundle(bundle);
        return this;
    }

    public Popup data(Object data) {
        this.data = data;
        return this;
    }

    public Popup clz(Class<? extends AbsPopupProvider> providerClass) {
        this.providerClass = providerClass;
        return this;
    }

    public Popup windowWidth(int width) {
        options.setWindowWith(width);
        return this;
    }

    public Popup windowHeight(int height) {
        options.setWindowHeight(height);
        return this;
    }

    public Popup cancelable(boolean cancelable) {
        options.setCancelable(cancelable);
        return this;
    }

    /** Shows the popup in a Dialog (the only window type so far). */
    public Popup asDialog() {
        return this;
    }

    public PopupManager apply() {
        return new PopupManager(activity, options, data, providerClass);
    }

    /** One built popup; showPopupView may be called again after hidePopupView. */
    public static class PopupManager {

        private final Activity activity;
        private final PopupOptions options;
        private final Object data;
        private final Class<? extends AbsPopupProvider> providerClass;
        private AbsPopupProvider provider;

        PopupManager(Activity activity, PopupOptions options, Object data, Class<? extends AbsPopupProvider> providerClass) {
            this.activity = activity;
            this.options = options;
            this.data = data;
            this.providerClass = providerClass;
        }

        public void showPopupView() {
            showPopupView(null);
        }

        @SuppressWarnings("unchecked")
        public void showPopupView(Generator.OnPopupDismissListener listener) {
            // A finishing activity or no provider class means there is nothing to show, so the
            // call quietly returns.
            if (activity == null || activity.isFinishing() || providerClass == null) {
                return;
            }
            // A second call replaces the popup on screen: the old one is hidden before a new
            // provider is built.
            if (isShowing()) {
                hidePopupView();
            }
            try {
                provider = providerClass.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // Reflection failures, such as a missing no-argument constructor, surface as an
                // unchecked error.
                throw new IllegalStateException("cannot create " + providerClass, e);
            }
            provider.activity = activity;
            provider.popupOptions = options;
            View rootView = provider.onCreateView();
            provider.rootView = rootView;
            DialogGenerator generator = new DialogGenerator(activity, rootView, options);
            // The generator is set before initView, so the provider's isShowing and hidePopupView
            // already work inside its build steps.
            provider.generator = generator;
            provider.initView(rootView);
            provider.initOperation();
            // Gets null when data was never called.
            provider.updateView(data);
            generator.create();
            generator.show(rootView, Gravity.CENTER, 0, 0, listener);
        }

        public void hidePopupView() {
            if (provider != null) {
                provider.hidePopupView();
            }
        }

        public boolean isShowing() {
            return provider != null && provider.isShowing();
        }
    }
}
