/*
 * A glTF scene instance that carries a base transform from the editor and lets callers offset it,
 * while per-frame face data is fed into it. loadSubInfo is the setup call: it fixes the initial
 * position, rotation and scale, sets the feature flags, and loads texture animation and expression
 * configs from the given directory when they exist. Every translate, rotate and scale call starts
 * again from the initial values, so offsets replace each other rather than adding up, and then
 * updateSceneTransform runs. Each frame, RDEntityMgr calls updateAnimation and then dispatchData
 * with face mesh (type 1) or expression (type 3) buffers, which take effect only when the matching
 * flag is on.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.welsatix.ogre.edit.EDTransformInfo;
import com.welsatix.utils.MTFileUtils;

import net.melraro.gdxImpl.express.RDExpressionProcess;
import net.melraro.gltf.scene3d.scene.Scene;
import net.melraro.gltf.scene3d.scene.SceneAsset;
import net.melraro.gltf.scene3d.scene.SceneManager;
import net.melraro.physical.PTEntity;
import net.melraro.physical.PTNativeWorld;
import net.melraro.proto.FacemeshProto;
import net.melraro.proto.VectorProto;

public class RDEntity extends Scene
{
	private static final String TAG = "RDEntity";
	
	private SceneManager m_sceneManager;
	
	// 物理效果
	private PTEntity m_physicsEntity;
	
	/**
	 * Base transform, decomposed from the editor matrix in applyTransform; resetTransform and
	 * every offset method start from these three values.
	 */
	private Vector3 m_initialPosition = new Vector3(0, 0, 0);
	private Quaternion m_initialRotation = new Quaternion();
	private Vector3 m_initialScale = new Vector3(1, 1, 1);
	
	// 计算矩阵
	private Matrix4 m_transformMatrix = new Matrix4();
	/**
	 * Current transform, rebuilt from the initial values plus the latest offset before
	 * updateSceneTransform runs.
	 */
	private Vector3 m_position = new Vector3(0, 0, 0);
	private Quaternion m_rotation = new Quaternion();
	private Vector3 m_scale = new Vector3(1, 1, 1);
	
	private SceneAsset m_sceneAsset = null;

	private RDExpressionProcess m_expressionProcess = null;

	/**
	 * Scratch storage for applyFaceMesh, reused across frames: m_matrix receives the 16 floats of
	 * each message and m_faceMatrix holds the product.
	 */
	private Matrix4 m_faceMatrix = new Matrix4();
	private float[] m_matrix = new float[16];
	
	private Vector3 m_scale_f = new Vector3(0, 0, 0);
	private Vector3 m_scale_one = new Vector3(1, 1, 1);
	private Quaternion m_rotation_identity = new Quaternion();
	
	// 纹理动画
	private RDTextureAnimateManager m_animateManager = null;
	
	// 子特性开关
	private boolean m_enabledFaceMesh = false;
	/**
	 * Set by loadSubInfo from GXSceneSubInfo (the expression flag depends on whether
	 * expression.config exists); RDEntityMgr.collectTypes reads these flags to decide which data
	 * types to request each frame.
	 */
	private boolean m_enabledMatrix = false;
	private boolean m_enabledExpression = false;
	private boolean m_enabledCameraSync = false;
	/**
	 * Nothing in this class reads m_visible apart from isVisible; it only changes which data types
	 * RDEntityMgr requests.
	 */
	private boolean m_visible = false;

    /**
     * Starts with an identity editor matrix, so applyFaceMesh multiplies by identity if
     * loadSubInfo has not run yet.
     */
    public RDEntity(SceneAsset asset)
    {
        super(asset.c);
        
        m_sceneAsset = asset;

        m_transformMatrix.idt();
    }

    private void setVisible(boolean visible) {
        m_visible = visible;
    }
    
    private void applyTransform(EDTransformInfo transform)
    {
    	// Composes the editor's translation, rotation quaternion and scale into one matrix.
    	m_transformMatrix.set(new Vector3(transform.getPx(), transform.getPy(), transform.getPz()),
                new Quaternion(transform.getRx(), transform.getRy(), transform.getRz(), transform.getRw()),
                new Vector3(transform.getSx(), transform.getSy(), transform.getSz()));
		m_transformMatrix.C(a.e);
		a.e.a0(m_transformMatrix);
		// Decomposes the matrix back into the initial values; getRotation is asked to normalize
		// the axes so a scaled matrix still gives a unit rotation. The current values are then set
		// equal to them, so the entity starts with no offset.
		m_transformMatrix.getTranslation(m_initialPosition);
		m_transformMatrix.getRotation(m_initialRotation, true);
		m_transformMatrix.getScale(m_initialScale);
		m_position.set(m_initialPosition);
		m_rotation.set(m_initialRotation);
		m_scale.set(m_initialScale);
    }
    
    private void setCameraSync(boolean isCameraSync)
    {
    	m_enabledCameraSync = isCameraSync;
    }
    /**
     * Turning either flag on re-centres the camera through resetCamera; turning it off leaves the
     * camera where it is.
     */
    private void setMatrixEnabled(boolean enable)
    {
    	m_enabledMatrix = enable;
    	resetCamera();
    }

    /**
     * Returns -1 when jsonPath is missing, otherwise the manager's load result for the JSON text
     * and basePath. A manager from an earlier call is reused; on a negative result it is released
     * and dropped, so updateAnimation no longer drives texture animation.
     */
    private int loadTextureAnimate(String basePath, String jsonPath)
    {
    	int ret = 0;
    	if (RDBaseFile.isFileExist(jsonPath)) {
    		String jsondata = MTFileUtils.readFile(jsonPath);
    		if (m_animateManager == null) {
    			m_animateManager = new RDTextureAnimateManager();
    		}
    		
    		ret =  m_animateManager.load(basePath, jsondata);
    		
    		if (ret < 0) {
    			m_animateManager.release(); // 释放资源
    			m_animateManager = null;
    		}
    	} else {
    		ret = -1;
    		Gdx.app.error(TAG, "jsonPath " + jsonPath + " is not exist! ");
    	}
    	
    	return ret;
    }
	
    /**
     * The offset methods only change the current fields; this call is what makes the change take
     * effect.
     */
    private void updateSceneTransform()
    {
    	a.e.e0(m_position, m_rotation, m_scale);
    }
    
	/**
	 * Returns 0 without reading the buffer when expressions are off or no processor exists;
	 * otherwise it returns the processor's code, and RDEntityMgr.updateEntities returns a negative
	 * one at once.
	 */
	private int applyExpression(byte[] buf)
	{
		int code = 0;

		if (m_enabledExpression) {
			if (m_expressionProcess != null) {
				code = m_expressionProcess.process(buf);
				
				if (code < 0) 
					return code;
			}
		}
		
		return code;
	}
	
	/**
	 * The buffer is one serialized FacemeshProto.facemesh message, parsed once and used for both
	 * features. The result is 0 on every path, including a parse error, which is only printed.
	 */
	private int applyFaceMesh(final byte[] buf)
	{
		int code = 0;
		
		if (m_enabledFaceMesh || m_enabledMatrix)
		{
			try {
				FacemeshProto.facemesh faceMeshData = FacemeshProto.facemesh.parseFrom(buf);
			
				if (m_enabledMatrix) {
					for (int i = 0; i < 16; ++i) {
						m_matrix[i] = faceMeshData.getMatrix(i);
					}
					
					// Matrix4.set(float[]) reads the 16 values in column-major order and mul
					// post-multiplies, giving face times editor matrix: a vertex goes through
					// m_transformMatrix first and then through the face matrix.
					m_faceMatrix.set(m_matrix).mul(m_transformMatrix);
					a.e.a0(m_faceMatrix);
				}
				
				if (m_enabledFaceMesh) {
					for (Mesh mesh : a.d.d) {
						int vertexCount = mesh.getNumVertices();
						// vertexSize is in bytes, so dividing by 4 gives floats per vertex; for
						// example, position, normal and texture coordinates take 32 bytes, a
						// stride of 8. getVertexAttribute(1) looks up the libGDX Position usage,
						// and its byte offset divided by 4 is where x sits inside each vertex.
						int vertexStride = mesh.getVertexAttributes().vertexSize / 4;
						int posOffset = mesh.getVertexAttribute(1).offset / 4;

						float[] vertexData = new float[vertexCount * vertexStride];
						mesh.getVertices(vertexData);

						// messageIndex restarts at 0 for every mesh, so each mesh takes the leading vertices
						// of the message. The message needs at least as many vertices as the
						// largest mesh.
						int messageIndex = 0;
						for (int i = 0; i < vertexCount; i++) {
							// k is the float index of vertex i's x; with stride 8 and offset 0,
							// vertex 3 writes indices 24 to 26. Only x, y and z are overwritten,
							// and the other attributes keep the values read back by getVertices.
							int k = posOffset + i * vertexStride;
							VectorProto.Vector vertex = faceMeshData.getVertexs(messageIndex);
							vertexData[k + 0] = vertex.getX();
							vertexData[k + 1] = vertex.getY();
							vertexData[k + 2] = vertex.getZ();
							messageIndex++;
						}

						// The whole array is written back from index 0, since it was read in full
						// above.
						mesh.updateVertices(0, vertexData);
					}
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		
		return code;
	}
	
	/**
	 * Does nothing unless face mesh or matrix mode is on; otherwise it puts the camera at the
	 * origin facing -Z and updates it, leaving its up vector and projection as they were. It
	 * dereferences m_sceneManager, so setSceneManager must have supplied a manager before
	 * loadSubInfo turns either flag on.
	 */
	private void resetCamera()
	{
		if (m_enabledFaceMesh || m_enabledMatrix)
		{
			Camera camera = m_sceneManager.g;
		
			camera.position.x = 0.0F;
			camera.position.y = 0.0F;
			camera.position.z = 0.0F;
			camera.direction.x = 0.0F;
			camera.direction.y = 0.0F;
			camera.direction.z = -1.0F;
			camera.update();

			Gdx.app.debug(TAG, "view set identity");
		}
	}
    private void setExpressionEnabled(boolean enabled)
    {
    	m_enabledExpression = enabled;
    }
    private void setFaceMeshEnabled(boolean enabled)
    {
		m_enabledFaceMesh = enabled;
		resetCamera();
    }
    
    // 对外接口
    
    public void resetTransform()
    {
    	m_position.set(m_initialPosition);
    	m_rotation.set(m_initialRotation);
    	m_scale.set(m_initialScale);
    	
    	updateSceneTransform();
    }
    
    /**
     * The rotation is absolute with respect to the initial one, not cumulative: two calls with the
     * same argument leave the same orientation. mul post-multiplies, so the turn is about the
     * entity's own rotated Y axis.
     */
    public void rotateY(float radians)
    {
    	m_rotation.set(m_initialRotation);
    	Quaternion axisAngle = new Quaternion(new Vector3(0, 1, 0), radians);
    	m_rotation.mul(axisAngle);
    	
    	updateSceneTransform();
    }
    
    /**
     * Multiplies the initial scale, not the current one: with an initial scale of (1, 2, 1),
     * scaleBy(2) gives (2, 4, 2) however often it is called, and scaleBy(0) collapses the entity.
     */
    public void scaleBy(float scale)
    {
    	m_scale.set(m_initialScale);
    	m_scale.scl(scale);
    	
    	updateSceneTransform();
    }
    
    /**
     * Returns 0 without doing anything when a physics entity already exists, -1 when no world is
     * given, and otherwise the result of PTEntity.create. startPhysics and stopPhysics do nothing
     * until this has created the entity.
     */
    public int createPhysics(PTNativeWorld ptWorld, String config)
    {
    	if (m_physicsEntity != null)
    		return 0;
    	
    	if (ptWorld == null)
    		return -1;
    	
    	m_physicsEntity = new PTEntity();
    	
    	return m_physicsEntity.create(ptWorld, a, config);
    }
    
    /**
     * Each translate method restarts from the initial position, so it also drops the offsets of
     * the others: translateXY(1, 2) followed by translateX(3) leaves the entity at the initial
     * position plus (3, 0, 0).
     */
    public void translateX(float dx)
    {
    	m_position.set(m_initialPosition);
    	m_position.x += dx;
    	
    	updateSceneTransform();
    }
    
    public void translateXY(float dx, float dy)
    {
    	m_position.set(m_initialPosition);
    	m_position.x += dx;
    	m_position.y += dy;
    	
    	updateSceneTransform();
    }
    
    public void translateY(float dy)
    {
    	m_position.set(m_initialPosition);
    	m_position.y += dy;
    	
    	updateSceneTransform();
    }
    
    public void startPhysics()
    {
    	if (m_physicsEntity != null)
    	{
    		m_physicsEntity.start();
    	}
    }
    
    public void stopPhysics()
    {
    	if (m_physicsEntity != null)
    	{
    		m_physicsEntity.stop();
    	}
    }
   
    // 根据数据类型回传数据
    public int dispatchData(int dataType, byte[] data)
    {
    	int res = 0;
    	
        // Type 1 carries face mesh or matrix data and type 3 carries expression data; any other
        // type, including the type 2 that RDEntityMgr requests for visible entities, is ignored
        // and yields 0.
        switch (dataType) {
            case 1:
                res = applyFaceMesh(data);
                break;
            case 3:
            	res = applyExpression(data);
            	break;
            default:
                break;
        }
        
        return res;
    }
    
    public void updateAnimation(float deltaTime)
    {
    	// 同步摄像头
    	if (m_enabledCameraSync) {
    		a.e.a0(m_sceneManager.g.g);

            if(a.e.h() == 0) {
                if(a.e.a[10] == 0) {
                    a.e.a[10] = 0.0001f;
                }
            }
    	}
    	
    	// Texture animation advances by deltaTime only while a manager survived
    	// loadTextureAnimate.
    	if (m_animateManager != null) {
    		m_animateManager.update(a, deltaTime);	
    	}
    }

    /**
     * Steps run in order, and the first negative code ends the call: a texture animation failure
     * returns before expression.config is checked, so the expression flag keeps its earlier value.
     * A missing texani.config is not an error, and a missing expression.config only turns
     * expressions off.
     */
    public int loadSubInfo(String jsonPath, GXSceneSubInfo info)
	{
		int code = 0;
		String path = null;
		
		// 应用编辑模式下场景信息
		applyTransform(info.getTransformInfo());
		
		// 应用特性配置
		setCameraSync(info.isCameraSync());
		// Both setters can reposition the camera, so m_sceneManager must already be set (see
		// resetCamera).
		setFaceMeshEnabled(info.isFaceMeshEnabled());
		setMatrixEnabled(info.isMatrixEnabled());
		setVisible(info.isVisible());

        path = RDBaseFile.joinPath(jsonPath, "texani.config");
		if (RDBaseFile.isFileExist(path)) {
			code = loadTextureAnimate(jsonPath, path);
			if (code < 0) {
				Gdx.app.error(TAG, "priSetTextureAnimate error");
				return code;
			}
		}

		path = RDBaseFile.joinPath(jsonPath, "expression.config");
		boolean enabled = RDBaseFile.isFileExist(path);
        setExpressionEnabled(enabled);
        if (enabled) {
			String content = MTFileUtils.readFile(path);
            // Each call replaces any earlier processor; the flag was already set from the file's
            // existence, so it stays on even when parse returns a negative code.
            m_expressionProcess = new RDExpressionProcess();
            code = m_expressionProcess.parse(content, a);
            if (code < 0) {
                Gdx.app.error(TAG, "m_expressProc parse error");
                return code;
            }
        }

		return code;
	}

    /**
     * Releases and nulls the physics entity and the texture animation manager, so a second call
     * does nothing and createPhysics can build a new entity afterwards.
     */
    public void releaseResources()
    {
    	if (m_physicsEntity != null) {
    		m_physicsEntity.release();
    		m_physicsEntity = null;
    	}
    	if (m_animateManager != null)
    	{
    		m_animateManager.release();
    		m_animateManager = null;
    	}
    }
    
    /**
     * 获取isExpressionEnabled
     */
    public boolean isExpressionEnabled()
    {
        return m_enabledExpression;
    }

    /**
     * 获取isFaceMeshEnabled
     */
    public boolean isFaceMeshEnabled()
    {
        return m_enabledFaceMesh;
    }

	public boolean isVisible() {
		return m_visible;
	}

	public boolean isCameraSync() {
		return m_enabledCameraSync;
	}

	public boolean isMatrixEnabled() {
		return m_enabledMatrix;
	}

	/**
	 * Stores the argument even when it is null and then returns -1; later resetCamera calls need a
	 * non-null manager.
	 */
	public int setSceneManager(SceneManager sceneManager)
	{
		m_sceneManager = sceneManager;
		
		if (m_sceneManager == null) {
			return -1;
		}
		
		return 0;
	}

    public int onCommand(String eventName)
    {
    	// eventName is not read, and every event returns 0.
    	int res = 0;
    	
    	return res;
    }
}
