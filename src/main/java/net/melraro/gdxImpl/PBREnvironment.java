/*
 * Builds image-based lighting for a scene: it loads diffuse, environment and specular cubemaps
 * plus a BRDF lookup texture from one folder. The diffuse, specular and BRDF ones are attached to
 * the scene manager's environment, and a skybox is optionally added from the environment cubemap.
 * init needs a non-null scene manager and existing files. release detaches the skybox and disposes
 * every texture, and it copes with a partly finished init.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Texture;

import net.melraro.gltf.scene3d.attributes.PBRCubemapAttribute;
import net.melraro.gltf.scene3d.attributes.PBRTextureAttribute;
import net.melraro.gltf.scene3d.scene.SceneManager;
import net.melraro.gltf.scene3d.scene.SceneSkybox;
import net.melraro.gltf.scene3d.utils.EnvironmentUtil;

public class PBREnvironment {

    private static final String TAG = "PBREnvironment";

    // 创建环境映射
    private Cubemap diffuseMap;
    private Cubemap environmentMap;
    private Cubemap specularMap;
    private Texture brdfLut; // BRDF查找表
    private SceneSkybox skybox;

    // 渲染管理器
    private SceneManager sceneManager;

    // 创建环境映射
    private int loadCubemaps(String cubePath) {
        // Face file names are built from a prefix under a subfolder of cubePath; for example
        // cubePath "/env" gives the prefix "/env/diffuse/diffuse_" with ".png".
        this.diffuseMap = EnvironmentUtil.a(
                new AbsoluteFileHandleResolver(),
                RDBaseFile.joinPath(cubePath, "diffuse/diffuse_"),
                ".png",
                EnvironmentUtil.c);

        this.environmentMap = EnvironmentUtil.a(
                new AbsoluteFileHandleResolver(),
                RDBaseFile.joinPath(cubePath, "environment/environment_"),
                ".png",
                EnvironmentUtil.c);

        this.specularMap = EnvironmentUtil.a(
                new AbsoluteFileHandleResolver(),
                RDBaseFile.joinPath(cubePath, "specular/specular_"),
                "_",
                ".png",
                9,
                EnvironmentUtil.c);

        return 0;
    }

    /**
     * The cubemaps load before the BRDF file is checked, so a missing brdfLUT.png returns -1 with
     * cubemaps already held, and release is still needed to free them.
     */
    public int init(String cubePath, SceneManager sceneManager, boolean isLoop) {
        this.sceneManager = sceneManager;

        if(this.sceneManager == null) {
            Gdx.app.error(TAG, "m_sceneManager null");
            return -1;
        }

        if(!RDBaseFile.fileExists(cubePath)) {
            Gdx.app.error(TAG, "i_cubePath is not exist: " + cubePath);
            return -1;
        }

        int iRet = loadCubemaps(cubePath);
        if(iRet < 0) {
            Gdx.app.error(TAG, "createEnv error");
            return iRet;
        }

        String brdfPath = RDBaseFile.joinPath(cubePath, "brdfLUT.png");
        if(!RDBaseFile.fileExists(brdfPath)) {
            Gdx.app.error(TAG, "brdfPath is not exist: " + brdfPath);
            return -1;
        }

        this.brdfLut =  new Texture(Gdx.files.absolute(brdfPath));

        // Without isLoop the environment map is still loaded but never shown.
        if (isLoop) {
            this.skybox = new SceneSkybox(environmentMap);
            sceneManager.a(this.skybox);
        }

        // 设置辐射图
        sceneManager.e.a(PBRCubemapAttribute.a(diffuseMap)); // 漫反射贴图
        sceneManager.e.a(PBRCubemapAttribute.b(specularMap)); // 镜面反射贴图

        sceneManager.e.a(new PBRTextureAttribute(PBRTextureAttribute.H0, brdfLut));

        sceneManager.e(1.0f);

        return iRet;
    }

    /**
     * Each resource is null-checked before disposal and then set to null, so release works after
     * an init that failed partway.
     */
    public void release() {

        if(this.sceneManager != null) {
            if (this.sceneManager.e != null) {
                this.sceneManager.e.clear();
            }
            this.sceneManager.a((SceneSkybox)null);
        }

        if(this.diffuseMap != null) {
            this.diffuseMap.dispose();
            this.diffuseMap = null;
        }

        if(this.environmentMap != null) {
            this.environmentMap.dispose();
            this.environmentMap = null;
        }

        if(this.specularMap != null) {
            this.specularMap.dispose();
            this.specularMap = null;
        }

        if(this.brdfLut != null) {
            this.brdfLut.dispose();
            this.brdfLut = null;
        }

        if(this.skybox != null) {
            this.skybox.dispose();
            this.skybox = null;
        }
    }
}
