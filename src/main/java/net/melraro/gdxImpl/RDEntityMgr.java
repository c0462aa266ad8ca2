/*
 * Keeps an ordered list of RDEntity objects, passes transform and physics calls on to each of
 * them, and drives the per-frame data loop. updateEntities advances every entity's animation,
 * works out which data types any entity needs, pulls each type once from the RDEngineListen
 * listener and hands the same buffer to every entity.
 */
package net.melraro.gdxImpl;

import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RDEntityMgr
{
	private static final String TAG = "RDEntityMgr";
	
	/**
	 * Rebuilt on every updateEntities call from the entities' current flags: 1 for face mesh or
	 * matrix, 2 for visible, 3 for expression.
	 */
	private Set<Integer> m_searchDataTypes = new HashSet<Integer>();
	private ArrayList<RDEntity> m_entities = new ArrayList<RDEntity>();
	
	private RDEngineListen m_engineListener = null;

	private void collectTypes()
	{
		// 收集需要获取的数据类型
		for (RDEntity entity : m_entities) {
			if (entity.isFaceMeshEnabled() || entity.isMatrixEnabled()) {
				m_searchDataTypes.add(1);
			}
			if (entity.isVisible()) {
				m_searchDataTypes.add(2);
			}
			if (entity.isExpressionEnabled()) {
				m_searchDataTypes.add(3);
			}
		}
	}

	public void addEntity(RDEntity entity)
	{
		m_entities.add(entity);
	}
	
	public void releaseEntities()
	{
		// The list keeps the entities after release, so later calls still reach them.
		for (RDEntity entity : m_entities) {
			entity.releaseResources();
		}
	}
	
	public RDEntity getEntity(int index)
	{
		// Only the upper bound is checked; a negative index reaches ArrayList.get, which throws
		// IndexOutOfBoundsException.
		if (index < m_entities.size())
			return m_entities.get(index);
		
		return null;
	}
	
	public RDEntity findEntity(String name)
	{
		for (RDEntity entity : m_entities) {
			if (entity.j().equals(name)) {
				return entity;
			}
		}
		
		return null;
	}
	
	public ArrayList<RDEntity> getEntities()
	{
		return m_entities;
	}
	
	public int getEntityCount()
	{
		return m_entities.size();
	}
	
	public void setEngineListener(RDEngineListen listener)
	{
		m_engineListener = listener;
	}

	//开始模拟所有实体
	public void startPhysics()
	{
		for (RDEntity entity : m_entities) {
			entity.startPhysics();
		}
	}

	//停止模拟所有实体
	public void stopPhysics()
	{
		for (RDEntity entity : m_entities) {
			entity.stopPhysics();
		}
	}

	//重置所有实体的变换
	public void resetTransforms()
	{
		for (RDEntity entity : m_entities) {
			entity.resetTransform();
		}
	}
	
	public void rotateY(float radians)
	{
		for (RDEntity entity : m_entities) {
			entity.rotateY(radians);
		}
	}
	
	public void scaleBy(float scale)
	{
		for (RDEntity entity : m_entities) {
			entity.scaleBy(scale);
		}
	}
	
	public void onCommand(String eventName)
	{
		for (RDEntity entity : m_entities) {
			entity.onCommand(eventName);
		}
	}

	//沿X轴平移所有实体
	public void translateX(float dx)
	{
		for (RDEntity entity : m_entities) {
			entity.translateX(dx);
		}
	}
	
	public void translateXY(float dx, float dy)
	{
		for (RDEntity entity : m_entities) {
			entity.translateXY(dx, dy);
		}
	}

	//沿Y轴平移所有实体
	public void translateY(float dy)
	{
		for (RDEntity entity : m_entities) {
			entity.translateY(dy);
		}
	}
	
	public int updateEntities(float deltaTime) 
	{
		for (RDEntity entity : m_entities) {
			entity.updateAnimation(deltaTime);
		}
		
		int code = 0;

		m_searchDataTypes.clear();
		collectTypes();
		
		if (!m_searchDataTypes.isEmpty()) {
			// HashSet order is unspecified, so the types already dispatched before a null buffer
			// can differ between runs.
			for (Integer type : m_searchDataTypes) {
				// m_engineListener is called without a null check, so it must be set before any
				// entity enables a feature.
				byte[] buf = m_engineListener.requestData(type);
			
				// A null buffer ends the frame and skips the remaining types: 1 is returned for
				// types 1 and 2, otherwise the last dispatch code.
				if (buf == null) {
					LogDebug.i(TAG, "not get buf style is: "+ type);
					if (type == 1 || type == 2) {
						return 1;
					}
					
					return code;
				}

				for (RDEntity entity : m_entities) {
					code = entity.dispatchData(type, buf);
					// A negative code from any entity stops the frame at once, and entities after
					// it do not receive this buffer.
					if (code < 0) {
						return code;
					}
				}
			}
		}
		
		return code;
	}
}
