/*
 * Lets a running HTTP task report cancellation and be canceled.
 */
package com.bralefen.network;

public interface IHttpTask {
	
	public boolean isCanceled();
	
	public void cancel();
	
}
