/*
 * Delivers the raw OkHttp Response to the listener without reading its body. A 2xx response goes
 * to onAsyncResponse on the calling thread and then to onResponse on the main thread. A non-2xx
 * response is closed and reported as errno 1, and a transport failure as errno -1 unless the base
 * class sets retrysuccess.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;

import okhttp3.Response;

public class OriginalRequest extends HttpRequest {
	protected ModelRequestListener<Response> listener;
	private static final String logTag = "OriginalRequest";

	private Class responseClass;

	public OriginalRequest(String apiUrl) {
		this(apiUrl, null);
	}

	public OriginalRequest(int method, String apiUrl) {
		this(method, apiUrl, null);
	}
	
	public OriginalRequest(String apiUrl, ModelRequestListener listener) {
		this(0, apiUrl, listener);
	}

	public OriginalRequest(int method, String apiUrl, ModelRequestListener listener) {
		super(method, apiUrl, null);
		this.listener = listener;
	}

	/**
	 * Unlike onFailure, this calls the listener directly on the current thread, and always with
	 * null data.
	 */
	protected void notifyFailure(final HttpError error, final int errno, final String message, final Object data) {
		if (listener == null) {
			return;
		}
		listener.onFailure(error, errno, message, null);
	}

	public void setResponseClass(Class tClass) {
		responseClass = tClass;
	}

	public void setListener(ModelRequestListener listener) {
		this.listener = listener;
	}

	/**
	 * 失败回调，会进行重试
	 */
	@Override
	public void onFailure(final HttpError error) {
		super.onFailure(error);
		// http请求重试
		if (retrysuccess)
			return;
		if (listener == null) {
			return;
		}
		postOnMain(new Runnable() {
			@Override
			public void run() {
				ModelRequestListener<Response> listener = OriginalRequest.this.listener;
				if (listener != null) {
					listener.onFailure(error, -1, "", null);
				}
			}
		});
	}

	@Override
	public void onResponse(final Response response) {
		
		if (response == null) {
			return;
		}
		
		// With no listener the response is closed here, since nothing else will consume it.
		if (listener == null) {
			response.close();
			return;
		}

		if (!response.isSuccessful()) {
			response.close();
			notifyFailure(new HttpError("http server error:" + response.code(), 1), 1, "http server error:" + response.code(), null);
		} else {
			// The response is not closed here; it is handed on with its body unread.
			listener.onAsyncResponse(response);
			postOnMain(new Runnable() {
				@Override
				public void run() {
					ModelRequestListener<Response> listener = OriginalRequest.this.listener;
					if (listener != null) {
						listener.onResponse(response);
					}
				}
			});
		}
	}
}
