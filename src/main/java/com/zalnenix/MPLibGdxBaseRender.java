/*
 * Sends landmarks and a matrix to an RDGdxRender scene and copies the rendered scene into the
 * target surface. startRender, on the work thread, creates the RDGdxRenderManager once and loads a
 * scene, replacing any earlier one. Each frame, onDrawTargetSurface pulls landmarks and serializes
 * them with the matrix into a facemesh protobuf stored in detectInfo. It then requests a render
 * and, once the scene is loaded, draws its texture with CopyShaderEx. detectInfo is shared between
 * the draw path and the manager's getDetectInfo callback under this object's monitor, and nothing
 * is drawn before startRender succeeds.
 */
package com.zalnenix;

import android.content.Context;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseRender;
import com.bribenor.SourceBaseSurface;
import com.alberen.utils.CopyShaderEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.melraro.gdxImpl.RDGdxNotify;
import net.melraro.gdxImpl.RDGdxRender;
import net.melraro.gdxImpl.RDGdxRenderManager;
import net.melraro.gdxImpl.SimpleFacemeshVertexInfo;
import net.melraro.proto.FacemeshProto;
import net.melraro.proto.VectorProto;

public class MPLibGdxBaseRender extends BaseRender {
    private static final String LOG_TAG = "MediaPipe.MPLandmarksBaseRender";
    private RDGdxRender gdxRender;
    private RDGdxRenderManager renderManager = null;
    private String instanceName = "";
    /**
     * Weak reference so the renderer does not keep the Context alive; startRender fails if it has
     * been collected.
     */
    private WeakReference<Context> contextRef;
    private Object shareContext = null;
    private int landmarkCount = 0;
    private float[] landmarks;
    private float[] mvpMatrix = new float[16];
    /**
     * Latest serialized facemesh, handed out by getDetectInfo; the reference is only read and
     * swapped under the monitor.
     */
    private byte[] detectInfo = null;
    private boolean started = false;
    private boolean mirrored;
    private MPUtils.LandmarksInterface landmarksSource;
    protected int width, height;
    private CopyShaderEx copyShader;

    public MPLibGdxBaseRender(Context context, boolean mirrored, MPUtils.LandmarksInterface landmarksSource) {
        this.contextRef = new WeakReference<>(context);
        this.mirrored = mirrored;
        this.landmarksSource = landmarksSource;
    }

    /**
     * Returns -1 off the work thread, with a non-positive size, or without a Context. The manager
     * is created only on the first call, so later rendW, rendH or shareContext values do not reach
     * it.
     */
    public int startRender(String instanceName, String modelJsonFilePath, int rendW, int rendH,
                           Object shareContext) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(LOG_TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        } else if (rendW <= 0 || rendH <= 0) {
            LogDebug.e(LOG_TAG, "release() error! (width <= 0 || height <= 0)");
            return -1;
        } else {
            this.shareContext = shareContext;
            width = rendW;
            height = rendH;
        }
        Context context = contextRef.get();
        if (context == null) {
            LogDebug.i(LOG_TAG, "onInitGLResource not process, context null");
            return -1;
        }

        if (renderManager == null) {
            renderManager = new RDGdxRenderManager();
            long timeCost = System.currentTimeMillis();
            renderManager.initialize(this.shareContext, context,
                    width, height, new RDGdxNotify.LibGdxManagerListen() {
                        @Override
                        public byte[] getDetectInfo(int flag) {
                            // Only flag 1 returns data; other flags get null.
                            if (flag == 1) {
                                synchronized (MPLibGdxBaseRender.this) {
                                    return detectInfo;
                                }
                            }
                            return null;
                        }

                        @Override
                        public void notifyMsg(int msg_type, int ret, String line) {
                            LogDebug.i(LOG_TAG, "msgId " + msg_type + " ret " + ret + " " + line);
                        }
                    }, null);
        }

        if (gdxRender != null) {
            // Any previous scene is destroyed before the new one is created.
            gdxRender.destroyContext();
        }
        gdxRender = new RDGdxRender(instanceName);
        gdxRender.loadScene(renderManager, modelJsonFilePath, new RDGdxNotify.LibGdxInstanceListen() {
            @Override
            public void notifyMsg(String uniqueName, int msgId, int ret, String line) {
                // Only message 101 is logged; other instance messages are ignored.
                if (msgId == 101) {
                    LogDebug.i(LOG_TAG, "notifyMsg uniqueName " + uniqueName);
                }
            }
        });
        // Enables onDrawTargetSurface; the scene may still be loading, which isLoaded checks per
        // frame.
        started = true;
        return 0;
    }

    /**
     * A count of 0 or less returns -1 so the frame is skipped. With no manager it returns 0
     * without sending anything, and drawing still proceeds.
     */
    protected int sendFacemesh(int treeCount) {
        if (treeCount <= 0) {
            return -1;
        }
        if (renderManager != null) {
            SimpleFacemeshVertexInfo facemeshVertexInfo = new SimpleFacemeshVertexInfo();
            facemeshVertexInfo.setMatrix(mvpMatrix);
            facemeshVertexInfo.setLandmarks(landmarks);
            ArrayList<Float> matrix = facemeshVertexInfo.getMatrixList();
            ArrayList<SimpleFacemeshVertexInfo.VertexPoint> vertex = facemeshVertexInfo.getVertexPoints();
            FacemeshProto.facemesh.Builder faceMesh = FacemeshProto.facemesh.newBuilder();
            // The message holds every matrix element, then one vector per vertex point from
            // SimpleFacemeshVertexInfo.
            for (Float element : matrix) {
                faceMesh.addMatrix(element);
            }
            for (SimpleFacemeshVertexInfo.VertexPoint element : vertex) {
                VectorProto.Vector.Builder vBuilder = VectorProto.Vector.newBuilder2();
                vBuilder.setX(element.getX());
                vBuilder.setY(element.getY());
                vBuilder.setZ(element.getZ());
                faceMesh.addVertexs(vBuilder);
            }
            // Serializes outside the lock so only the reference swap blocks getDetectInfo.
            byte[] tmpDetectInfo = faceMesh.build().toByteArray();
            synchronized (this) {
                detectInfo = tmpDetectInfo;
            }
            renderManager.requestRender(true);
        }
        return 0;

    }

    @Override
    protected boolean isGLResourceInited() {
        // Initialized only after startRender has created a scene.
        return gdxRender != null;
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface base_surface) {

    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] source_surfaces) {
        if (landmarksSource == null) {
            return -1;
        }

        // The source's count sizes the landmark array; 0 or less fails configuration.
        landmarkCount = landmarksSource.getLandmarksSize();
        if (landmarkCount <= 0) {
            return -1;
        }

        landmarks = new float[landmarkCount * 3];
        return 0;

    }

    @Override
    protected void onInitGLResource() {

    }

    @Override
    protected void onReleaseGLResource() {
        // The scene is destroyed before its manager; copyShader is released separately.
        if (renderManager != null) {
            if (gdxRender != null) {
                gdxRender.destroyContext();
                gdxRender = null;
            }
            renderManager.release();
            renderManager = null;
        }
        if(copyShader!=null){
            copyShader.release();
            copyShader=null;
        }
    }

    @Override
    protected void preDrawTargetSurface() {

    }

    @Override
    protected void onDrawTargetSurface() {
        if (!started) {
            return;
        }
        int nums = landmarksSource.getLandmarks(-1, landmarks, mvpMatrix, 0);
        if (sendFacemesh(nums) < 0) {
            return;
        }
        if (gdxRender != null && gdxRender.isLoaded()) {
            // Created lazily on the first frame with a loaded scene, on the GL thread, and
            // released in onReleaseGLResource.
            if(copyShader==null) {
                copyShader = new CopyShaderEx(1);
                copyShader.setShaderListener(null);
                copyShader.init(1, 10);
            }
            // Draws the scene's output by its id.
            copyShader.draw(gdxRender.getSceneId());
        }


    }

}
