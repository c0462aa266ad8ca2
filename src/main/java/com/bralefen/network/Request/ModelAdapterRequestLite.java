/*
 * Runs a request through HttpRequest and turns its JSON reply into a model of type T that an
 * IParser builds. onResponse reads the body with getResponseString and passes it through
 * Utils.processResponseData. It then parses the envelope into ServerData, checks its errno and
 * hands the "data" object to the parser. A result goes to the listener twice: onAsyncResponse on
 * the thread that calls notifyResponse, then onResponse on the main thread. Failures are posted to
 * the main thread, and the responseReadFailed flag tells onResponse that getResponseString has
 * already reported a read error.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.bralefen.bean.feed.IParser;
import com.bralefen.bean.feed.IStoreData;
import com.bralefen.bean.feed.ServerData;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.R;
import com.bralefen.utils.ClassUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 返回IParser 对象代替class
 * Http请求封装
 */
public class ModelAdapterRequestLite<T> extends HttpRequest {
    private static final String logTag = "ModelAdapterRequestLite";
    protected ModelRequestListener listener;
    private Class responseClass;
    private IParser<T> parser;
    private boolean responseReadFailed;
    /**
     * Shared by every instance and keyed by the class given to setResponseClass; onResponse looks
     * here only when no parser was passed in.
     */
    static Map<Class, IParser> parserCache = new HashMap<Class, IParser>();


    /**
     * Uses method 0, the same value the other constructors without a method argument pass.
     */
    public ModelAdapterRequestLite(String apiUrl, ModelRequestListener listener) {
        this(0, apiUrl, listener);
    }

    public ModelAdapterRequestLite(String apiUrl) {
        this(apiUrl, null);
    }

    public ModelAdapterRequestLite(int method, String apiUrl) {
        this(method, apiUrl, null);
    }


    public ModelAdapterRequestLite(int method, String apiUrl, ModelRequestListener listener) {
        this(method, apiUrl, listener, null);
    }

    public ModelAdapterRequestLite(String apiUrl, ModelRequestListener listener, IParser parser) {
        this(0, apiUrl, listener, parser);
    }

    /**
     * The parser may be null here; onResponse then falls back to parserCache.
     */
    public ModelAdapterRequestLite(int method, String apiUrl, ModelRequestListener listener, IParser parser) {
        super(method, apiUrl, null);
        this.listener = listener;
        this.parser = parser;
    }

    /**
     * 获取response的原始字符串
     */
    protected String getResponseString(final Response resp) {
        // Returns "" on a read error after posting that error. onResponse then stops without
        // reporting it again.
        String body = "";
        try {
            body = resp.body().string();
        } catch (final IOException e) {
            e.printStackTrace();
            responseReadFailed = true;

            // The read error is posted to the main thread as errno 2 with the data_parse_failed
            // text. The listener is read again when the task runs, so one cleared in the meantime
            // gets nothing.
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    ModelRequestListener listener = ModelAdapterRequestLite.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onFailure(new HttpError(e), 2, StringUtilsLite.getStringRes(R.string.data_parse_failed), null);
                }
            });
        }
        LivingLog.log("jdoe-url_request", "url-request:--->" + body);
        return body;
    }

    /**
     * Logs the failure even when no listener is set, then delivers error, errno, message and data
     * on the main thread. The field is reread there, so a listener cleared in between is skipped.
     */
    protected void notifyFailure(final HttpError error, final int errno, final String message, final String errnosub, final T data) {
        LivingLog.log("http", "Failure = " + ((error == null) ? "null" : error.toString()) + " errno = " + errno + " msg = " + message);
        if (listener == null) {
            return;
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener listener = ModelAdapterRequestLite.this.listener;
                if (listener != null) {
                    listener.onFailure(error, errno, message, data);
                }
            }
        });
    }

    /**
     * onAsyncResponse runs synchronously on the thread that calls this method and finishes before
     * onResponse is queued for the main thread.
     */
    protected void notifyResponse(final T data, final String errnosub) {
        if (listener == null) {
            return;
        }
        listener.onAsyncResponse(data);
        postOnMain(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener listener = ModelAdapterRequestLite.this.listener;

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

    public void setParser(IParser parser) {
        this.parser = parser;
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
        // The base class handles the failure first; when it leaves retrysuccess set, nothing is
        // logged or reported here. Otherwise the listener gets errno -1 and an empty message on
        // the main thread.
        super.onFailure(error);
        if (retrysuccess) {
            return;
        }
        LivingLog.log("http", "Failure = " + ((error == null) ? "null" : error.toString()) + " errno = " + -1 + " msg = ");
        if (listener == null) {
            return;
        }
        postOnMain(new Runnable() {
            @Override
            public void run() {
                ModelRequestListener listener = ModelAdapterRequestLite.this.listener;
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

        // The cached parser is looked up before the listener check and is kept in the field for
        // later responses of this request.
        if (parser == null) {
            parser = parserCache.get(responseClass);
        }
        if (this.listener == null) {
            return;
        }
        // A non-2xx status becomes errno 1, e.g. a 503 reply is reported with the message "http
        // server error:503".
        if (!response.isSuccessful()) {
            notifyFailure(new HttpError("http server error:" + response.code(), 1), 1, "http server error:" + response.code(), "", null);
        } else {
            Class tClass = responseClass;
            // Without an explicit response class, the type argument that the listener's class
            // gives to ModelRequestListener is used. tClass is only checked and logged; the
            // parsing itself is done by parser.
            if (tClass == null)
                tClass = ClassUtils.getGenericInterfaceType(listener.getClass(), ModelRequestListener.class);
            LivingLog.log(logTag, "onResponse:tClass:" + tClass + "AppConfig.DEBUG:" + false);

            if (tClass == null) {
                notifyFailure(new HttpError(StringUtilsLite.getStringRes(R.string.data_parse_failed), 2), 2, StringUtilsLite.getStringRes(R.string.data_parse_failed), "", null);
                return;
            }


            // Reset before each read so that an earlier failed read cannot stop this response.
            responseReadFailed = false;
            String data = getResponseString(response);
            if (responseReadFailed) {
                return;
            }

            if (!TextUtils.isEmpty(data)) {
                data = Utils.processResponseData(data);
            }
            LivingLog.log("http", "url = " + getUrl());
            LivingLog.log("http", "response = " + data);
            LogUtils.log(logTag, "onResponse:data:" + data);
            // An empty string here, whether the body was empty or processResponseData returned
            // one, ends as errno 2.
            if (TextUtils.isEmpty(data)) {
                notifyFailure(new HttpError(StringUtilsLite.getStringRes(R.string.data_parse_failed), 2), 2, StringUtilsLite.getStringRes(R.string.data_parse_failed), "", null);
                return;
            }
            String jsonString = data.trim();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                // optJSONObject gives null when "data" is missing or is not an object, and
                // ServerData.fromJSON then gets null instead of its text.
                JSONObject obj = jsonObject.optJSONObject("data");

                ServerData top = ServerData.fromJSON(jsonObject, obj != null ? obj.toString() : null);

                if (top == null) {
                    notifyFailure(new HttpError(StringUtilsLite.getStringRes(R.string.data_parse_failed), 2), 2, StringUtilsLite.getStringRes(R.string.data_parse_failed), "", null);
                    return;
                }

                // A nonzero top.errno stops here. The listener gets onFailure with that errno,
                // top.errmsg as the message and null data, and top.data is passed as errnosub.
                if (top.errno != 0) {
                    notifyFailure(new HttpError(top.errmsg, 0), top.errno, top.errmsg, top.data, null);
                    return;
                }
                // The parser receives the "data" object, or null when the reply had none.
                T t = parser.parse(obj);

                // Models implementing IStoreData receive the whole envelope through storeData
                // before they are delivered.
                if(t!=null&&t instanceof IStoreData){
                    ((IStoreData)t).storeData(top);
                }

                // top.errno is 0 by now, so this branch is taken only for a null result, which is
                // reported with errno 0.
                if (t == null || top.errno != 0) {
                    notifyFailure(new HttpError(top.errmsg, 0), top.errno, top.errmsg, top.data, t);
                    return;
                }
                notifyResponse(t, top.data);

            } catch (Exception e) {
                e.printStackTrace();

                // Any exception in the steps above, such as malformed JSON, is reported as errno
                // 2.
                notifyFailure(new HttpError(StringUtilsLite.getStringRes(R.string.data_parse_failed), 2), 2, StringUtilsLite.getStringRes(R.string.data_parse_failed), "", null);
            }
        }
    }
}
