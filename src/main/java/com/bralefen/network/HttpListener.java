package com.bralefen.network;

/**
 * Result callback of an HttpRequest: the parsed result, or the error that ended the request.
 */
public interface HttpListener<T> {

	void onResponse(T response);

	void onFailure(HttpError error);
}
