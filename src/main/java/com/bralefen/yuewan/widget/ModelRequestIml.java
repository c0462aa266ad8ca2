package com.bralefen.yuewan.widget;

import com.bralefen.network.Request.ModelRequestListener;

/**
 * Holds an optional extra object, which stays null when the no-argument constructor is used.
 */
public abstract class ModelRequestIml<T> implements ModelRequestListener<T> {
	private Object extra;

	public Object getExtra() {
		return extra;
	}

	public ModelRequestIml() {
	}

	public ModelRequestIml(Object object) {
		extra = object;
	}
}
