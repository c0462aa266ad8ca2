/*
 * Receives the results of JPush alias, tag, tag-check and mobile-number operations and logs each
 * outcome, treating errorCode 0 as success. Tag results also drive a two-step cleanup. The result
 * for sequence 10001 collects every tag not prefixed "service_" and deletes them under sequence
 * 10002. That deletion's result, or finding nothing to delete, then calls
 * BaseApplication.updateTags(). One lazily created instance is shared, and each handler stores the
 * caller's application context before acting.
 */
package com.bralefen.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.engine.logfile.HLog;
import com.bralefen.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";

    /**
     * Overwritten by every handler call that passes a non-null context.
     */
    private Context context;
    private static TagAliasOperatorHelper instance = null;
    private TagAliasOperatorHelper() {
    }

    /**
     * The second null check runs under the class lock, so two threads that both saw null still
     * create only one instance.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (instance == null) {
                    instance = new TagAliasOperatorHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument keeps the previous value. Storing the application context keeps an Activity
     * passed in from being held by the singleton.
     */
    public void setContext(Context context){
        if (context != null){
            this.context = context.getApplicationContext();
        }

    }

    /**
     * Only logs: success with the sequence, failure with the error code.
     */
    public void handleAliasResult(Context context,JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        HLog.d(TAG,"action - onAliasOperatorResult, sequence:" + sequence
                + ",alias:" + jPushMessage.getAlias());
        setContext(context);
        if(jPushMessage.getErrorCode() == 0){
            HLog.d(TAG,"action - modify alias Success,sequence:" + sequence);
        }else {
            String logs = "Failed to modify alias, errorCode:" + jPushMessage.getErrorCode();
            HLog.d(TAG,logs);
        }
    }

    /**
     * The sequence identifies which step of the cleanup this result belongs to; other sequences
     * are only logged.
     */
    public void handleTagResult(Context context,JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        HLog.d(TAG,"action - onTagOperatorResult, sequence:" + sequence
                + ",tags:" + jPushMessage.getTags());

        HLog.d(TAG,"tags size:"+jPushMessage.getTags().size());
        setContext(context);
        if(jPushMessage.getErrorCode() == 0){
            HLog.d(TAG,"action - modify tag Success,sequence:" + sequence);

            // Example: a 10001 result with tags {"service_a", "news"} gives addTags {"news"}, then
            // deleteTags(context, 10002, {"news"}). That call's result comes back here as sequence
            // 10002 and triggers updateTags().
            if ( sequence == 10001 ){ //收集非service_开头的tag并删除
                Set<String> tags = jPushMessage.getTags();
                Set<String> addTags = new HashSet<>();
                for (String tag : tags){
                    if ( !tag.startsWith("service_")){
                        addTags.add(tag);
                    }
                }
                // No 10002 callback will follow when nothing is deleted, so updateTags() has to
                // run here instead.
                if (addTags.size() == 0){
                    //如果只有service_，就不再删除了
                    BaseApplication.getInstance().updateTags();
                    return;
                }
                // Uses the context parameter, not the stored field.
                JPushInterface.deleteTags(context,10002,addTags);
            } else if( sequence == 10002){ //删除非service_开头的tag
                BaseApplication.getInstance().updateTags();
            }

        }else{
            String logs ;
            // Only error 6018 gets extra wording. Every failure gets the error code appended
            // below.
            if (jPushMessage.getErrorCode() == 6018){
                //tag数量超过限制,需要先清除一部分再add
                logs = "Failed to modify tags";
                logs += ", tags is exceed limit need to clean";
            }else {
                logs = "Failed to modify tags";
            }
            logs += ", errorCode:" + jPushMessage.getErrorCode();
            HLog.d(TAG,logs);

        }
    }

    /**
     * Logs the checked tag and its bind state, or the error code on failure.
     */
    public void handleCheckTagResult(Context context,JPushMessage jPushMessage) {
        HLog.d(TAG,"action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence()
                + ",checktag:" + jPushMessage.getCheckTag());
        setContext(context);
        if(jPushMessage.getErrorCode() == 0){
            HLog.d(TAG,
                    "modify tag " + jPushMessage.getCheckTag() + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
        }else{
            HLog.d(TAG,"Failed to modify tags, errorCode:" + jPushMessage.getErrorCode());
        }
    }

    /**
     * 注册成功 会收到此回调
     */
    public void handleRegistration(Context context,String registrationId) {
        // Registration and connection callbacks only log and do not touch the stored context.
        HLog.d(TAG,"action - onRegister, registrationId:" + registrationId);
    }

    public void handleConnected(Context context,boolean isConnected) {
        HLog.d(TAG,"action - onConnected, isConnected:" + isConnected);
    }

    /**
     * Logs the mobile-number result the same way alias results are logged.
     */
    public void handleMobileNumberResult(Context context,JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        HLog.d(TAG,"action - onMobileNumberOperatorResult, sequence:" + sequence
                + ",mobileNumber:" + jPushMessage.getMobileNumber());
        setContext(context);
        if(jPushMessage.getErrorCode() == 0){
            HLog.d(TAG,"action - set mobile number Success,sequence:" + sequence);
        }else{
            String logs = "Failed to set mobile number, errorCode:" + jPushMessage.getErrorCode();
            HLog.d(TAG,logs);
        }
    }
}
