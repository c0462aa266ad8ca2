package com.bralefen.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.network.Request.ProgressRequestBody;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One http call: url, method (0 GET, 1 POST), headers, query, form, encrypted-post and file
 * parameters, and the callbacks that HttpTask forwards to. Subclasses parse the reply in
 * onResponse; the base class hands failures to the HttpListener after at most one retry.
 */
public abstract class HttpRequest<T> {

	public static final String TAG = "HttpRequest";

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 0 GET, 1 POST. */
	public int mMethod;

	/** Sent with CacheControl.FORCE_NETWORK when true. */
	public boolean noCache;

	protected String mUrl;

	protected HttpListener<T> mListener;

	protected final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	protected final Map<String, String> mGetParams = new LinkedHashMap<String, String>();

	protected Map<String, String> mPostParams = new LinkedHashMap<String, String>();

	/** Sent as one encrypted JSON object by the SecurityPost* requests. */
	protected Map<String, Object> mSecurityPostParams = new LinkedHashMap<String, Object>();

	protected final List<File> mFiles = new ArrayList<File>();

	protected ProgressRequestBody.ProgressRequestListener mProgressListener;

	/** A failed call is sent once more while this is true. */
	protected boolean retry = true;

	/** Set when a failure started the retry, so subclasses report nothing for that failure. */
	protected boolean retrysuccess;

	private boolean retried;

	protected volatile boolean canceled;

	private long startTime;

	public HttpRequest(int method, String url, HttpListener<T> listener) {
		this.mMethod = method;
		this.mUrl = url;
		this.mListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setNoCache(boolean noCache) {
		this.noCache = noCache;
	}

	public void setRetry(boolean retry) {
		this.retry = retry;
	}

	public Object getTag() {
		return this;
	}

	public void addHeader(String key, String value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		mHeaders.put(key, value == null ? "" : value);
	}

	public Headers getRequestHeaders() {
		return Headers.of(mHeaders);
	}

	public void addGetParameter(String key, Object value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		mGetParams.put(key, value == null ? "" : String.valueOf(value));
	}

	public void addGetParameters(Map<String, String> params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			addGetParameter(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Replaces the query parameters added so far.
	 */
	public void setGetParameter(Map<String, String> params) {
		mGetParams.clear();
		addGetParameters(params);
	}

	public void addPostParameter(String key, Object value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		mPostParams.put(key, value == null ? "" : String.valueOf(value));
	}

	/**
	 * Replaces the form parameters added so far; a secure request sends them in its encrypted body.
	 */
	public void setPostParameters(Map<String, String> params) {
		mSecurityPostParams.keySet().removeAll(mPostParams.keySet());
		mPostParams.clear();
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			addPostParameter(entry.getKey(), entry.getValue());
			addSecurityPostParameter(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Values keep their JSON type (numbers stay numbers) in the encrypted body.
	 */
	public void addSecurityPostParameter(String key, Object value) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		mSecurityPostParams.put(key, value);
	}

	/**
	 * Files are posted as multipart parts named "file", beside the form parameters.
	 */
	public void addFiles(String... filePaths) {
		if (filePaths == null) {
			return;
		}
		for (String path : filePaths) {
			if (!TextUtils.isEmpty(path)) {
				mFiles.add(new File(path));
			}
		}
	}

	public void setProgressRequestBody(ProgressRequestBody.ProgressRequestListener listener) {
		this.mProgressListener = listener;
	}

	public boolean isFilePost() {
		return !mFiles.isEmpty();
	}

	/**
	 * Requests that post a raw stream override this together with getRequestBodyFile.
	 */
	public boolean isStreamPost() {
		return false;
	}

	/**
	 * The query for a GET: "?a=1&b=2", or "&a=1&b=2" when the url already has a query. Values
	 * are URL-encoded; no parameters give "".
	 */
	public String GetParameterForGet() {
		if (mGetParams.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		String url = mUrl == null ? "" : mUrl;
		boolean first = true;
		for (Map.Entry<String, String> entry : mGetParams.entrySet()) {
			if (first && !url.contains("?")) {
				builder.append('?');
			} else if (!(first && (url.endsWith("?") || url.endsWith("&")))) {
				builder.append('&');
			}
			first = false;
			builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return builder.toString();
	}

	/**
	 * Form body of the post parameters; for a POST the query parameters go into the form too.
	 */
	public RequestBody getRequestBody() {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : mGetParams.entrySet()) {
			if (!mPostParams.containsKey(entry.getKey())) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		return builder.build();
	}

	/**
	 * Multipart body of the form parameters and the files, each file reporting its upload
	 * progress to the listener set by setProgressRequestBody.
	 */
	public RequestBody getRequestBodyFile() {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
			builder.addFormDataPart(entry.getKey(), entry.getValue());
		}
		MediaType stream = MediaType.parse("application/octet-stream");
		for (File file : mFiles) {
			builder.addFormDataPart("file", file.getName(),
					new ProgressRequestBody(stream, file, mProgressListener));
		}
		return builder.build();
	}

	public void startRequestRecord() {
		startTime = System.currentTimeMillis();
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Runs the callback on the main thread unless the request is cancelled by then, so a
	 * cancelled request calls back nothing.
	 */
	protected void postOnMain(final Runnable runnable) {
		if (canceled) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!canceled) {
					runnable.run();
				}
			}
		});
	}

	/**
	 * Called by HttpTask with the raw reply; subclasses read and close the body.
	 */
	public abstract void onResponse(Response response);

	/**
	 * The first failure of a request that may retry sends it again and sets retrysuccess; any
	 * other failure goes to the HttpListener on the main thread.
	 */
	public void onFailure(final HttpError error) {
		retrysuccess = false;
		if (retry && !retried && !canceled) {
			retried = true;
			retrysuccess = HttpClientNative.startTask(this) != null;
			if (retrysuccess) {
				LivingLog.d(TAG, "retry " + mUrl, error);
				return;
			}
		}
		notifyListenerFailure(error);
	}

	/**
	 * Hands the error to the HttpListener on the main thread.
	 */
	protected void notifyListenerFailure(final HttpError error) {
		if (mListener == null) {
			return;
		}
		postOnMain(new Runnable() {
			@Override
			public void run() {
				HttpListener<T> listener = mListener;
				if (listener != null) {
					listener.onFailure(error);
				}
			}
		});
	}

	/**
	 * Hands the result to the HttpListener on the main thread.
	 */
	protected void notifyListenerResponse(final T result) {
		if (mListener == null) {
			return;
		}
		postOnMain(new Runnable() {
			@Override
			public void run() {
				HttpListener<T> listener = mListener;
				if (listener != null) {
					listener.onResponse(result);
				}
			}
		});
	}

	protected void printRequestInfo(boolean success) {
		LivingLog.d(TAG, (success ? "success " : "failure ") + appendRequestInfo());
	}

	protected void printRequestResult(int errno, String msg) {
		LivingLog.d(TAG, "result errno=" + errno + " msg=" + msg + " url=" + mUrl);
	}

	/**
	 * One log line: prefix, the request, errno and message, then suffix.
	 */
	protected String appendRequestResult(String prefix, String suffix, int errno, String msg) {
		return prefix + appendRequestInfo() + " errno=" + errno + " msg=" + msg + suffix;
	}

	private String appendRequestInfo() {
		long cost = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
		return "url=" + mUrl + " method=" + mMethod + " get=" + mGetParams + " post=" + mPostParams
				+ " cost=" + cost + "ms";
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
