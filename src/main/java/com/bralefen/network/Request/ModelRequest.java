/*
 * Runs a request through HttpRequest and delivers the reply as a BaseBean of the class set by
 * setResponseClass or taken from the listener's generic type. onResponse reads the body through
 * getResponseString, which subclasses override, and applies Utils.processResponseData. It then
 * either fills the bean with parseBean or converts the whole text with JSONUtils. Results go to
 * notifyResponse and errors to notifyFailure; both log the request and deliver to the listener on
 * the main thread. bodyReadFailed tells onResponse that getResponseString has already reported a
 * read error.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ClassUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.UserStateBean;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ModelRequest<T> extends HttpRequest {
	protected ModelRequestListener listener;
	private static final String logTag = "ModelRequest";

	private Class responseClass;

	protected boolean bodyReadFailed;


	public ModelRequest(String apiUrl, ModelRequestListener<T> listener) {
		this(0, apiUrl, listener);
	}

	public ModelRequest(String apiUrl) {
		this(apiUrl, null);
	}

	public ModelRequest(int method, String apiUrl) {
		this(method, apiUrl, null);
	}

	public ModelRequest(int method, String apiUrl, ModelRequestListener<T> listener) {
		super(method, apiUrl, null);
		this.listener = listener;
	}


	/**
	 * Builds the bean from the reply's "data" text, or with the no-argument constructor when that
	 * text is empty or maps to null, then copies the envelope fields onto it. E.g.
	 * {"errno":0,"data":{"id":3}} calls fromJson(tClass, the text {"id":3}), sets errno 0 and
	 * keeps that text in data. Any exception or error makes the result null.
	 */
	public static <T extends BaseBean> T parseBean(String data, Class<T> tClass) {
		try {
			JSONObject jsonObject = new JSONObject(data);

			String object = jsonObject.optString("data");

			T obj = null;
			if (!(TextUtils.isEmpty(object))) {
				obj = JSONUtils.fromJson(tClass, object.toString());
			}

			if (obj == null) {
				obj = tClass.newInstance();
			}
			obj.data = object;
			obj.errno = jsonObject.optInt("errno");
			obj.errmsg = jsonObject.optString("errmsg");
			obj.time = jsonObject.optLong("time");
			obj.consume = jsonObject.optInt("consume");
			obj.md5 = jsonObject.optString("md5");

			return obj;
		} catch (final Exception e) {
			e.printStackTrace();
		} catch (final Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析返回response返回的加密字符串，加密方式可在子类复写
	 *
	 * @param response
	 */
	protected String getResponseString(final Response response) {
		// Stays null when the response has no body; onResponse treats null as empty and reports
		// errno 2.
		String body = null;
		try {
			ResponseBody resp = response.body();
			if (resp != null) {
				body = resp.string();
				resp.close();
			}
		} catch (IOException e) {
			e.printStackTrace();

			postOnMain(new Runnable() {
				@Override
				public void run() {
					ModelRequestListener listener = ModelRequest.this.listener;
					if (listener == null)  return;

					listener.onFailure(new HttpError(e), 2, "解析失败", null);
				}
			});
			// After a read error, "" is returned and onResponse reports nothing more.
			bodyReadFailed = true;
			body = "";
		}
		return body;

	}

	/**
	 * errno 1105 posts a UserStateBean(34) to the bus from getMainBus(), carrying the errno, the
	 * message and the data bean's raw text. errno 1104 posts a UserStateBean(39) only while a
	 * token exists. Both events and the file log come before the listener check.
	 */
	protected void notifyFailure(final HttpError error, final int errno, final String message, final BaseBean data) {
		printRequestInfo(false);
		printRequestResult(errno, (error == null ? "null" : error.toString()) + message);
		if (errno==1105){
			BaseBean bean = new UserStateBean(34);
			bean.errno = errno;
			bean.errmsg = message;
			bean.data = data.data;
			EventBusManager.getInstance().getMainBus().post(bean);
		}else if(errno ==1104&&UserUtilsLite.hasToken()){
			BaseBean bean = new UserStateBean(39);
			bean.errno = errno;
			EventBusManager.getInstance().getMainBus().post(bean);


		}
		HLog.write2File(logTag, appendRequestResult("","",errno,message));

		if (listener == null) {
			return;
		}

		postOnMain(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				ModelRequestListener listener = ModelRequest.this.listener;
				if (listener != null) {
					listener.onFailure(error, errno, message, data);
				}
			}
		});
	}

	/**
	 * Logs success even when no listener is set; onAsyncResponse then runs on the calling thread
	 * before onResponse is posted to the main thread.
	 */
	protected void notifyResponse(final BaseBean data) {
		printRequestInfo(true);
		printRequestResult(0, "");
		if (listener == null) {
			return;
		}
		listener.onAsyncResponse(data);
		postOnMain(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				ModelRequestListener listener = ModelRequest.this.listener;
				if (listener != null) {
					listener.onResponse(data);
				}
			}
		});
	}


	public void setResponseClass(Class tClass) {
		responseClass = tClass;
	}

	public void setListener(ModelRequestListener listener) {
		this.listener = listener;
	}

	public void addRefreshParam(boolean refresh) {
		if (refresh) {
			addGetParameter("refresh", "1");
		}
	}

	/**
	 * 失败回调，会进行重试
	 */
	@Override
	public void onFailure(final HttpError error) {
		// Nothing is logged or reported when the base class has set retrysuccess; otherwise the
		// listener gets errno -1 with an empty message.
		super.onFailure(error);
		// http请求重试
		if (retrysuccess)
			return;
		printRequestInfo(false);
		printRequestResult( -1, error == null ? "null" : error
				.toString());

		if (listener == null) {
			return;
		}
		postOnMain(new Runnable() {
			@Override
			public void run() {
				ModelRequestListener listener = ModelRequest.this.listener;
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
		// The body is closed on every path that will not read it, including this one with no
		// listener.
		if (listener == null) {
			ResponseBody resp = response.body();
			if (resp != null) {
				resp.close();
			}
			return;
		}
		// A non-2xx status becomes errno 1, with the status code in the message.
		if (!response.isSuccessful()) {
			ResponseBody resp = response.body();
			if (resp != null) {
				resp.close();
			}
			notifyFailure(new HttpError("http server error:" + response.code(), 1),
					1,
					"http server error:" + response.code(), null);
		} else {
			Class tClass = responseClass;
			if (tClass == null) {
				tClass = ClassUtils.getGenericInterfaceType(listener.getClass(), ModelRequestListener.class);
			} else {
				LivingLog.logVerbose(logTag, "onResponse:tClass:" + tClass
						+ "AppConfig.DEBUG:" + false);
			}

			// Without a class the reply cannot be typed, so it ends as errno 2.
			if (tClass == null) {
				ResponseBody resp = response.body();
				if (resp != null) {
					resp.close();
				}
				notifyFailure(new HttpError("解析失败", 2),
						2, "解析失败 tClass is null", null);
				return;
			}

			// Cleared before the read so that only a failure in this call stops processing.
			bodyReadFailed = false;
			String data = getResponseString(response);
			if (bodyReadFailed) {
				return;
			}

			if (!TextUtils.isEmpty(data)) {
				data = Utils.processResponseData(data);
			}

			if (TextUtils.isEmpty(data)) {
				notifyFailure(new HttpError("解析失败 data = " + data, 2),
						2, "解析失败", null);
				return;
			}

			// BaseBean subclasses take the envelope path through parseBean; any other class is
			// converted from the whole trimmed text.
			if (BaseBean.class.isAssignableFrom(tClass)) {
				BaseBean bean = parseBean(data, tClass);
				if (bean == null) {
					notifyFailure(new HttpError("解析失败", 2),
							2,
							"解析失败 bean parse fail " + data, null);
				} else if (bean.errno == 0) {
					notifyResponse(bean);
				} else {
					// A nonzero server errno sends the parsed bean along with its errno and
					// errmsg.
					notifyFailure(new HttpError(bean.errmsg, 0), bean.errno, bean.errmsg, bean);
				}
			} else {
				String jsonString = data.trim();
				try {
					BaseBean bean = (BaseBean) JSONUtils.fromJson(tClass, jsonString);
					notifyResponse(bean);
				} catch (Exception e) {
					// An exception from the conversion or from the cast to BaseBean is reported as
					// errno 2, with the text in the message.
					notifyFailure(new HttpError("解析失败", 2),
							2,
							"解析失败 data parse fail " + jsonString, null);
					e.printStackTrace();
				}
			}
		}
	}
}
