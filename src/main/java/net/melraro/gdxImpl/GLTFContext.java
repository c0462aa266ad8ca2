/*
 * Wraps a glTF scene manager, a PBR environment, a native physics world and an RDEntityMgr into
 * one engine object that a host drives. init must run first, because it builds the scene manager,
 * the entity manager, the optional offscreen FrameBuffer and the physics world that load then
 * uses. load parses a scene manifest, loads the first .gltf in each item folder into an RDEntity
 * with its config.json and optional bt.phy, and registers the entity for update and drawing. Each
 * frame the host calls update to advance the scene manager and entities and step physics, then
 * render to clear and draw. release tears everything down in dependency order.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputControllerEx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.welsatix.ogre.edit.EDSceneItemInfo;
import com.welsatix.ogre.edit.EDTransformInfo;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.Iterator;

import net.melraro.gltf.loaders.gltf.GLTFLoader;
import net.melraro.gltf.scene3d.scene.SceneAsset;
import net.melraro.gltf.scene3d.scene.SceneManager;
import net.melraro.gltf.scene3d.scene.SceneRenderableSorterEx;
import net.melraro.gltf.scene3d.shaders.PBRShaderProvider;
import net.melraro.physical.PTNativeWorld;

public class GLTFContext {
    private static final String TAG = "GLTFContext";
    private final static boolean DEBUG = false;

    // 渲染管理器
    private SceneManager sceneManager;
    /**
     * Created by initEnvironment during the first successful load and released in release().
     */
    private PBREnvironment environment;

    /**
     * Built in loadConfig; it stays null until a manifest loads, and render then falls back to the
     * full surface.
     */
    private Viewport viewport;
    /**
     * Created in init only when null; load hands it to entities whose folder holds a bt.phy file.
     */
    private PTNativeWorld physicsWorld;
    private entityUpdateCb updateCallback;

    /**
     * Bone limit for the shader providers created in init, before any model is loaded.
     */
    private int maxBones = 24;
    /**
     * Largest bone count seen across loaded assets; after loading, the scene manager gets a shader
     * provider built from this value.
     */
    private int maxBoneCount = 0;

    /**
     * Scene assets and their loaders collected during load; all are disposed and the list cleared
     * in release.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();


    /**
     * Created only when init is called with needFrameBuff true; render then wraps its drawing in
     * begin and end on this buffer.
     */
    private FrameBuffer frameBuffer = null;

    /**
     * Created inline and recreated by init when release has set it to null, so init after release
     * gives a fresh manager.
     */
    private RDEntityMgr entityMgr = new RDEntityMgr();

    private CameraInputControllerEx cameraController = null;

    // 默认不处理输入事件
    private boolean enabled = false;

    // 背景色
    private GXSceneManagerInfo.MTColor clearColor = new GXSceneManagerInfo.MTColor();

    /**
     * Running sum of the pause-step-resume time and the number of timed frames, used for the
     * average that update logs.
     */
    private long totalTimeMillis = 0;
    private int frameCount = 0;

    /**
     * Runs only when enabled and an input instance exists; render calls it after the camera
     * update.
     */
    private void updateInput() {
        if (!enabled)
            return;

        if (Gdx.input == null) {
            return;
        }

        if (this.cameraController != null) {
            this.cameraController.I();
        }

        // The cast requires Gdx.input to be an AndroidInput; pending events are processed once per
        // rendered frame.
        AndroidInput input = (AndroidInput) Gdx.input;
        input.processEvents();
    }

    /**
     * Called once for each loaded folder, after its entity is bound to the scene manager but
     * before the entity loads its config.
     */
    public interface entityUpdateCb {
        void onSceneLoaded(GXSceneSubInfo info);
    }

    public void setUpdateCallback(entityUpdateCb updateCallback) {
        this.updateCallback = updateCallback;
    }

    public RDEntityMgr getEntityMgr() {
        return this.entityMgr;
    }

    /**
     * 返回纹理id
     */
    public int getFrameBufferTexture() {
        // Returns -1 when init ran without an offscreen buffer, otherwise the GL handle of the
        // color attachment.
        return this.frameBuffer != null ? this.frameBuffer.getColorBufferTexture().getTextureObjectHandle() : -1;
    }

    public SceneManager getSceneManager() {
        return this.sceneManager;
    }

    /**
     * @param deltaTime 上一次绘制到当前绘制的时间间隔
     */
    public int update(float deltaTime) {
        // The entity manager's result is only acted on when it is 1: update then returns 1 at once
        // and skips the physics step for this frame. Any other value falls through, and update
        // returns 0.
        int iRet = 0;

        if (this.sceneManager != null) {
            sceneManager.f(deltaTime);
        }

        if (this.entityMgr != null) {
            iRet = entityMgr.updateAndProcess(deltaTime);
            if (iRet == 1) {
                return iRet;
            }
        }

        if (this.entityMgr != null) {

            long beforeMillis = System.currentTimeMillis();
            // Physics is stepped between pausePhysics and resumePhysics and the whole bracket is
            // timed; the world step itself is skipped when no world exists.
            entityMgr.pausePhysics();

            long afterMillis = System.currentTimeMillis();
            // 世界步长
            if (this.physicsWorld != null)
                this.physicsWorld.step(deltaTime);

            long stepMillis = System.currentTimeMillis();
            entityMgr.resumePhysics();

            long endMillis = System.currentTimeMillis();

            frameCount++;
            // Integer millisecond math: after 4 frames totaling 25 ms the logged average is 25 / 4
            // = 6.
            totalTimeMillis += (endMillis - beforeMillis);

            LogDebug.i(TAG, "step before " + (afterMillis - beforeMillis) + " step " + (stepMillis - afterMillis) + " end " + (endMillis - stepMillis) + " total " + (endMillis - beforeMillis) + " average " + (totalTimeMillis / frameCount) + " frame "  + frameCount);

        }

        return 0;
    }

    public void reset() {
        if (this.entityMgr != null) {
            this.entityMgr.updateTransforms();
        }
        if (this.sceneManager != null) {
            sceneManager.N();
        }
    }

    /**
     * Overrides the color copied from the manifest; render reads it on every frame.
     */
    public void setClearColor(float r, float g, float b, float a) {
        this.clearColor.alpha = a;
        this.clearColor.red = r;
        this.clearColor.green = g;
        this.clearColor.blue = b;
    }

    public void postEntityMessage(String message) {
        if (this.entityMgr != null) {
            this.entityMgr.postMessage(message);
        }
    }

    public void setEntitiesSpeed(float speed) {
        if (this.entityMgr != null) {
            this.entityMgr.setSpeed(speed);
        }
    }

    public void setEntitiesOffset(float offset) {
        if (this.entityMgr != null) {
            this.entityMgr.setOffset(offset);
        }
    }

    public void setEntitiesFactor(float factor) {
        if (this.entityMgr != null) {
            this.entityMgr.setFactor(factor);
        }
    }

    /**
     * 加载配置信息
     * @param resPath
     * @return
     */
    private int loadConfig(String resPath) {

        // 获取配置信息
        GXSceneManagerInfo sceneManagerInfo = GXSceneManagerInfo.fromJson(resPath);

        // The argument goes straight to GXSceneManagerInfo.fromJson. The PBR environment is set up
        // before any viewport or entity, and a negative result returns before either is created.
        int iRet = initEnvironment(sceneManagerInfo.getCubePath(), sceneManagerInfo.isLoop());

        if (iRet < 0) {
            Gdx.app.error(TAG, "createEnv failed");
            return iRet;
        }

        GXSceneManagerInfo.MTPosition position = sceneManagerInfo.getPosition();

        // Leaves clearColor unchanged when the manifest has no color, so the default stays
        // 0,0,0,0.
        sceneManagerInfo.copyColorTo(this.clearColor);

        // 初始化视口框
        this.viewport = new Viewport();
        // The viewport gets the full surface size plus the manifest's position rectangle.
        this.viewport.setup(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), position.getX(), position.getY(), position.getWidth(), position.getHeight());

        // The viewport camera is handed to the scene manager before any entity is added; a camera
        // item later in the manifest passes its own camera the same way.
        this.sceneManager.a(this.viewport.getCamera());

        if ((Gdx.input != null)) {
            // The controller is created whenever input exists, but it becomes the input processor
            // only on Android.
            this.cameraController = new CameraInputControllerEx(this.viewport.getCamera());
            this.cameraController.F0 = 600f;
            //相机控制器
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                Gdx.input.setInputProcessor(cameraController);
            }
        }

        // Each id in an item's IdArray names one folder. A failing folder returns at once, and
        // entities loaded before it stay registered in entityMgr and the scene manager.
        for (EDSceneItemInfo item : sceneManagerInfo.getSceneItems()) {

            String itemRoot = item.root;

            for(String url : item.IdArray) {

                String folderPath;
                // An item's own root wins over the manifest root: root "/data/items" with id "car"
                // gives "/data/items/car".
                if(RDBaseFile.isNonEmpty(itemRoot)) {
                    folderPath = RDBaseFile.joinPath(itemRoot, url);
                } else  {
                    String rootPath = sceneManagerInfo.getRootPath();
                    folderPath = RDBaseFile.joinPath(rootPath, url);
                }

                if (!RDBaseFile.fileExists(folderPath)) {
                    Gdx.app.error(TAG, "path is not exist: " + folderPath);
                    return -1;
                }

                ArrayList<String> gltfList = RDBaseFile.listFilesByExtension(folderPath, "gltf");
                if (gltfList.isEmpty()) {
                    Gdx.app.error(TAG, "gltfList is empyt ");
                    return -1;
                }

                // 获取一个gltf
                String gltfUrl = gltfList.get(0);
                // Only the first .gltf match is used; its position follows File.listFiles order,
                // so with several .gltf files the pick is not fixed.
                if (!RDBaseFile.isNonEmpty(gltfUrl)) {
                    Gdx.app.error(TAG, "gltfUrl is not exist: " + gltfUrl);
                    return -1;
                }

                FileHandle gltfHandle = Gdx.files.absolute(gltfUrl);

                GLTFLoader gltfModelLoader = null;
                SceneAsset sceneAsset = null;

                long libgdxStart = System.currentTimeMillis();
                // The test is case-insensitive, like the one in listFilesByExtension.
                if (gltfHandle.extension().equalsIgnoreCase("gltf")) {
                    gltfModelLoader = new GLTFLoader();
                    sceneAsset = gltfModelLoader.a(gltfHandle);
                }

                long libgdxEnd = System.currentTimeMillis();

                Gdx.app.log(TAG, "load libgdx time ===========gltf " + (libgdxEnd - libgdxStart));

                // Asset and loader are kept so that release can dispose them.
                this.disposables.add(sceneAsset);

                //将disposable添加到集合
                if (gltfModelLoader != null) {
                    this.disposables.add(gltfModelLoader);
                }

                //获取文件夹下面的config.json内容
                String configFilePath = RDBaseFile.readFileContent(folderPath, "config.json");

                // A missing or empty config.json fails the whole load, and unlike the other checks
                // no error is logged here.
                if(!RDBaseFile.isNonEmpty(configFilePath)) {
                    // 报错返回
                    return -1;
                }

                GXSceneSubInfo subInfo = GXSceneSubInfo.fromJson(configFilePath);

                // 创建一个场景实体
                RDEntity sceneEntity = new RDEntity(sceneAsset);
                // A failure here stops loading and returns the error.
                iRet = sceneEntity.setSceneManager(this.sceneManager);
                if(iRet < 0) {
                    Gdx.app.error(TAG, "scene.init error");
                    return iRet;
                }

                sceneEntity.setItemId(url);

                // The callback sees the parsed config before sceneEntity.load consumes it.
                if(updateCallback != null) {
                    updateCallback.onSceneLoaded(subInfo);
                }

                iRet = sceneEntity.load(folderPath, subInfo);
                if(iRet < 0) {
                    Gdx.app.error(TAG, "scene.config error");
                    return iRet;
                }

                String phyConfigPath = RDBaseFile.joinPath(folderPath, "bt.phy");
                LogDebug.i(TAG, "20210610T path "+ folderPath);
                // Physics is set up per folder, and only when that folder holds a bt.phy file.
                if(RDBaseFile.fileExists(phyConfigPath)) {
                    LogDebug.i(TAG, "20210610T phyConfigPath "+ phyConfigPath);
                    sceneEntity.initPhysics(this.physicsWorld, phyConfigPath);
                }

                // 加入管理器统一更新
                this.entityMgr.addEntity(sceneEntity);

                //真正添加到渲染器
                this.sceneManager.a(sceneEntity, true);

                Array<Animation> gltfAnimations = sceneAsset.d;
                // Only the first clip is started; a model without animations is left still.
                if (gltfAnimations.size > 0) {
                    // 播放第一个动画
                    Animation firstAnim = gltfAnimations.get(0);
                    String indexClipName = firstAnim.id;

                    //无限循环、1倍速、0过渡时间
                    sceneEntity.animationController.b(indexClipName, -1, 1, null, 0);
                }

                //记录最大骨骼数
                int boneCount = sceneAsset.e;
                // Keeps the highest bone count over every loaded asset.
                if (boneCount > this.maxBoneCount) {
                    this.maxBoneCount = boneCount;
                }


                // For a camera item, the loop keeps the node id of the last entry the iterator
                // yields, and that entity camera is handed to the scene manager.
                if(subInfo.getType().equals(GXSceneSubInfo.CAMERA_TYPE)) {
                    //循环检查最后一个camera
                    String key = "";

                    Iterator it = sceneEntity.cameras.iterator();
                    while(it.hasNext()) {
                        ObjectMap.Entry entry = (ObjectMap.Entry) it.next();
                        key = ((Node) entry.a).id;
                    }

                    // 根绝cameraName对应模型节点的名字
                    Camera cam =  sceneEntity.getCamera(key);
                    this.sceneManager.a(cam);
                }
                //更新变化位置
                EDTransformInfo transform = subInfo.getTransform();

                // Position, rotation quaternion and scale come from the folder's config and are
                // applied to the model instance after it was added to the scene.
                Vector3 positionDef = new Vector3(transform.getPx(), transform.getPy(), transform.getPz());
                Quaternion rotationDef = new Quaternion(transform.getRx(), transform.getRy(), transform.getRz(), transform.getRw());
                Vector3 scaleDef = new Vector3(transform.getSx(), transform.getSy(), transform.getSz());
                sceneEntity.modelInstance.e.b(positionDef, rotationDef, scaleDef);
            }
        }

        // 根据实体最大骨骼数来定义
        this.sceneManager.a(PBRShaderProvider.a(this.maxBoneCount));
        return iRet;
    }

    /**
     * 初始化环境
     */
    private int initEnvironment(String cubePath, boolean isLoop) {

        // Built only once. If init fails, environment is released and cleared, so a later call
        // retries.
        int iRet = 0;
        if(this.environment == null) {
            this.environment = new PBREnvironment();
            iRet = this.environment.init(cubePath, this.sceneManager, isLoop);
            if(iRet < 0) {
                Gdx.app.error(TAG, "pbr environment init error");
                this.environment.release();
                this.environment = null;
            }
        }

        return iRet;
    }

    /**
     * 初始化引擎
     * @param needFrameBuff true 需要帧缓存离线渲染
     */
    public int init(RDEngineListen listen, boolean needFrameBuff) {
        // Must run before load, because loadConfig uses the scene manager, entity manager and
        // physics world built here.
        int iRet = 0;
        //1.初始化GDX-GLTF引擎
        this.sceneManager = new SceneManager(PBRShaderProvider.a(this.maxBones),
                PBRShaderProvider.b(this.maxBones),
                new SceneRenderableSorterEx());

        if(this.entityMgr == null) {
            this.entityMgr = new RDEntityMgr();
        }
        this.entityMgr.setEngineListener(listen);

        if(needFrameBuff) {
            // Sized to the surface at init time and created with a depth attachment.
            this.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        }

        //2.准备物理世界
        if(this.physicsWorld == null) {
            // An existing world is reused, and init then returns 0 without calling initWorld; for
            // a new world the initWorld result becomes the return value.
            this.physicsWorld = new PTNativeWorld();
            iRet = this.physicsWorld.initWorld();

            if(iRet >= 0) {
                // 关闭调试渲染
                this.physicsWorld.setDebugDraw(false);
            }
        }


        return iRet;
    }

    /**
     * screenId 1 only sets the viewport and clears; the camera update, physics debug draw and
     * input processing run for any other id.
     */
    public int render(int screenId) {
        if(this.frameBuffer != null) {
            this.frameBuffer.begin();
        }

        if (sceneManager != null) {

            if (this.viewport == null) {
                // With no viewport, because no manifest has loaded yet, the whole surface is used.
                Gdx.gl20.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            } else {
                Gdx.gl20.e(this.viewport.getX(), this.viewport.getY(), this.viewport.getWidth(), this.viewport.getHeight());
            }

            //清除背景色
            Gdx.gl20.glClearColor(clearColor.red, clearColor.green, clearColor.blue, clearColor.alpha);

            //清除背景
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            if (screenId != 1) {
                //更新相机
                sceneManager.J();

                if(this.physicsWorld != null) {
                    this.physicsWorld.debugDraw(sceneManager.g);
                }

                //相机控制器
                updateInput();
            }
        }



        if(this.frameBuffer != null) {
            // Commands are flushed before the offscreen buffer is unbound.
            Gdx.gl20.glFlush();
            this.frameBuffer.end();
        }

        return 0;
    }

    /**
     * Entities go first, then the environment, which still calls into the scene manager, so it has
     * to come before the scene manager is disposed. After release, init rebuilds the entity
     * manager, physics world and scene manager, and the next load rebuilds the environment.
     */
    public void release() {
        if((Gdx.input != null)) {
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                Gdx.input.setInputProcessor(null);
            }
        }

        if(this.entityMgr != null) {
            this.entityMgr.disposeEntities();
            this.entityMgr = null;
        }

        if(this.environment != null) {
            this.environment.release();
            this.environment = null;
        }

        for(Disposable disposable : this.disposables) {
            disposable.dispose();
        }
        this.disposables.clear();

        if(this.frameBuffer != null) {
            this.frameBuffer.dispose();
            this.frameBuffer = null;
        }

        if(this.sceneManager != null) {
            this.sceneManager.dispose();
            this.sceneManager = null;
        }

        // The world is destroyed and the field cleared, so a later init() creates a new one.
        if(this.physicsWorld != null) {
            this.physicsWorld.destroy();
            this.physicsWorld = null;
        }

        LogDebug.i(TAG, "release GLTF");
    }

    public void updateEntities(float rotate) {
        if(this.entityMgr != null) {
            this.entityMgr.rotateEntities(rotate);
        }
    }

    /**
     * 是否监听相机控制器
     * @param enabled true 监听
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLight(int type, float angle) {
        if(this.sceneManager != null) {
            this.sceneManager.a(type, angle);
        }
    }

    /**
     * 获取相机控制器
     */
    public CameraInputControllerEx getCameraController() {
        return this.cameraController;
    }

    /**
     * 加载清单文件，然后对清单文档里面的内容进行解析成场景
     *
     * @param filePath 解析清单文件
     * @return 0解析成功/其它原因失败
     */
    public int load(String filePath) {
        // Returns loadConfig's result: negative on failure, otherwise zero or more.
        Gdx.app.log(TAG, "configPath is: " + filePath);
        return loadConfig(filePath);
    }
}
