/*
 * Keeps one lazily created PrivilegeManager that caches user-level thresholds parsed from a JSON
 * string. loadPrivilegeInfo either saves a non-empty JSON string under the "user_level_privilege"
 * preference or reads the saved one back, then parses it into a PrivilegeInfo. Each getter creates
 * a default PrivilegeInfo if nothing has been loaded, so callers get the field defaults until a
 * load succeeds. PrivilegeInfo can also be written to and rebuilt from a Parcel, using the same
 * field order in both directions.
 */
package com.bralefen.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeManager {

    private PrivilegeInfo privilegeInfo;
    private static PrivilegeManager instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static PrivilegeManager getInstance() {
        if(instance == null){
            instance = new PrivilegeManager();
        }
        return instance;
    }

    /**
     * Creates a default PrivilegeInfo when no load has succeeded yet, so this returns 15 until a
     * load replaces it. The other three getters follow the same pattern.
     */
    public int getHiddenNearbyMinLevel2(){
        if(privilegeInfo == null){
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getHiddenNearbyMinLevel();
    }

    public int getLinkmicLevel2(){
        if(privilegeInfo == null){
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getLinkmicLevel();
    }

    public List<Integer> getPraiseLevel2(){
        if(privilegeInfo == null){
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getPraiseLevel();
    }

    public int getSecretTicketMinLevel2(){
        if(privilegeInfo == null){
            privilegeInfo = new PrivilegeInfo();
        }
        return privilegeInfo.getSecretTicketMinLevel();
    }

    /** Reloads the cached privilege info. */
    public void refresh() {
        // Passing null makes loadPrivilegeInfo skip the save and parse the string already stored
        // in preferences.
        loadPrivilegeInfo(null);
    }

    /**
     * A non-empty argument is stored before it is parsed, so a string that fails to parse is still
     * saved. If the argument and the stored value are both empty, the current privilegeInfo is
     * left as it is. A parse exception is printed and also leaves the previous object in place.
     */
    public void loadPrivilegeInfo(String priJson){
        try {
            if(!TextUtils.isEmpty(priJson)){
                PreferenceManagerLite.setStringPreference("user_level_privilege", priJson);
            }else{
                priJson = PreferenceManagerLite.getStringPreference("user_level_privilege");
            }
            if(!TextUtils.isEmpty(priJson)) {
                privilegeInfo = JSONUtils.fromJson(PrivilegeInfo.class, priJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class PrivilegeInfo implements Parcelable{

        private static final int MIN_LINKMIC_LEVEL = 1;
        public List<Integer> praise_level;
        public int secret_ticket_level = 11; //默认11级赚钱
        public int hidden_nearby_level = 15; //默认15级才能隐身
        //连麦权限，默认1级
        public int linkmic_level = 1;
        //逆流权限，默认3级
        public int gift_competition_level = 3;

        public int getHiddenNearbyMinLevel(){
            return hidden_nearby_level;
        }

        /**
         * Clamps the level to at least MIN_LINKMIC_LEVEL, for example 0 becomes 1, -3 becomes 1
         * and 4 stays 4.
         */
        public int getLinkmicLevel() {
            return  linkmic_level < MIN_LINKMIC_LEVEL ? MIN_LINKMIC_LEVEL :linkmic_level;
        }

        /**
         * Uses the parsed list only when it has five or more entries. A shorter list, such as [2,
         * 4, 6], is cleared in place and refilled with the five defaults below. Because the field
         * itself is changed, later calls return that same filled list.
         */
        public List<Integer> getPraiseLevel(){
            if(praise_level != null && praise_level.size() >=5){
                return praise_level;
            }
            if(praise_level == null){
                praise_level = new ArrayList<>();
            }
            praise_level.clear();
            praise_level.add(5);
            praise_level.add(13);
            praise_level.add(18);
            praise_level.add(33);
            praise_level.add(43);
            return praise_level;
        }

        public int getSecretTicketMinLevel(){
            return secret_ticket_level;
        }

        @Override
        public String toString() {
            return "PrivilegeInfo{" +
                    ", praise_level=" + praise_level +
                    ", secret_ticket_level=" + secret_ticket_level +
                    ", hidden_nearby_level=" + hidden_nearby_level +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor: list, secret
         * ticket, hidden nearby, link-mic, then gift competition. A new field must be added at the
         * same position in both places.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.praise_level);
            dest.writeInt(this.secret_ticket_level);
            dest.writeInt(this.hidden_nearby_level);
            dest.writeInt(this.linkmic_level);
            dest.writeInt(this.gift_competition_level);
        }

        public PrivilegeInfo() {
        }

        protected PrivilegeInfo(Parcel in) {
            this.praise_level = new ArrayList<Integer>();
            in.readList(this.praise_level, Integer.class.getClassLoader());
            this.secret_ticket_level = in.readInt();
            this.hidden_nearby_level = in.readInt();
            this.linkmic_level = in.readInt();
            this.gift_competition_level = in.readInt();
        }

        /**
         * Lets Android rebuild PrivilegeInfo objects and arrays from a Parcel, using the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<PrivilegeInfo> CREATOR = new Parcelable.Creator<PrivilegeInfo>() {
            @Override
            public PrivilegeInfo createFromParcel(Parcel source) {
                return new PrivilegeInfo(source);
            }

            @Override
            public PrivilegeInfo[] newArray(int size) {
                return new PrivilegeInfo[size];
            }
        };
    }

}
