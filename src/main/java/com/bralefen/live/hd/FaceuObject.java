/*
 * Plain data model for one face effect as read by Gson: the SerializedName tags map the JSON keys
 * onto fields, and each effect carries a list of Texture entries with their own placement and
 * animation values. The accessors do no validation or conversion, so a key missing from the JSON
 * leaves its field null.
 */
package com.bralefen.live.hd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceuObject {

    /**
     * Declared non-static, so creating one directly in Java needs an enclosing FaceuObject
     * instance.
     */
    public class Texture {
        /**
         * Offsets, radius and scale values are kept as String, not numbers; callers must convert
         * them before use.
         */
        @Expose
        @SerializedName("anchor_offset_x")
        private String anchorOffsetX;
        @Expose
        @SerializedName("anchor_offset_y")
        private String anchorOffsetY;
        @Expose
        @SerializedName("asize_offset_x")
        private String asizeOffsetX;
        @Expose
        @SerializedName("asize_offset_y")
        private String asizeOffsetY;
        /**
         * JSON key mfaceCount maps to faceCount and is kept as a String, whereas the frame count
         * beside it is an Integer.
         */
        @Expose
        @SerializedName("mfaceCount")
        private String faceCount;
        /**
         * Boxed Integer, so a missing key gives null and unboxing it into an int would throw
         * NullPointerException.
         */
        @Expose
        @SerializedName("mframeCount")
        private Integer frameCount;
        @Expose
        @SerializedName("imageName")
        private String imageName;
        /**
         * Key spelling differs from the field names (mid_Type, radius_Type, scale_Type), so
         * renaming a field is harmless but editing the SerializedName value changes which JSON key
         * is read.
         */
        @Expose
        @SerializedName("mid_Type")
        private String midType;
        @Expose
        @SerializedName("mradius")
        private String radius;
        @Expose
        @SerializedName("radius_Type")
        private String radiusType;
        @Expose
        @SerializedName("scale_ratio")
        private String scaleRatio;
        @Expose
        @SerializedName("scale_Type")
        private String scaleType;

        public String getAnchorOffsetX() {
            return this.anchorOffsetX;
        }

        public String getAnchorOffsetY() {
            return this.anchorOffsetY;
        }

        public String getAsizeOffsetX() {
            return this.asizeOffsetX;
        }

        public String getAsizeOffsetY() {
            return this.asizeOffsetY;
        }

        public String getImageName() {
            return this.imageName;
        }

        public String getFaceCount() {
            return this.faceCount;
        }

        public Integer getFrameCount() {
            return this.frameCount;
        }

        public String getMidType() {
            return this.midType;
        }

        public String getRadius() {
            return this.radius;
        }

        public String getRadiusType() {
            return this.radiusType;
        }

        public String getScaleRatio() {
            return this.scaleRatio;
        }

        public String getScaleType() {
            return this.scaleType;
        }

        public void setAnchorOffsetX(String anchorOffsetX) {
            this.anchorOffsetX = anchorOffsetX;
        }

        public void setAnchorOffsetY(String anchorOffsetY) {
            this.anchorOffsetY = anchorOffsetY;
        }

        public void setAsizeOffsetX(String asizeOffsetX) {
            this.asizeOffsetX = asizeOffsetX;
        }

        public void setAsizeOffsetY(String asizeOffsetY) {
            this.asizeOffsetY = asizeOffsetY;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setFaceCount(String faceCount) {
            this.faceCount = faceCount;
        }

        public void setFrameCount(Integer frameCount) {
            this.frameCount = frameCount;
        }

        public void setMidType(String midType) {
            this.midType = midType;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public void setRadiusType(String radiusType) {
            this.radiusType = radiusType;
        }

        public void setScaleRatio(String scaleRatio) {
            this.scaleRatio = scaleRatio;
        }

        public void setScaleType(String scaleType) {
            this.scaleType = scaleType;
        }
    }

    /**
     * JSON key ID, in upper case, maps to objectId.
     */
    @Expose
    @SerializedName("ID")
    private String objectId;

    /**
     * loop and Type are boxed for the same reason as frameCount: absence stays distinguishable
     * from zero.
     */
    @Expose
    @SerializedName("loop")
    private Integer loop;

    @Expose
    @SerializedName("music")
    private String music;

    /**
     * Name and Type use capitalised JSON keys, which must match exactly.
     */
    @Expose
    @SerializedName("Name")
    private String name;

    /**
     * Starts null and stays null when the JSON has no texture array, so callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("texture")
    private List<Texture> textures = null;

    @Expose
    @SerializedName("Type")
    private Integer type;

    public String getObjectId() {
        return this.objectId;
    }

    public Integer getLoop() {
        return this.loop;
    }

    public String getMusic() {
        return this.music;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the stored list itself, so changes made by a caller affect this object.
     */
    public List<Texture> getTextures() {
        return this.textures;
    }

    public Integer getType() {
        return this.type;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setLoop(Integer loop) {
        this.loop = loop;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextures(List<Texture> textures) {
        // Keeps the caller's list reference as is.
        this.textures = textures;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
