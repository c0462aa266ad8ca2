/*
 * Builder for intents that open ProomPlayActivity with live-room context. Chained setters store
 * values in fields; start or buildIntent then copy them into extras and choose launch flags from
 * the kind of context. start launches the activity itself, while buildIntent only returns the
 * intent. The two also differ in content: start adds "category" and "form_box_id" and may set the
 * "is_new_person" preference, while buildIntent adds the "push" bean instead.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bralefen.base.AppPageManager;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.push.notification.PushBeanNew;

public class WatchIntent {
    private LiveFeed focusInfo;
    private PushBeanNew push;
    private int position;
    private String background;
    private String tag;
    private String subTag;
    private String tagId;
    private boolean fromMain;
    private boolean enabled;
    private String title;
    public String subTitle;
    /**
     * newFrom, formAnchorId, anchorName, giftAnimJson and skillName start as empty strings, so
     * their extras are skipped until set. The other string fields start as null.
     */
    private String newFrom = "";
    private String formBoxId;
    private String formAnchorId = "";
    private String anchorName = "";
    private String giftAnimJson ="";
    private String skillName ="";
    private String relativeId;
    private String category;
    /**
     * A non-activity context is replaced by the current foreground activity when one exists, so
     * the activity branches of the flag choice apply. With no current activity, the given context
     * is kept and gets NEW_TASK.
     */
    public void start(Context context) {
        if (!(context instanceof Activity) && AppPageManager.getInstance().getCurrentActivity() != null) {
            context = AppPageManager.getInstance().getCurrentActivity();
        }
        Intent intent = new Intent(context, ProomPlayActivity.class);
        if(focusInfo != null) {
            intent.putExtra("focusinfo", focusInfo);
        }
        // These six extras are written unconditionally, even when null or zero, so the key is
        // always present; position defaults to 0.
        intent.putExtra("background", background);
        intent.putExtra("position", position);
        intent.putExtra("tag", tag);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("title", title);
        intent.putExtra("sub_title",subTitle);
        // Optional extras from here on are added only when non-empty; TextUtils.isEmpty skips both
        // null and "".
        if(!TextUtils.isEmpty(category)){
            intent.putExtra("category",category);
        }
        if(!TextUtils.isEmpty(formAnchorId)){
            intent.putExtra("form_anchor_id",formAnchorId);
        }
        if(!TextUtils.isEmpty(formBoxId)){
            intent.putExtra("form_box_id",formBoxId);
            // Side effect: a non-empty box id marks the user as new in preferences before the
            // activity starts; buildIntent never does this.
            PreferenceManagerLite.setBooleanPreference("is_new_person",true);
        }
        if (!TextUtils.isEmpty(newFrom)) {
            intent.putExtra("new_from", newFrom);
        }

        //礼物特效json
       if(!TextUtils.isEmpty(giftAnimJson)){
           intent.putExtra("GIFT_ANIM_JSON", giftAnimJson);
       }
       //跳转的主播名称
        if(!TextUtils.isEmpty(anchorName)){
            intent.putExtra("AUCHOR_NAME", anchorName);
        }

        if(!TextUtils.isEmpty(skillName)){
            intent.putExtra("SKILL_NAME", skillName);
        }

        if(!TextUtils.isEmpty(relativeId)){
            intent.putExtra("relative_id",relativeId);
        }

        if(!TextUtils.isEmpty(subTag)) {
            intent.putExtra("sub_tag", subTag);
        }
        // from_main is put as true when launched from MainActivity or after setFromMain(true);
        // otherwise the extra is absent rather than false.
        if (context instanceof MainActivity) {
            intent.putExtra("from_main", true);
        } else if (fromMain) {
            intent.putExtra("from_main", true);
        }
        // With a minimized watch page and an activity context, REORDER_TO_FRONT brings the
        // existing instance forward. Any other activity context gets SINGLE_TOP plus CLEAR_TOP,
        // which reuses an instance and drops the activities above it. A non-activity context also
        // needs NEW_TASK, which Android requires to start an activity outside an activity.
        if (WatchesMinimizeManager.Companion.getInstance().isMinimized() && (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
    
    /**
     * Same extras and flags as start, but returns the intent without launching it. It does not
     * swap in the current activity, so an application context always gets NEW_TASK. It carries the
     * push bean and omits category, form_box_id and the new-person preference.
     */
    public Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ProomPlayActivity.class);
        if(focusInfo != null) {
            intent.putExtra("focusinfo", focusInfo);
        }
        
        if (push != null) {
            intent.putExtra("push", push);
        }
        
        intent.putExtra("background", background);
        intent.putExtra("position", position);
        intent.putExtra("tag", tag);
        intent.putExtra("tag_id", tagId);
        intent.putExtra("title", title);
        intent.putExtra("sub_title",subTitle);

        if(!TextUtils.isEmpty(formAnchorId)){
            intent.putExtra("form_anchor_id",formAnchorId);
        }


        if (!TextUtils.isEmpty(newFrom)) {
            intent.putExtra("new_from", newFrom);
        }

        //礼物特效json
        if(!TextUtils.isEmpty(giftAnimJson)){
            intent.putExtra("GIFT_ANIM_JSON", giftAnimJson);
        }
        //跳转的主播名称
        if(!TextUtils.isEmpty(anchorName)){
            intent.putExtra("AUCHOR_NAME", anchorName);
        }

        if(!TextUtils.isEmpty(skillName)){
            intent.putExtra("SKILL_NAME", skillName);
        }

        if(!TextUtils.isEmpty(relativeId)){
            intent.putExtra("relative_id",relativeId);
        }

        if(!TextUtils.isEmpty(subTag)) {
            intent.putExtra("sub_tag", subTag);
        }
        if (context instanceof MainActivity) {
            intent.putExtra("from_main", true);
        } else if (fromMain) {
            intent.putExtra("from_main", true);
        }
        if (WatchesMinimizeManager.Companion.getInstance().isMinimized() && (context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private boolean fromH5;
    private boolean newLive;

    /** Opened from a web page or scheme link. */
    public WatchIntent setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
        return this;
    }

    /** Opened through the newLive link. */
    public WatchIntent setNewLive(boolean newLive) {
        this.newLive = newLive;
        return this;
    }

    /**
     * Each setter returns this so calls can be chained before start or buildIntent.
     */
    public WatchIntent setFromMain(boolean fromMain) {
        this.fromMain = fromMain;
        return this;
    }

    public String getBackground() {
        return background;
    }

    public LiveFeed getFocusInfo() {
        return focusInfo;
    }

    public String getRelativeId() {
        return relativeId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Passing null or "" makes both builders omit form_anchor_id.
     */
    public WatchIntent setFormAnchorId(String formAnchorId){
        this.formAnchorId = formAnchorId;
        return this;
    }

    public WatchIntent setAnchorName(String anchorName){
        this.anchorName = anchorName;
        return this;
    }
    public WatchIntent setBackground(String background) {
        this.background = background;
        return this;
    }

    /**
     * A non-empty id makes start write form_box_id and set the is_new_person preference;
     * buildIntent ignores it.
     */
    public WatchIntent setFormBoxId(String formBoxId){
        this.formBoxId = formBoxId;
        return this;
    }

    /**
     * Read only by start; buildIntent does not forward the category.
     */
    public WatchIntent setCategory(String category){
        this.category = category;
        return this;
    }

    public WatchIntent setFocusInfo(LiveFeed focusInfo) {
        this.focusInfo = focusInfo;
        return this;
    }

    public WatchIntent setEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public WatchIntent setGiftAnimJson(String giftAnimJson){
        this.giftAnimJson = giftAnimJson;
        return this;
    }



    /**
     * Passing null or "" omits new_from from the intent.
     */
    public WatchIntent setNewFrom(String newFrom){
        this.newFrom = newFrom;
        return this;
    }

    public WatchIntent setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Read only by buildIntent; start does not forward the push bean.
     */
    public WatchIntent setPush(PushBeanNew push) {
        this.push = push;
        return this;
    }

    public WatchIntent setRelativeId(String relativeId) {
        this.relativeId = relativeId;
        return this;
    }

    public WatchIntent setSkillName(String skillName){
        this.skillName = skillName;
        return this;
    }
    public WatchIntent setSubTag(String subTag) {
        this.subTag = subTag;
        return this;
    }

    /**
     * subTitle is also a public field, so callers can set it directly and bypass this setter.
     */
    public WatchIntent setSubTitle(String subTile){
        this.subTitle = subTile;
        return this;
    }
    public WatchIntent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public WatchIntent setTagId(String tagId) {
        this.tagId = tagId;
        return this;
    }

    public WatchIntent setTitle(String title) {
        this.title = title;
        return this;
    }
}
