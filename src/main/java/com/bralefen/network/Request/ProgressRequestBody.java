/*
 * Streams a file or an InputStream as an OkHttp request body in chunks of up to bufferSize bytes,
 * and reports the running byte count to an optional listener after each chunk. The declared length
 * comes from file.length() for files and from the caller for streams. The done flag is true once
 * the count equals that length.
 */
package com.bralefen.network.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

	private MediaType contentType;// MIME
	private long contentLength;// 包的大小，回调需要这个参数
	private long bytesWritten;// 写入的字节数
	private ProgressRequestBody.ProgressRequestListener progressListener;
	private File file;
	private InputStream inputStream;
	private int bufferSize = 1024;

	/**
	 * Leaves progressListener null, so no progress is reported.
	 */
	public ProgressRequestBody(MediaType contentType, File file) {
		this.contentType = contentType;
		this.file = file;
		if (file != null) {
			this.contentLength = file.length();
		}
	}

	public interface ProgressRequestListener {
		void onProgress(long bytesWritten, long contentLength, boolean done);
	}

	public ProgressRequestBody(MediaType contentType, File file,
							   ProgressRequestBody.ProgressRequestListener progressListener) {
		this.contentType = contentType;
		this.file = file;
		if (file != null) {
			this.contentLength = file.length();
		}
		this.progressListener = progressListener;
	}

	/**
	 * contentLength is taken as given, and done is true only when the running count equals it
	 * exactly.
	 */
	public ProgressRequestBody(MediaType contentType, InputStream inputStream,
							   long contentLength,
							   ProgressRequestBody.ProgressRequestListener progressListener) {
		this.contentType = contentType;
		this.inputStream = inputStream;
		this.progressListener = progressListener;
		this.contentLength = contentLength;
	}

	@Override
	public long contentLength() throws IOException {
		return contentLength;
	}

	@Override
	public MediaType contentType() {
		return contentType;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {

		try {
			// Reset on every write so that a repeated writeTo counts from zero.
			bytesWritten = 0L;
			Source source = null;
			if (file != null && file.exists()) {
				source = Okio.source(file);
			}
			// A stream can be read only once, and it is closed after the first writeTo.
			if (inputStream != null) {
				// When both a file and a stream are set, the stream replaces the file source.
				source = Okio.source(inputStream);
			}

			if (source != null) {
				try {
				Buffer buf = new Buffer();
				long readBytes = 0;
				while ((readBytes = source.read(buf, (long) bufferSize)) != -1) {
					sink.write(buf, readBytes);
					if (progressListener != null) {
						bytesWritten += readBytes;
						// E.g. a 2500-byte file read as 1024, 1024 and 452 bytes reports (1024,
						// 2500, false), (2048, 2500, false) and (2500, 2500, true).
						progressListener.onProgress(bytesWritten,
								contentLength(),
								bytesWritten == contentLength());
					}
				}
				} finally {
					// Closed even when a read or a write throws.
					source.close();
				}
			}
		} catch (Exception e) {
			// Errors are printed and then thrown to the caller.
			e.printStackTrace();
			if (e instanceof IOException) {
				throw (IOException) e;
			}
			throw new IOException(e);
		}
	}

}
