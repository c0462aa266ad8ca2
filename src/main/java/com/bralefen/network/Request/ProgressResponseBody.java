/*
 * Wraps an OkHttp ResponseBody so that every read of its source reports the running byte total,
 * the declared length and whether the end was reached to a ProgressResponseListener.
 */
package com.bralefen.network.Request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

	private final ResponseBody responseBody;
	private final ProgressResponseListener progressListener;
	private BufferedSource bufferedSource;

	public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
	}

	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override
	public BufferedSource source() {
		// Built once and reused, so all reads pass through the same counter.
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
		}
		return bufferedSource;
	}

	private Source wrapSource(Source source) {
		return new ForwardingSource(source) {
			long totalBytes = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);
				// read() returns the number of bytes read, or -1 if this source is exhausted.
				totalBytes += bytesRead != -1 ?bytesRead : 0;
				// The listener is called on every read, including the final one that returns -1,
				// which reports done with the total unchanged. The length is -1 when the body's
				// size is unknown.
				progressListener.onResponseProgress(totalBytes,
						responseBody.contentLength(), bytesRead == -1);
				return bytesRead;
			}
		};
	}

	public interface ProgressResponseListener {
		void onResponseProgress(long bytesRead, long contentLength, boolean done);
	}

}
