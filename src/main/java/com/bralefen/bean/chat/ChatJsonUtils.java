/*
 * Converts org.json objects from the chat and live-room stream into app beans, and keeps a
 * process-wide map from feed id to that feed's AuchorBean. joinLiveCache fills the map,
 * removeLiveCache clears one feed, and getLiveAuchor, getLiveAuchorUid and isLiveAuchor read it,
 * so lookups only see feeds that were joined and not yet removed. Gift parsing runs top-down:
 * parseGiftBean reads the gift and hands relativeInfo.property to parseGiftProperty, which hands
 * property_android to parseGiftAndroidProperty, while customRepeat effects go through
 * parseEffectModel. Most fields use the opt* getters, so missing keys become "", 0, false or NaN
 * instead of errors. The few get* calls throw JSONException, which the public parsers pass on to
 * their callers.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.MedalBean;
import com.bralefen.bean.NewNobleBean;
import com.bralefen.bean.NobleBean;
import com.bralefen.bean.RedPacketInfo;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.comment.GiftRepeatPag;
import com.bralefen.bean.comment.GiftRepeatStyleInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.wallet.RedBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.bralefen.focuslottery.bean.LotteryGiftBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; every method is a static parser or cache accessor, and the cache
 * below is shared by all callers in the process.
 */
public class ChatJsonUtils {
    /**
     * Maps a feed id to its anchor bean. Entries persist until removeLiveCache is called for that
     * feed id, and a later joinLiveCache for the same id replaces the earlier bean.
     */
    private static Map<String, AuchorBean> stepLiveAuchorMap = new HashMap<String, AuchorBean>();

    /**
     * Returns null when no anchor was cached for feedid, so callers must handle the absent case.
     */
    public static AuchorBean getLiveAuchor(String feedid) {
        return stepLiveAuchorMap.get(feedid);
    }

    /**
     * Returns an empty string instead of null when nothing is cached for feedid; otherwise returns
     * the cached bean's getUid().
     */
    public static String getLiveAuchorUid(String feedid) {
        AuchorBean auchorBean = stepLiveAuchorMap.get(feedid);
        if (auchorBean != null) return auchorBean.getUid();
        return "";
    }

    /**
     * Reads the lottery from the nested "info" object. jsonObject itself must be non-null because
     * optJSONObject is called on it without a guard. Returns null when "info" is missing or not an
     * object; otherwise it returns a bean whose absent numeric keys read as 0 and whose absent
     * text keys read as an empty string.
     */
    public static LotteryBean getLottery(JSONObject jsonObject) {
        LotteryBean lotteryBean = null;
        JSONObject json = jsonObject.optJSONObject("info");
        if (json != null) {
            lotteryBean = new LotteryBean();
            // conditions stays unassigned when the key is missing or not an array, and an empty
            // array yields an empty list. Non-string entries are stored in their text form, e.g.
            // [1, "a"] becomes "1" and "a".
            JSONArray con = json.optJSONArray("conditions");
            if (con != null) {
                lotteryBean.conditions = new ArrayList<String>();
                for (int i =0;i<con.length();i++) {
                    lotteryBean.conditions.add(con.optString(i));
                }
            }
            // id and liveid are kept as text and the time and count fields as longs; optLong also
            // accepts numeric strings, e.g. "30" gives 30.
            lotteryBean.id = json.optString("id");
            lotteryBean.fans_price = json.optLong("fans_price");
            lotteryBean.countdown = json.optLong("countdown");
            lotteryBean.liveid = json.optString("liveid");
            lotteryBean.name = json.optString("name");
            lotteryBean.lottery_time = json.optLong("lottery_time");
            lotteryBean.nper = json.optLong("nper");
            lotteryBean.num = json.optLong("num");
            lotteryBean.status = json.optInt("status");
            lotteryBean.instruction = json.optString("instruction");
            // gift is only created when a "gift" object is present; a gift_price that is missing
            // or non-numeric reads as 0.
            JSONObject gift = json.optJSONObject("gift");
            if (gift != null) {
                lotteryBean.gift = new LotteryGiftBean();
                lotteryBean.gift.gift_id = gift.optString("gift_id");
                lotteryBean.gift.gift_name = gift.optString("gift_name");
                lotteryBean.gift.gift_price = gift.optInt("gift_price");
            }
        }
        return lotteryBean;
    }

    /**
     * True only when an anchor is cached for feedid and its uid matches. TextUtils.equals treats
     * two nulls as equal, so a null getUid() matches a null uid argument. With nothing cached, the
     * answer is false even for a null uid.
     */
    public static boolean isLiveAuchor(String feedid, String uid) {
        AuchorBean auchorBean = stepLiveAuchorMap.get(feedid);
        if (auchorBean != null) {
            return TextUtils.equals(auchorBean.getUid(), uid);
        }
        return false;
    }

    /**
     * Overwrites any anchor previously stored for the same feedid. The bean is stored by
     * reference, so later changes to it show through getLiveAuchor.
     */
    public static void joinLiveCache(String feedid, AuchorBean auchorBean) {
        stepLiveAuchorMap.put(feedid, auchorBean);
    }

    /**
     * Builds an AuchorBean field by field from a user object and returns null for a null argument.
     * Missing scalar keys become "", 0 or false. Nested blocks (verifiedinfo, medal, noble, club,
     * new_noble) are only created when present. Throws JSONException when a medal entry is not an
     * object.
     */
    public static AuchorBean parseAuchorBean(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        AuchorBean auchor = new AuchorBean();
        // The id is read from "userid" first and falls back to "uid" only when that is missing or
        // empty; e.g. {"uid":"42"} gives uid "42", while {"userid":"7","uid":"42"} gives "7".
        auchor.uid = object.optString("userid");
        if(TextUtils.isEmpty(auchor.uid)){
            auchor.uid = object.optString("uid");
        }
        auchor.display_uid = object.optString("display_uid");
        auchor.nickname = object.optString("nickname");
        auchor.avatar = object.optString("avatar");
        auchor.exp = object.optLong("exp");
        auchor.level = object.optInt("level");
        auchor.newbiew = object.optBoolean("newbiew");
        auchor.distance = object.optString("distance");
        auchor.isNewNoble = object.optBoolean("is_new_noble",false);

        auchor.authorlevel = object.optInt("authorlevel");
        auchor.charmlevel = object.optInt("charmlevel");
        auchor.charmexp = object.optInt("charmexp");
        auchor.role_icon = object.optString("role_icon");
        auchor.designation_card = object.optString("designation_card");
        auchor.seat_box = object.optString("seat_box");
        auchor.dynamic_seat_box = object.optString("dynamic_seat_box");
        auchor.vip_icon = object.optString("vip_icon");
        // Sets isYouke purely by length: an 18-character uid sets it, while a 17-character uid
        // leaves it at its default.
        if (auchor.uid != null && auchor.uid.length() >= 18) {
            auchor.isYouke = true;
        }
        auchor.verified = object.optBoolean("verified");
        // verifiedinfo is left unassigned when the key is absent or not an object; inside it, a
        // missing type reads as 0 and a missing official as false.
        JSONObject verifiedinfoObject = object.optJSONObject("verifiedinfo");
        if (verifiedinfoObject != null) {
            auchor.verifiedinfo = new VerifiedBean();
            auchor.verifiedinfo.type = verifiedinfoObject.optInt("type");
            auchor.verifiedinfo.realname = verifiedinfoObject.optString("realname");
            auchor.verifiedinfo.credentials = verifiedinfoObject.optString("credentials");
            auchor.verifiedinfo.official = verifiedinfoObject.optBoolean("official");
        }
        // An empty medal array yields an empty list, while a missing key leaves medal unassigned.
        // getJSONObject throws for a non-object element, which aborts the whole parse rather than
        // skipping that entry.
        JSONArray array = object.optJSONArray("medal");
        if (array != null) {
            auchor.medal = new ArrayList<MedalBean>();
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject medalJson = array.getJSONObject(i);
                if (medalJson != null) {
                    MedalBean medal = new MedalBean();
                    medal.kind = medalJson.optString("kind");
                    medal.medal = medalJson.optString("medal");
                    auchor.medal.add(medal);
                }
            }
        }
        auchor.rank = object.optLong("rank");
        auchor.vehicle_enable = object.optBoolean("vehicle_enable");

        // noble and club are built only from nested objects; a string or number under these keys
        // is ignored because optJSONObject returns null for it.
        JSONObject nobleJSON = object.optJSONObject("noble");
        if (nobleJSON != null) {
            NobleBean nobleBean = new NobleBean();
            nobleBean.id = nobleJSON.optString("id");
            nobleBean.mystery_id = nobleJSON.optString("mystery_id");
            nobleBean.mystery_online = nobleJSON.optBoolean("mystery_online");
            auchor.noble = nobleBean;
        }

        JSONObject clubJSON = object.optJSONObject("club");
        if (clubJSON != null) {
            ClubBean clubBean = new ClubBean();
            clubBean.club_id = clubJSON.optString("club_id");
            clubBean.club_name = clubJSON.optString("club_name");
            clubBean.member_level = clubJSON.optInt("member_level");
            auchor.club = clubBean;
        }

        // A non-empty vehicle string is wrapped as equipments.activity.mounts, with that id and an
        // empty url. When vehicle is missing or empty, equipments is explicitly set to null.
        String vehicle = object.optString("vehicle");
        EquipmentsBean equipmentsBean = null;
        if(!TextUtils.isEmpty(vehicle)){
            equipmentsBean = new EquipmentsBean();
            ActivityBean activityBean = new ActivityBean();
            ActivityItemBean mounts = new ActivityItemBean();
            mounts.id = vehicle;
            mounts.url = "";
            activityBean.mounts = mounts;
            equipmentsBean.activity = activityBean;
        }
        auchor.equipments = equipmentsBean;
        // optString returns a nested object's JSON text, so new_noble may arrive either as an
        // object or as a JSON string, and Gson parses both into NewNobleBean. A malformed value
        // makes Gson throw an unchecked exception that is not caught here.
        String new_Noble_String = object.optString("new_noble");
        if (!TextUtils.isEmpty(new_Noble_String)){
            auchor.new_noble = (NewNobleBean) new Gson().fromJson(new_Noble_String,new TypeToken<NewNobleBean>(){}.getType());
        }

        return auchor;
    }

    /**
     * Copies ver, ext, url and md5 from one entry of a customRepeat effect array; the caller only
     * passes non-null entries.
     */
    private static GiftEffectModel parseEffectModel(JSONObject effect) {
        GiftEffectModel model = new GiftEffectModel();
        model.ver = effect.optString("ver");
        model.ext = effect.optString("ext");
        model.url = effect.optString("url");
        model.md5 = effect.optString("md5");
        return model;
    }

    /**
     * Reads the property_android block into GiftPropertyAndroid, with scalar keys defaulting
     * through the opt* getters. Each nested media block (preview, guard_preview, effect,
     * repeatWebp, effectWebm, effectH264) is created only when it is present as an object. Called
     * only from parseGiftProperty.
     */
    private static GiftPropertyAndroid parseGiftAndroidProperty(JSONObject androidjson) {
        //android扩展字段
        GiftPropertyAndroid giftAndroidProperty = new GiftPropertyAndroid();
        giftAndroidProperty.graffitiGift = androidjson.optInt("graffitiGift");
        giftAndroidProperty.repeatGift = androidjson.optInt("repeatGift");
        giftAndroidProperty.effectType = androidjson.optString("effectType");
        giftAndroidProperty.faceuGift = androidjson.optInt("faceuGift");
        giftAndroidProperty.faceuRepeatNum = androidjson.optString("faceuRepeatNum");
        giftAndroidProperty.effectGift = androidjson.optInt("effectGift");
        giftAndroidProperty.interactiveGift = androidjson.optInt("interactiveGift");
        giftAndroidProperty.business_id = androidjson.optInt("business_id");
        giftAndroidProperty.repeat_gift_num = androidjson.optInt("repeat_gift_num");
        giftAndroidProperty.repeat_gift_name = androidjson.optString("repeat_gift_name");
        giftAndroidProperty.ugly_time = androidjson.optInt("ugly_time");
        giftAndroidProperty.privilege = androidjson.optInt("privilege");
        giftAndroidProperty.effectPngGift = androidjson.optInt("effectPngGift");
        giftAndroidProperty.effectWebmGift = androidjson.optInt("effectWebmGift");
        giftAndroidProperty.effectH264Gift = androidjson.optInt("effectH264Gift");
        giftAndroidProperty.effect3DGift = androidjson.optInt("effect3DGift");
        giftAndroidProperty.rand_pic = androidjson.optString("rand_pic");
        giftAndroidProperty.isWorldGift = androidjson.optInt("isWorldGift");
        giftAndroidProperty.worldDesc = androidjson.optString("worldDesc");
        giftAndroidProperty.worldHeadIcon = androidjson.optString("worldHeadIcon");
        giftAndroidProperty.worldBackground = androidjson.optString("worldBackground");
        giftAndroidProperty.worldIcon = androidjson.optString("worldIcon");
        giftAndroidProperty.worldTitle = androidjson.optString("worldTitle");
        giftAndroidProperty.worldDuration = androidjson.optString("worldDuration");
        giftAndroidProperty.screenshottime = androidjson.optString("screenshottime");
        giftAndroidProperty.buff_type = androidjson.optString("buff_type");
        // optDouble yields NaN for a missing or non-numeric buff_ratio, and the float cast keeps
        // it NaN rather than 0; e.g. {} gives NaN, while {"buff_ratio":"1.5"} gives 1.5f.
        giftAndroidProperty.buff_ratio = (float) androidjson.optDouble("buff_ratio");
        giftAndroidProperty.buff_time = androidjson.optInt("buff_time");
        // rand_pics is created only for a non-empty array, so an empty array and a missing key
        // both leave it unassigned; non-string entries are kept in their text form.
        JSONArray randpics = androidjson.optJSONArray("rand_pics");
        if (randpics != null && randpics.length() > 0) {
            giftAndroidProperty.rand_pics = new ArrayList<String>();
            int randpics_count = randpics.length();
            for (int j = 0; j < randpics_count; j++) {
                String pic = randpics.optString(j);
                giftAndroidProperty.rand_pics.add(pic);
            }
        }
        giftAndroidProperty.pic = androidjson.optString("pic");
        giftAndroidProperty.desctop = androidjson.optString("desctop");
        giftAndroidProperty.desc = androidjson.optString("desc");

        giftAndroidProperty.level = androidjson.optInt("level");
        giftAndroidProperty.tagImage = androidjson.optString("tagImage");
        // The repeatPag array is passed to JSONUtils.fromJsonArray as JSON text, because optString
        // serialises an array value; a missing key passes an empty string.
        giftAndroidProperty.repeatPag = JSONUtils.fromJsonArray(GiftRepeatPag[].class, androidjson.optString("repeatPag"));
        giftAndroidProperty.click_toast = androidjson.optString("click_toast");

        giftAndroidProperty.activity_gift = androidjson.optString("activity_gift");
        giftAndroidProperty.activity_skip_toast = androidjson.optString("activity_skip_toast");

        // preview copies only ver, ext and url, plus an optional interactiveInfo; md5 is not read
        // for this block.
        JSONObject preview = androidjson.optJSONObject("preview");
        if (preview != null) {
            giftAndroidProperty.preview = new GiftEffectModel();
            giftAndroidProperty.preview.ver = preview.optString("ver");
            giftAndroidProperty.preview.ext = preview.optString("ext");
            giftAndroidProperty.preview.url = preview.optString("url");

            JSONObject preiInterJson = preview.optJSONObject("interactiveInfo");
            if (preiInterJson != null) {
                giftAndroidProperty.preview.interactiveInfo = new GiftInteractiveInfo();
                giftAndroidProperty.preview.interactiveInfo.sn = preiInterJson.optString("sn");
                giftAndroidProperty.preview.interactiveInfo.ts_id = preiInterJson.optString("ts_id");
                giftAndroidProperty.preview.interactiveInfo.hit = preiInterJson.optInt("hit");
                giftAndroidProperty.preview.interactiveInfo.interactiveType = preiInterJson.optInt("interactiveType");

                // prizes is created only for a non-empty array, and optInt turns each non-numeric
                // element into 0; e.g. [5, "x", "7"] gives [5, 0, 7].
                JSONArray arrayprice = preiInterJson.optJSONArray("prizes");
                if (arrayprice != null && arrayprice.length() > 0) {
                    giftAndroidProperty.preview.interactiveInfo.prizes = new ArrayList<Integer>();
                    int price_count = arrayprice.length();
                    for (int j = 0; j < price_count; j++) {
                        int price = arrayprice.optInt(j);
                        giftAndroidProperty.preview.interactiveInfo.prizes.add(price);
                    }
                }
            }
        }
        giftAndroidProperty.is_guard = androidjson.optInt("is_guard");
        giftAndroidProperty.guard_life = androidjson.optInt("guard_life");

        // guard_preview is parsed with the same steps as preview, including the non-empty rule for
        // prizes, into its own GiftEffectModel.
        JSONObject guardPreview = androidjson.optJSONObject("guard_preview");
        if (guardPreview != null) {
            giftAndroidProperty.guard_preview = new GiftEffectModel();
            giftAndroidProperty.guard_preview.ver = guardPreview.optString("ver");
            giftAndroidProperty.guard_preview.ext = guardPreview.optString("ext");
            giftAndroidProperty.guard_preview.url = guardPreview.optString("url");

            JSONObject preiInterJson = guardPreview.optJSONObject("interactiveInfo");
            if (preiInterJson != null) {
                giftAndroidProperty.guard_preview.interactiveInfo = new GiftInteractiveInfo();
                giftAndroidProperty.guard_preview.interactiveInfo.sn = preiInterJson.optString("sn");
                giftAndroidProperty.guard_preview.interactiveInfo.ts_id = preiInterJson.optString("ts_id");
                giftAndroidProperty.guard_preview.interactiveInfo.hit = preiInterJson.optInt("hit");
                giftAndroidProperty.guard_preview.interactiveInfo.interactiveType = preiInterJson.optInt("interactiveType");

                JSONArray arrayprice = preiInterJson.optJSONArray("prizes");
                if (arrayprice != null && arrayprice.length() > 0) {
                    giftAndroidProperty.guard_preview.interactiveInfo.prizes = new ArrayList<Integer>();
                    int price_count = arrayprice.length();
                    for (int j = 0; j < price_count; j++) {
                        int price = arrayprice.optInt(j);
                        giftAndroidProperty.guard_preview.interactiveInfo.prizes.add(price);
                    }
                }
            }
        }

        // The four remaining media blocks share one shape: ver, ext, url and md5 are copied into a
        // new GiftPropertyEffect, and a missing or non-object key leaves that field unassigned.
        JSONObject effectJson = androidjson.optJSONObject("effect");
        if (effectJson != null) {
            giftAndroidProperty.effect = new GiftPropertyEffect();
            giftAndroidProperty.effect.ver = effectJson.optString("ver");
            giftAndroidProperty.effect.ext = effectJson.optString("ext");
            giftAndroidProperty.effect.url = effectJson.optString("url");
            giftAndroidProperty.effect.md5 = effectJson.optString("md5");
        }

        JSONObject repeatWebp = androidjson.optJSONObject("repeatWebp");
        if (repeatWebp != null) {
            giftAndroidProperty.repeatWebp = new GiftPropertyEffect();
            giftAndroidProperty.repeatWebp.ver = repeatWebp.optString("ver");
            giftAndroidProperty.repeatWebp.ext = repeatWebp.optString("ext");
            giftAndroidProperty.repeatWebp.url = repeatWebp.optString("url");
            giftAndroidProperty.repeatWebp.md5 = repeatWebp.optString("md5");
        }

        JSONObject effectWebm = androidjson.optJSONObject("effectWebm");
        if (effectWebm != null) {
            giftAndroidProperty.effectWebm = new GiftPropertyEffect();
            giftAndroidProperty.effectWebm.ver = effectWebm.optString("ver");
            giftAndroidProperty.effectWebm.ext = effectWebm.optString("ext");
            giftAndroidProperty.effectWebm.url = effectWebm.optString("url");
            giftAndroidProperty.effectWebm.md5 = effectWebm.optString("md5");
        }

        JSONObject effectH264 = androidjson.optJSONObject("effectH264");
        if (effectH264 != null) {
            giftAndroidProperty.effectH264 = new GiftPropertyEffect();
            giftAndroidProperty.effectH264.ver = effectH264.optString("ver");
            giftAndroidProperty.effectH264.ext = effectH264.optString("ext");
            giftAndroidProperty.effectH264.url = effectH264.optString("url");
            giftAndroidProperty.effectH264.md5 = effectH264.optString("md5");
        }
        return giftAndroidProperty;
    }


    /**
     * Parses a gift object into GiftBean and returns null for a null argument. The optional
     * relativeInfo and interactive_info blocks are filled only when present as objects, and a
     * JSONException raised while parsing relativeInfo propagates to the caller.
     */
    public static GiftBean parseGiftBean(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        GiftBean gift = new GiftBean();

        gift.subtype = object.optInt("subtype");
        gift.giftid = object.optString("giftid");
        gift.activityName = object.optString("activityName");
        gift.giftname = object.optString("giftname");
        // amount must be read before relativeInfo, because displayTime below is computed from
        // gift.amount.
        gift.amount = object.optInt("amount");
        gift.icon = object.optString("icon");

        gift.pic = object.optString("pic");
        gift.content = object.optString("content");
        JSONObject giftrelativeinfo = object.optJSONObject("relativeInfo");
        if (giftrelativeinfo != null) {
            gift.relativeInfo = new GiftRelativeInfo();
            // repeat_style is mandatory once relativeInfo exists: getString throws JSONException
            // when it is missing, which fails the whole gift parse, whereas the keys read below
            // use opt* getters.
            gift.relativeInfo.repeat_style = JSONUtils.fromJsonArray(GiftRepeatStyleInfo[].class, giftrelativeinfo.getString("repeat_style"));
            gift.relativeInfo.repeatId = giftrelativeinfo.optString("repeatId");
            gift.relativeInfo.repeatNum = giftrelativeinfo.optInt("repeatNum");
            gift.relativeInfo.sendNum = giftrelativeinfo.optInt("sendNum");
            gift.relativeInfo.ktv = giftrelativeinfo.optInt("ktv");
            gift.relativeInfo.pointArray = giftrelativeinfo.optString("pointArray");
            String screenratio = giftrelativeinfo.optString("screenratio");
            gift.relativeInfo.displayRatio = NumberUtils.parseFloat(screenratio, 1.0f);
            // displayTime depends only on the gift's amount, not on any relativeInfo key.
            gift.relativeInfo.displayTime = NumberUtils.getDisplayTime(gift.amount);

            JSONObject giftpropertyJson = giftrelativeinfo.optJSONObject("property");
            if (giftpropertyJson != null) {
                gift.relativeInfo.property = parseGiftProperty(giftpropertyJson);
            }

            // customRepeat effects are collected only from a non-empty array. Entries that are not
            // objects are skipped rather than failing the parse; e.g. [{...}, 3] yields one model.
            JSONObject repeatJson = giftrelativeinfo.optJSONObject("customRepeat");
            if (repeatJson != null) {
                gift.relativeInfo.customRepeat = new GiftCustomRepeatBean();
                gift.relativeInfo.customRepeat.type = repeatJson.optString("type");
                gift.relativeInfo.customRepeat.title = repeatJson.optString("title");
                gift.relativeInfo.customRepeat.number = repeatJson.optInt("number");
                JSONArray array = repeatJson.optJSONArray("effect");
                if (array != null && array.length() > 0) {
                    gift.relativeInfo.customRepeat.effect = new ArrayList<GiftEffectModel>();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject effect = array.optJSONObject(i);
                        if (effect != null) {
                            GiftEffectModel model = parseEffectModel(effect);
                            gift.relativeInfo.customRepeat.effect.add(model);
                        }
                    }
                }
            }

        }
        // Unlike the preview prizes in parseGiftAndroidProperty, an empty prizes array here still
        // produces an empty list; only a missing key leaves prizes unassigned.
        JSONObject interactive_info = object.optJSONObject("interactive_info");
        if (interactive_info != null) {
            gift.interactive_info = new GiftInteractiveInfo();
            JSONArray arrayprice = interactive_info.optJSONArray("prizes");
            if (arrayprice != null) {
                gift.interactive_info.prizes = new ArrayList<Integer>();
                for (int i = 0; i < arrayprice.length(); i++) {
                    int price = arrayprice.optInt(i);
                    gift.interactive_info.prizes.add(price);
                }
            }
            gift.interactive_info.hit = interactive_info.optInt("hit");
            gift.interactive_info.interactiveType = interactive_info.optInt("interactiveType");
            gift.interactive_info.sn = interactive_info.optString("sn");
            gift.interactive_info.ts_id = interactive_info.optString("ts_id");
        }
        return gift;
    }

    /**
     * Fills GiftPropertyBean from relativeInfo.property and delegates the nested property_android
     * object, when present, to parseGiftAndroidProperty.
     */
    private static GiftPropertyBean parseGiftProperty(JSONObject giftpropertyJson) throws JSONException {
        GiftPropertyBean giftPropertyBean = new GiftPropertyBean();
        giftPropertyBean.repeatGift = giftpropertyJson.optInt("repeatGift");
        giftPropertyBean.effectGift = giftpropertyJson.optInt("effectGift");
        giftPropertyBean.smallGift = giftpropertyJson.optInt("smallGift");
        giftPropertyBean.effectWebmGift = giftpropertyJson.optInt("effectWebmGift");
        giftPropertyBean.effectH264Gift = giftpropertyJson.optInt("effectH264Gift");
        giftPropertyBean.effectGiftRepeat = giftpropertyJson.optInt("effectGiftRepeat");
        giftPropertyBean.privilege = giftpropertyJson.optInt("privilege");
        giftPropertyBean.effectPngGift = giftpropertyJson.optInt("effectPngGift");
        giftPropertyBean.desctop = giftpropertyJson.optString("desctop");
        giftPropertyBean.descexp = giftpropertyJson.optString("descexp");
        giftPropertyBean.desc = giftpropertyJson.optString("desc");
        giftPropertyBean.packname = giftpropertyJson.optString("packname");
        giftPropertyBean.level = giftpropertyJson.optInt("level");
        giftPropertyBean.level_icon = giftpropertyJson.optString("level_icon");
        giftPropertyBean.buff_type = giftpropertyJson.optString("buff_type");
        giftPropertyBean.buff_time = giftpropertyJson.optInt("buff_time");
        // As in the Android block, a missing buff_ratio becomes NaN after the float cast, not 0.
        giftPropertyBean.buff_ratio = (float) giftpropertyJson.optDouble("buff_ratio");

        // buff_effect takes all four of ver, ext, url and md5, unlike preview, which omits md5.
        JSONObject buffPreview = giftpropertyJson.optJSONObject("buff_effect");
        if (buffPreview != null) {
            giftPropertyBean.buff_effect = new GiftEffectModel();
            giftPropertyBean.buff_effect.ver = buffPreview.optString("ver");
            giftPropertyBean.buff_effect.ext = buffPreview.optString("ext");
            giftPropertyBean.buff_effect.url = buffPreview.optString("url");
            giftPropertyBean.buff_effect.md5 = buffPreview.optString("md5");
        }

        giftPropertyBean.business_id = giftpropertyJson.optInt("business_id");
        giftPropertyBean.repeat_gift_num = giftpropertyJson.optInt("repeat_gift_num");
        giftPropertyBean.repeat_gift_name = giftpropertyJson.optString("repeat_gift_name");
        giftPropertyBean.skin_index = giftpropertyJson.optInt("skin_index");
        // Logs business_id and the repeat settings for each parsed property block through
        // LivingLog.
        LivingLog.log("ChatJsonUtils", "**parseGiftProperty**business_id=" + giftPropertyBean.business_id + ",giftPropertyBean.repeat_gift_num=" + giftPropertyBean.repeat_gift_num + ",giftPropertyBean.repeat_gift_name=" + giftPropertyBean.repeat_gift_name);
        JSONObject androidjson = giftpropertyJson.optJSONObject("property_android");
        if (androidjson != null) {
            giftPropertyBean.property_android = parseGiftAndroidProperty(androidjson);
        }
        return giftPropertyBean;
    }

    /**
     * Maps an announcement object field by field. object must be non-null, since there is no null
     * check, and a missing type or version reads as 0.
     */
    public static LiveAnnouncement parseLiveAnnouncement(JSONObject object){
        LiveAnnouncement liveAnnouncement = new LiveAnnouncement();
        liveAnnouncement.liveid = object.optString("liveid");
        liveAnnouncement.authorid = object.optString("authorid");
        liveAnnouncement.type = object.optInt("type");
        liveAnnouncement.notice = object.optString("notice");
        liveAnnouncement.version = object.optInt("version");
        return liveAnnouncement;
    }

    /**
     * Copies a red packet object into RedPacketInfo without nesting. showRed must be non-null, and
     * missing counts or amounts read as 0.
     */
    public static RedPacketInfo parseRedPacket(JSONObject showRed) {
        RedPacketInfo redPacket = new RedPacketInfo();
        redPacket.comment = showRed.optString("comment");
        redPacket.shares = showRed.optInt("shares");
        redPacket.amount = showRed.optInt("amount");
        redPacket.feedid = showRed.optString("feedid");
        redPacket.sender = showRed.optString("sender");
        redPacket.ts_id = showRed.optString("ts_id");
        redPacket.rp_limit_val = showRed.optInt("rp_limit_val");
        redPacket.val = showRed.optInt("val");
        redPacket.rp_status = showRed.optInt("rp_status");
        return redPacket;
    }


    /**
     * Reads a received share red packet, storing the ts_id key into tsId; recvRed must be
     * non-null.
     */
    public static RedBean parseShareRedInfo(JSONObject recvRed) {
        RedBean redInfo = new RedBean();
        redInfo.tsId = recvRed.optString("ts_id");
        redInfo.amount = recvRed.optInt("amount");
        redInfo.shares = recvRed.optInt("shares");
        redInfo.type = recvRed.optInt("type");
        redInfo.comment = recvRed.optString("comment");
        return redInfo;
    }

    /**
     * Removing a feed that was never joined does nothing. After removal, getLiveAuchor returns
     * null and getLiveAuchorUid returns an empty string for that feed.
     */
    public static void removeLiveCache(String feedid) {
        stepLiveAuchorMap.remove(feedid);
    }
}
