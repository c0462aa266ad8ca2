/*
 * Attaches physics-driven bone chains to a model instance. loadConfig reads a JSON config file,
 * applies its enable flag to the native world and builds one PTLinkManager per child of each
 * configured node. syncLinks pushes root poses to the native side, update pulls simulated poses
 * back into the model, and releaseLinks frees the native bodies. update waits a fixed number of
 * calls before its first pull.
 */
package net.melraro.physical;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Vector3;
import com.welsatix.utils.MTFileUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

import net.melraro.gdxImpl.RDBaseFile;

public class PTEntity {
    private static final String TAG = "PTEntity";

    /**
     * update skips its first five calls, during which frameCount goes from 0 to 5; the sixth call
     * is the first to read from the native world.
     */
    private static final int WARMUP_FRAMES = 5;

    private ModelInstance modelInstance = null;

    private ArrayList<PTLinkManager> linkManagers = new ArrayList<PTLinkManager>();

    private int frameCount = 0;

    private int buildConstraints(PTNativeWorld i_nativeWorld, PTConfigJson i_config) {
        int result = 0;
        for (PTConfigJson.PTSingleInfo singleInfo : i_config.getInfos()) {
            // Stops at the first entry whose node is missing or has no children and returns -1;
            // managers built for earlier entries stay in linkManagers.
            Node node = modelInstance.getNode(singleInfo.nodeName);
            if (node == null) {
                result = -1;
                break;
            } else {
                if (node.hasChildren()) {
                    // A node with three children yields three managers, and chain i starts from
                    // child i. The limit axes become the constraint pivot vector.
                    for (int i = 0; i < node.getChildCount(); ++i) {
                        PTLinkManager linkManager = new PTLinkManager(i_nativeWorld, modelInstance);
                        linkManager.buildLinks(singleInfo.nodeName, singleInfo.stiffness,
                                singleInfo.damping, singleInfo.elasticity,
                                new Vector3(singleInfo.limit
                                        .xLimit, singleInfo.limit
                                        .yLimit, singleInfo.limit
                                        .zLimit),
                                i);
                        linkManagers.add(linkManager);
                    }
                } else {
                    result = -1;
                    break;
                }
            }
        }
        return result;
    }

    public void releaseLinks() {
        for (PTLinkManager linkManager : linkManagers) {
            linkManager.release();
        }
    }

    /**
     * Returns -1 when the world is null or not valid, when the model is null, or when the file
     * does not exist; otherwise returns the result of buildConstraints.
     */
    public int loadConfig(PTNativeWorld i_nativeWorld, ModelInstance i_modelInst, String i_jsonPath) {
        int result = -1;
        if (null != i_nativeWorld && null != i_modelInst
                && i_nativeWorld.isValid()) {
            modelInstance = i_modelInst;
            if (!RDBaseFile.fileExists(i_jsonPath)) {
                Gdx.app.error(TAG, "jsonPath " + i_jsonPath + " is not exist! ");
            } else {
                String stateJson = MTFileUtils.readFile(i_jsonPath);
                PTConfigJson config = PTConfigJson.fromJson(stateJson);
                i_nativeWorld.setEnabled(config.getEnabled());
                result = buildConstraints(i_nativeWorld, config);
                if (0 > result) {
                    Gdx.app.error(TAG, "priBuildConstraint err " + result);
                }
            }
        }
        return result;
    }

    public void syncLinks() {
        for (PTLinkManager linkManager : linkManagers) {
            linkManager.syncToNative();
        }
    }

    public void update() {
        if (frameCount < WARMUP_FRAMES) {
            ++frameCount;
        } else {
            long start = System.currentTimeMillis();
            for (PTLinkManager linkManager : linkManagers) {
                linkManager.syncFromNative();
            }
            long time = System.currentTimeMillis() - start;
            LogDebug.i(TAG, "endstat " + time + " size " + linkManagers.size());
        }
    }
}
