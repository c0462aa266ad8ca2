package com.bralefen.messagebean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rebate/prop card to show in RebateCardDialog, posted on the event bus. type picks the dialog
 * mode (0 pushed card, 1 expiry notice, 2 used, 3 before use, 4/5 taken with charge at or below
 * threshold); the other fields are what the server or push sent.
 */
public class CardBeanDialog {
    public int type;
    public String icon;
    public String desc;
    public int charge;
    public int threshold;
    public String rate;
    public String retabe;

    /** Reads a push message: the card fields are in its "extends" object when it has one. */
    public void parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            JSONObject extendsJson = json.optJSONObject("extends");
            read(extendsJson != null ? extendsJson : json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reads the "data" of a server reply. */
    public void parseJson(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        read(new JSONObject(data));
    }

    private void read(JSONObject json) {
        icon = json.optString("icon");
        desc = json.optString("desc");
        charge = json.optInt("charge");
        threshold = json.optInt("threshold");
        rate = json.optString("rate");
        retabe = json.optString("retabe");
    }

    @Override
    public String toString() {
        return "CardBeanDialog{type=" + type + ", icon=" + icon + ", desc=" + desc + ", charge=" + charge
                + ", threshold=" + threshold + ", rate=" + rate + ", retabe=" + retabe + "}";
    }
}
