/*
 * Holds a physics setup read from JSON: a global enable flag and a list of per-node entries, each
 * with spring parameters and a per-axis limit. fromJson and toJson convert between a string and
 * this object through MTJSONUtils. Both return null instead of throwing when the input is blank or
 * null, or when conversion fails. PTEntity.loadConfig reads the file, passes enabled to the native
 * world and walks infos to build one link chain per child of each named node.
 */
package net.melraro.physical;

import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class PTConfigJson {
    private static final String TAG = "PTConfigJson";

    /**
     * Each entry's nodeName must name a model node that has children; PTEntity.buildConstraints
     * stops at the first entry that does not.
     */
    public List<PTSingleInfo> infos = new ArrayList<>();

    public boolean enabled = false;

    /**
     * Returns null both for a string MTUtils rejects and for a conversion failure, which is logged
     * rather than rethrown, so callers must check for null.
     */
    public static PTConfigJson fromJson(String s) {
        if (!MTUtils.isValidString(s)) {
            return null;
        }
        PTConfigJson config = null;
        try {
            config = MTJSONUtils.fromJson(s, PTConfigJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return config;
    }

    public static String toJson(PTConfigJson gameInfo) {
        if (gameInfo == null) {
            return null;
        }
        String gameInfoJson = null;
        try {
            gameInfoJson = MTJSONUtils.toJson(gameInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }
        return gameInfoJson;
    }

    public List<PTSingleInfo> getInfos() {
        return infos;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setInfos(List<PTSingleInfo> infos) {
        this.infos = infos;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public static class PTSingleInfo {
        public String nodeName = "";
        /**
         * Copied into every link of the chains built for this node; a link that becomes a chain
         * root later has its stiffness forced to zero.
         */
        public float damping = 0.1f;
        public float stiffness = 0.1f;
        public float elasticity = 0.7f;
        /**
         * Has no default object; PTEntity reads its three axes directly and passes them on as the
         * constraint pivot vector.
         */
        public PTLimit limit;

        public String getNodeName() {
            return nodeName;
        }

        public float getDamping() {
            return damping;
        }

        public float getStiffness() {
            return stiffness;
        }

        public float getElasticity() {
            return elasticity;
        }

        public PTLimit getLimit() {
            return limit;
        }

        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
        }

        public void setDamping(float damping) {
            this.damping = damping;
        }

        public void setStiffness(float stiffness) {
            this.stiffness = stiffness;
        }

        public void setElasticity(float elasticity) {
            this.elasticity = elasticity;
        }

        public void setLimit(PTLimit limit) {
            this.limit = limit;
        }
    }

    public static class PTLimit {
        public float xLimit = 0.1f;
        public float yLimit = 0.1f;
        public float zLimit = 0.1f;

        public float getXLimit() {
            return xLimit;
        }

        public float getYLimit() {
            return yLimit;
        }

        public float getZLimit() {
            return zLimit;
        }

        public void setXLimit(float xLimit) {
            this.xLimit = xLimit;
        }

        public void setYLimit(float yLimit) {
            this.yLimit = yLimit;
        }

        public void setZLimit(float zLimit) {
            this.zLimit = zLimit;
        }
    }
}
