/*
 * Ties one OkHttp Call to an HttpRequest. The call runs either asynchronously through enqueue or
 * blocking through execute, and this task receives OkHttp's callbacks and passes them on to the
 * request. cancel stops both the call and the request.
 */
package com.bralefen.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpTask implements Callback, IHttpTask {
	
	protected Call call;
	protected boolean canceled;
	protected HttpRequest request;
	
	@Override
	public boolean isCanceled() {
		// With no call attached yet, the task reports not canceled.
		if(call != null){
			return call.isCanceled();
		}
		return false;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// With no request set, the result is dropped; the IOException reaches the request wrapped
		// in an HttpError.
		if (request != null) {
			request.onFailure(new HttpError(e));
		}
	}

	@Override
	public void onResponse(Call call, Response response) {
		if (request != null) {
			request.onResponse(response);
		}
	}
	
	public boolean enqueue(Call call){
		// Only the first call is accepted. A null call or a second enqueue returns false and
		// leaves the held call running.
		if(call==null||this.call!=null){
			return false;
		}
		this.call = call;
		this.call.enqueue(this);
		return true;
	}
	
	/**
	 * Runs the call synchronously and reports the result to the callbacks.
	 */
	public boolean execute(Call call){
		if(call==null){
			return false;
		}
		// Unlike enqueue, this replaces any held call, and it blocks the calling thread until the
		// response arrives.
		this.call = call;
		try {
			final Response response = this.call.execute();
			// A null response still returns true, but without a callback.
			if(response!=null){
				onResponse(this.call, response);
			}
			return true;
		} catch (IOException e) {
			onFailure(this.call, e);
		}
		return false;
	}

	public HttpRequest getRequest() {
		return request;
	}

	@Override
	public void cancel(){
		if (call != null && !call.isCanceled()){
			call.cancel();
		}
		if(request != null){
			request.cancel();
		}
	}

	public void setRequest(HttpRequest request) {
		this.request = request;
	}
}
