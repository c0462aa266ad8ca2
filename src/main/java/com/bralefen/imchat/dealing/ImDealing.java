/*
 * Sends private chat messages and recalls sent ones over HTTP, then passes each outcome back to
 * the chat view. Callers take the shared instance from getInstance and call sendMessage or
 * recallMessage; sendMessage hands one fixed receiver id to sendKefuMessage. Each send path checks
 * the receiver and the network, then works on the bean returned by clone(). That bean's status and
 * description are updated and passed to ChatInfoProvider.onReceiveMessage as an XMessage.
 * buildMessageJson serializes the body, and the normal send path also fills the shared statistics
 * cache and reports an event through reportPrivateMsg.
 */
package com.bralefen.imchat.dealing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.BindPhoneBean;
import com.bralefen.blacklist.BlackManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.newVersion.message.XMessage;
import com.bralefen.imchat.newVersion.provider.ChatInfoProvider;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderPrivateMsgSuccessCacheData;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信处理类，包括发各类消息
 */
public class ImDealing {
	/**
	 * Tag used for the HLog file entries written by sendMessage.
	 */
	public static String TAG = ImDealing.class.getSimpleName();
	/**
	 * Application context taken from AppEnvLite, used for network checks and toasts.
	 */
	private Context mContext;
    private volatile boolean mReady = false;

    /**
     * Created lazily by getInstance; the constructor is private, so this field holds the only
     * instance.
     */
    private static ImDealing sInstance;

    private ImDealing() {
	mContext = AppEnvLite.getContext();
    }

    /**
     * Copies sender, receiver, type and entry point into the shared FinderCacheManeger private_msg
     * object, then sends its fields as a "private_msg_success" event, whether fail holds a success
     * text or an error text.
     */
    private void reportPrivateMsg(String fail, MessageBean messageBean) {
        HashMap<String, String> params = new HashMap<>();
        // Nothing is reported when the cache object is null.
        FinderPrivateMsgSuccessCacheData privateMsgCacheData = FinderCacheManeger.getInstance().private_msg;
        if (privateMsgCacheData != null) {
            privateMsgCacheData.private_msg_send = messageBean.getOwner();
            privateMsgCacheData.private_msg_receive = messageBean.getUid();
            // Receiver id first, then the owner: uid "42" and owner "7" give "42_7".
            privateMsgCacheData.conversion_id = messageBean.getUid() + "_" + messageBean.getOwner();
            String type = "";
            // Types other than 1, 3, 8 and 23 are reported with an empty type string.
            switch (messageBean.getType()) {
                case 1:
                    type = "文本";
                    break;
                case 3:
                    type = "图片";
                    break;
                case 8:
                    type = "表情包_自有";
                    break;
                case 23:
                    type = "表情包_三方";
                    break;
            }
            privateMsgCacheData.private_msg_type = type;
            String from = privateMsgCacheData.source_to_msg;
            // The label is written back into the shared cache field. A later call then finds a
            // label, not a key, matches no case and stores an empty source unless source_to_msg
            // has been set again in between.
            if (!TextUtils.isEmpty(from)) {
                String source = "";
                switch (from) {
                    case "find_chat":
                        source = "动态-用户推荐列表";
                        break;
                    case "dynamic_chat":
                        source = "动态-主播动态";
                        break;
                    case "person_chat":
                        source = "个人页";
                        break;
                    case "private_top_chat":
                        source = "消息顶部-用户推荐列表";
                        break;
                    case "end_live_chat":
                        source = "直播结束页";
                        break;
                    case "from_message":
                        source = "私信页面";
                        break;
                    case "common_chat":
                        source = "公聊大厅-mini卡";
                        break;
                    case "room_chat_mini_card":
                        source = "房间内-mini卡";
                        break;
                    case "room_private_chat":
                        source = "房间内私信";
                        break;
                }
                privateMsgCacheData.source_to_msg = source;
            }

            // Callers pass "发送成功" on success, or the server's errmsg or errstr on failure.
            privateMsgCacheData.private_msg_fail = fail;
            params.put("private_msg_send", privateMsgCacheData.private_msg_send);
            params.put("private_msg_receive", privateMsgCacheData.private_msg_receive);
            params.put("conversion_id", privateMsgCacheData.conversion_id);
            params.put("private_msg_type", privateMsgCacheData.private_msg_type);
            params.put("source_to_msg", privateMsgCacheData.source_to_msg);
            params.put("private_msg_fail", privateMsgCacheData.private_msg_fail);
            FinderUtils.getInstance().reportEvent("private_msg_success", params);
        }
    }

    /**
     * Locks on the class object on every call, so concurrent first calls still create a single
     * instance.
     */
    public static ImDealing getInstance() {
        synchronized (ImDealing.class) {
            if (sInstance == null) {
                sInstance = new ImDealing();
            }
        }

        return sInstance;
    }

    /**
     * Builds the request "content" field from the bean's text, type and two URLs.
     */
    private String buildMessageJson(MessageBean msgBean) {
	LivingLog.logTag("fjh", "ImDealing makeJson");
	// 拼接各类消息ex 文本 图片
	JSONObject jsonObject = new JSONObject();
	try {
	    jsonObject.put("text", msgBean.getContent());
	    jsonObject.put("type", msgBean.getType());
	    jsonObject.put("url1", msgBean.getUrl1());
	    jsonObject.put("url2", msgBean.getUrl2());
		LivingLog.logTag("fjh", "makeJsonContent success \njson:" + jsonObject.toString());
	} catch (JSONException e) {
		LivingLog.logTag("fjh", "makeJsonContent fail\n" + Log.getStackTraceString(e));
	}

	// If put throws, the string still holds whatever keys were added before the failure; a key
	// whose value is null is left out by org.json.
	return jsonObject.toString();
    }

    /**
     * 撤回消息
     */
    public void recallMessage(final MessageBean msgBean) {
	// Silently ignores beans without a receiver or content; no toast is shown.
	if (TextUtils.isEmpty(msgBean.getUid()) || TextUtils.isEmpty(msgBean.getContent())) {
	    return;
	}

	LivingLog.logTag("fjh", "ImDealing recallMessage " + msgBean);

	// 检查网络
	if (!HttpUtilsLite.isNetworkAvailable(mContext)) {
	    String errMsg = ImConst.NETWORK_ERROR_TEXT;
	    ToastUtils.showShortToast(mContext, errMsg);
	    return;
	}

	LivingLog.logTag("fjh", "recallMessage messageid:" + msgBean.getMessageid());
	// A recall needs the server-assigned message id, which sendMessage sets only after a
	// successful send.
	if (TextUtils.isEmpty(msgBean.getMessageid())) {
	    String errMsg = ImConst.RECALL_NO_MESSAGE_ID_TEXT;
	    ToastUtils.showShortToast(mContext, errMsg);
	    return;
	}

	JsonRequestListener listener = new JsonRequestListener() {
	    @Override
	    public void onResponse(JSONObject jsonObject) {
		try {
		    int errno = jsonObject.getInt("errno");
		    LivingLog.logTag("fjh", "recallMessage onSuccess errno:" + errno + ", errmsg:" + jsonObject.getString("errmsg"));
		    // Only errno 0 changes the bean. 1617, 1618 and 1619 each show their own string
		    // resource, and any other errno shows nothing.
		    if (errno == 0) {
			// Status 3 marks a recalled message; the send paths use 1 for sent and 2 for failed.
			msgBean.setStatus(3);
			String recallMsg = StringUtilsLite.getStringRes(R.string.k1);
			msgBean.setDesc(recallMsg);
			ToastUtils.showShortToast(mContext, recallMsg);
			ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(msgBean,true));
		    } else if (errno == 1617) {
			String errMsg = StringUtilsLite.getStringRes(R.string.j1);
			ToastUtils.showShortToast(mContext, errMsg);
		    } else if (errno == 1618) {
			String errMsg = StringUtilsLite.getStringRes(R.string.i1);
			ToastUtils.showShortToast(mContext, errMsg);
		    } else if (errno == 1619) {
			String errMsg = StringUtilsLite.getStringRes(R.string.l1);
			ToastUtils.showShortToast(mContext, errMsg);
		    }
		} catch (Exception ex) {
			LivingLog.logTag("fjh", "recallMessage onSuccess " + ex.getMessage());
		}
	    }

	    @Override
	    public void onFailure(HttpError error, int errno, String errstr, JSONObject extraInfoJson) {
		LivingLog.logTag("fjh", "recallMessage onFailure msg:" + errstr + ",errno:" + errno);
			// A transport failure shows the same string resource as errno 1619.
			String errMsg = StringUtilsLite.getStringRes(R.string.l1);
			ToastUtils.showShortToast(mContext, errMsg);
	    }
	};
	// The message id goes as a GET parameter; the response is handled by the listener above.
	HttpRequest<JSONObject> request = new JsonRequest(HttpConstant.FEED.recallUrl, listener);
	request.addGetParameter("messageid", msgBean.getMessageid());
	HttpClient.addRequest(request);
    }

    /**
     * 发送客服消息
     */
    protected void sendKefuMessage(final MessageBean msgBean) {
	// Returns without any callback when the receiver id is empty, so the chat view gets no update.
	if (TextUtils.isEmpty(msgBean.getUid())) {
	    return;
	}

	LivingLog.logTag("fjh", "sendKefuMessage " + msgBean);
	// Every later update goes to this clone, not to the caller's msgBean.
	final MessageBean copy = msgBean.clone();
	// 检查网络
	if (!HttpUtilsLite.isNetworkAvailable(mContext)) {
	    copy.setStatus(2);
	    String errMsg = ImConst.NETWORK_ERROR_TEXT;
	    copy.setDesc(errMsg);
	    ToastUtils.showShortToast(mContext, errMsg);
	    ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
	    return;
	}

	// Posts another clone to the default event bus before the request starts; the later status
	// updates do not reach that posted object.
	EventBusManager.getInstance().getDefaultBus().post(copy.clone());

	JsonRequestListener listener = new JsonRequestListener() {
	    @Override
	    public void onResponse(JSONObject jsonObject) {
		// isSensitive is set only on errno 0, so here it simply means the send succeeded.
		boolean isKnowErr = false, isSensitive = false;
		try {
		    int errno = jsonObject.getInt("errno");
		    LivingLog.logTag("fjh", "sendKefuMessage onSuccess errno:" + errno + ", errmsg:" + jsonObject.getString("errmsg"));
		    if (errno == 0) {
			isSensitive = true;
			copy.setStatus(1);
                String text = StringUtilsLite.getStringRes(R.string.w1);
			copy.setDesc(text);
			// The message id is optional; without it the clone keeps its earlier id, so
			// recallMessage would refuse it.
			if (jsonObject.has("data")) {
			    JSONObject data = jsonObject.getJSONObject("data");
			    if (data.has("messageid")) {
	    			copy.setMessageid(data.getString("messageid"));
			    }
			}
		    } else if (errno == 1105) {
                String errMsg = ImConst.ERRNO_1105_TEXT;
			copy.setStatus(2);
			copy.setDesc(errMsg);
			ToastUtils.showShortToast(mContext, errMsg);
			isKnowErr = true;
		    } else if (errno == 1616) {
                String errMsg = ImConst.ERRNO_1616_TEXT;
			copy.setStatus(2);
			copy.setDesc(errMsg);
			ToastUtils.showShortToast(mContext, errMsg);
			isKnowErr = true;
		    }
		} catch (Exception ex) {
		}

		// Catches every other errno, and also the case where parsing "errno" threw: the message
		// becomes failed with the generic send-fail text.
		if (!isSensitive && !isKnowErr) {
            String errMsg = ImConst.SEND_FAIL_TEXT;
		    copy.setStatus(2);
		    copy.setDesc(errMsg);
		    ToastUtils.showShortToast(mContext, errMsg);
		}
		// One provider update per response, whichever branch set the status.
		ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
	    }

	    @Override
	    public void onFailure(HttpError error, int errno, String errstr, JSONObject extraInfoJson) {
		LivingLog.logTag("fjh", "sendKefuMessage onFailure msg:" + errstr + ",errno:" + errno);
		copy.setStatus(2);
		copy.setErrorcode(errno);
		// With no error text, errno 1639 gets a fixed blocked-message description and no toast;
		// any other errno gets a toast and a string resource.
		if (TextUtils.isEmpty(errstr)) {
		    if(errno==1639){
			    copy.setDesc("该消息已屏蔽，请注意社交礼仪");
		    }else{
		    ToastUtils.showShortToast(mContext, "私信发送失败");
		    copy.setDesc(StringUtilsLite.getStringRes(R.string.s1));
		    }
		} else {
		    // With server text, 1639 again shows no toast, and the server text becomes the
		    // description.
		    if(errno != 1639) {
			    ToastUtils.showShortToast(mContext, StringUtilsLite.getStringRes(R.string.m1));
		    }
		    copy.setDesc(errstr);
		}
		ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
	    }
	};
	// Sends receiver and content as POST parameters; unlike sendMessage there is no seqid and no
	// statistics report.
	HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.FEED.kefuSendUrl, listener);
	request.addPostParameter("receiver", copy.getUid());
	request.addPostParameter("content", buildMessageJson(copy));
	HttpClient.addRequest(request);
    }

    /**
     * 发送消息
     */
    public void sendMessage(final MessageBean msgBean) {
	if (TextUtils.isEmpty(msgBean.getUid())) {
	    return;
	}
	// 客服账号走客服消息接口
	if("26398756".equals(msgBean.getUid())){
	    // Returns right after, so the blacklist check, the early provider update and
	    // reportPrivateMsg are skipped for this receiver.
	    sendKefuMessage(msgBean);
	    return;
	}
	LivingLog.logTag("fjh", "ImDealing sendMessage " + msgBean);
	// All later status changes, including those in the async callbacks, apply to this clone.
	final MessageBean copy = msgBean.clone();

	// 检查网络
	if (!HttpUtilsLite.isNetworkAvailable(mContext)) {
	    copy.setStatus(2);
        String text = ImConst.NETWORK_ERROR_TEXT;
	    copy.setDesc(text);
	    ToastUtils.showShortToast(mContext, text);
        HLog.write2File(TAG, "send msg fail! net unavailable");
	    ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
	    return;
	}

	// 检查黑名单
	if (BlackManager.getInstance().existsInDb(copy.getUid())) {
        // The receiver is looked up in the local blacklist database; a match fails the send before
        // any request is made.
        String text = ImConst.BLACKLIST_TEXT;
	    copy.setStatus(2);
	    copy.setDesc(text);
	    ToastUtils.showShortToast(mContext, text);
        HLog.write2File(TAG, "send msg fail! black peer");
	    ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
	    return;
	}

	// 通过上述校验即可正式当做已开始发送消息
	ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));

	// Uses the async listener; the work in this class is done in onAsyncResponse and onFailure.
	JsonAsyncRequestListener listener = new JsonAsyncRequestListener() {
	    @Override
	    public void onAsyncResponse(JSONObject jsonObject) {
		boolean sent = false;

		try {
		    int errno = jsonObject.getInt("errno");
		    LivingLog.logTag("fjh", "sendMessage onSuccess errno:" + errno + ", errmsg:" + jsonObject.getString("errmsg"));
		    JSONObject data = null;
		    if (jsonObject.has("data")) {
			data = jsonObject.getJSONObject("data");
		    }
			// Success needs errno 0, a data object and no sub_errno. For example, errno 0 with
			// data {"sub_errno":1201} counts as not sent.
			if (errno == 0 && data != null && !data.has("sub_errno")) {
				sent = true;
				copy.setStatus(1);
                String text = StringUtilsLite.getStringRes(R.string.w1);
				copy.setDesc(text);
				if (data.has("messageid")) {
					copy.setMessageid(data.getString("messageid"));
				}
		    }
		} catch (Exception e) {
			HLog.write2File(TAG, "send msg error! " + e.getMessage());
		}
	    LivingLog.log("ImDealing", "content==jsonObject==" + jsonObject.toString());
		if (jsonObject.has("data")) {
			try {
				// 检查是否需要绑定手机
				JSONObject data = jsonObject.getJSONObject("data");
				// In this callback status is set to 2 only for sub_errno 1201. A bind-phone event
				// is also posted when the jump type is "bind_mobile" and jump data is present.
				if (data.has("sub_errno")) {
					BindPhoneBean bindData = JSONUtils.fromJson(BindPhoneBean.class, data.toString());
					if (bindData != null && bindData.getSub_errno() == 1201) {
						copy.setStatus(2);
						if (bindData.getJump_data() != null && TextUtils.equals(bindData.getJump_data().getType(), "bind_mobile") && bindData.getJump_data().getData() != null) {
							LivingLog.log("ImDealing", "send event====");
							EventBusManager.getInstance().getDefaultBus().post(bindData);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
		}
		}
      		// These steps run for every response that reaches this callback. Only a successful send
      		// resets the error code to 0 and is reported with the "发送成功" text.
      		if (sent) {
      			copy.setErrorcode(0);
      		}
		ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
        // On failure, optString returns an empty string when errmsg is absent, so an empty fail
        // text is reported.
        reportPrivateMsg(sent ? "发送成功" : jsonObject.optString("errmsg"), copy);
	    }

	    @Override
	    public void onFailure(HttpError error, int errno, String errstr, JSONObject extraInfoJson) {
            HLog.write2File(TAG, "send msg fail! " + errno + ":" + errstr);
		LivingLog.log("fjh", "sendMessage onFailure msg:" + errstr + ",errno:" + errno);
		copy.setStatus(2);
		copy.setErrorcode(errno);
		// errno 1656 keeps the server text as the description but shows no toast.
		if(errno == 1656){
		    copy.setDesc(errstr);
		} else if (!TextUtils.isEmpty(errstr)) {
		    // With server text, every errno except 1639 also shows that text as a toast.
		    if(errno != 1639) ToastUtils.showShortToast(mContext, errstr);
		    copy.setDesc(errstr);
		} else {
		    if (errno == 1639) {
		        // 提示字段为空 交互文案写死
    			copy.setDesc("该消息已屏蔽，请注意社交礼仪");
		    } else {
		        ToastUtils.showShortToast(mContext, StringUtilsLite.getStringRes(R.string.m1));
    			copy.setDesc(StringUtilsLite.getStringRes(R.string.s1));
		    }
		}
		ChatInfoProvider.getInstance().onReceiveMessage(XMessage.fromMessageBean(copy,true));
        reportPrivateMsg(errstr, copy);
	    }

	    @Override
	    public void onResponse(JSONObject response) {
        }
	};

	// seqid is sent along with receiver and content; this is the only request in the class that
	// carries it.
	HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.FEED.messageSendUrl, listener);
	request.addPostParameter("receiver", copy.getUid());
	request.addPostParameter("content", buildMessageJson(copy));
	request.addPostParameter("seqid", copy.getSeqid());
	HttpClient.addRequest(request);
    }
}
