/*
 * Turns a server JSON envelope into a BaseBean subclass. The "data" object, when present, is
 * mapped with JSONUtils and also kept as raw text in bean.data, while errno, errmsg, time, consume
 * and md5 are copied from the top level. The two methods differ only in whether they start from a
 * JSONObject or parse a string first.
 */
package com.bralefen.bean;

import com.engine.utils.JSONUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

public class EncryptBean<T>{
	 public <T extends BaseBean> T parseString(JSONObject jsonObject, Class<? extends T> valueType) {
	 	try {

            BaseBean bean = null;
            String dataStr = null;
            JSONObject jbData = jsonObject.optJSONObject("data");
            if (jbData != null) {
                dataStr = String.valueOf(jbData);
                bean = JSONUtils.fromJson(valueType, dataStr);
                bean.data = dataStr;
            }
            // When "data" is missing or not an object, an empty instance is built reflectively,
            // which needs an accessible no-argument constructor in valueType.
            if (bean == null) {
                bean = valueType.newInstance();
            }
            bean.errno = jsonObject.optInt("errno");
            bean.errmsg = jsonObject.optString("errmsg");
            bean.time = jsonObject.optLong("time");
            bean.consume = jsonObject.optInt("consume");
            bean.md5 = jsonObject.optString("md5");
            return (T) bean;
        } catch (Exception e) {
	       // Any failure, from bad JSON to reflection, ends in a printed stack trace and a null
	       // result, so callers must check for null.
	       e.printStackTrace();
            return null;
        }
    }

    public <T extends BaseBean> T parseStringNoDecrypt(String str, Class<? extends T> valueType) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            BaseBean bean = null;
            String dataStr = null;
            JSONObject jbData = jsonObject.optJSONObject("data");
            if (jbData != null) {
                dataStr = String.valueOf(jbData);
                bean = JSONUtils.fromJson(valueType, dataStr);
                bean.data = dataStr;
            }
            if (bean == null) {
                bean = valueType.newInstance();
            }
            bean.errno = jsonObject.optInt("errno");
            bean.errmsg = jsonObject.optString("errmsg");
            bean.time = jsonObject.optLong("time");
            bean.consume = jsonObject.optInt("consume");
            bean.md5 = jsonObject.optString("md5");
            return (T) bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
