/*
 * Handle for one rendered glTF scene; its methods post work onto the RDGdxRenderManager queue
 * instead of touching the GLTFContext directly. loadScene must come first: it records the manager
 * and listener, and every later method does nothing while the manager is null. The queued load
 * builds the context, reports success or failure to the listener and registers the context with
 * the manager. Each later setter runs on the queue and is skipped if no context exists when its
 * task runs.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;

public class RDGdxRender {
    private static final String TAG = "RDGdxRender";

    /**
     * Event ids passed to the manager queue with each task; EVENT_LOAD also tags the load result
     * sent to the listener.
     */
    private final static int EVENT_SET_PATH = 100;
    private final static int EVENT_LOAD = 101;
    private final static int EVENT_DESTROY = 102;
    private final static int EVENT_UPDATE = 103;
    private final static int EVENT_SET_PARAM = 104;


    private RDGdxNotify.LibGdxInstanceListen instanceListener = null;

    /**
     * Stays -1 until a load succeeds, and a reload sets it back to -1 when the previous context is
     * released.
     */
    private int sceneId = -1;
    private GLTFContext context = null;

    private RDGdxRenderManager manager = null;

    private String instanceName = "";

    public RDGdxRender(String name) {
        this.instanceName = name;
    }
    
    /**
     * Returns -1 for a null manager or listener, otherwise 0 at once; the load result arrives
     * later through notifyMsg, as 0 on success or -1 on failure.
     */
    public int loadScene(final RDGdxRenderManager manager, final String path, RDGdxNotify.LibGdxInstanceListen listener) 
    {
    	if (manager == null)
    		return -1;

        if (listener == null)
            return -1;
        this.manager = manager;
        this.instanceListener = listener;

        manager.AsyncQueueEvent(EVENT_LOAD, new Runnable() {
            @Override
            public void run() {
            	int ret = 0;
            	
                // The loading flag makes requestRender(true) refuse to render until this task
                // clears it at the end, on success and on failure.
                manager.setLoading(true);
                // A second loadScene releases the earlier context and unregisters it from the
                // manager before building the new one.
                if (context != null) {
                    context.release();
                    manager.removeContext(context);
                    sceneId = -1;
                }
                context = new GLTFContext();
                
                // Data requests from the context are forwarded to getDetectInfo of the listener
                // given to RDGdxRenderManager.initialize.
                ret = context.init(new RDEngineListen() {
					
					@Override
					public byte[] requestData(int type) {
						return manager.getManagerListener().getDetectInfo(type);
					}
				}, true);
                
                // If either step fails, the context is released and nulled, so the setters below
                // skip it and the failure falls through to the error notice.
                if (ret < 0) {
                	context.release();
                    context = null;
                    if (Gdx.app != null) Gdx.app.error(TAG, "init error");
                }
                else {
                	ret = context.loadSceneManager(path);
                	if (ret < 0) {
                    	context.release();
                        context = null;
                        if (Gdx.app != null) Gdx.app.error(TAG, "loadSceneManager error");
                    }
                	else {
                		sceneId = context.getSceneId();

                        // Success is announced before addContext, so the context joins the
                        // manager's render list only after the listener has been told.
                        instanceListener.notifyMsg(instanceName, EVENT_LOAD, 0, "Load Success");
                        manager.addContext(context);
                	}
                }

                if (ret < 0) {
                    instanceListener.notifyMsg(instanceName, EVENT_LOAD, -1, "Load Error");
                }

                manager.setLoading(false);
            }
        });

        return 0;
    }
    
    public int getSceneId() {
    	return sceneId;
    }

    /**
     * A scene id of 0 counts as not loaded, as does the initial -1.
     */
    public boolean isLoaded() { return sceneId > 0; }
    
    public void destroyContext() 
    {
    	if (manager != null) {
    		// Queued with SyncQueueEvent, where the other calls use AsyncQueueEvent.
    		manager.SyncQueueEvent(EVENT_DESTROY, new Runnable() {
    			@Override
    			public void run() {
    				if (context != null) {
    		    		context.release();
    		    		manager.removeContext(context);
    		    		context = null;
    		        }
    			}
    		});
    	}
    }

    public void renderFrame()
    {
    	if (manager != null) {
	        // The argument is captured in a final local for the queued task, and context is
	        // checked when the task runs, not when it is queued.
	        manager.AsyncQueueEvent(EVENT_UPDATE, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.renderFrame();
	            }
	        });
    	}
    }
    
    public void setDeltaTime(final float deltaTime) 
    {
    	if (manager != null) {
	        manager.AsyncQueueEvent(EVENT_UPDATE, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setDeltaTime(deltaTime);
	            }
	        });
    	}
    }
    
    public void setTimeScale(final float scale) 
    {
    	if (manager != null) {
	        manager.AsyncQueueEvent(EVENT_UPDATE, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setTimeScale(scale);
	            }
	        });
    	}
    }
    
    public void setPaused(final boolean paused)
    {
    	if (manager != null) {
	        manager.AsyncQueueEvent(EVENT_UPDATE, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setPaused(paused);
	            }
	        });
    	}
    }
    
    public void setParam(final int paramId, final float value)
    {
    	if (manager != null) {
	        manager.AsyncQueueEvent(EVENT_SET_PARAM, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setParam(paramId, value);
	            }
	        });
    	}
    }
    
    public void setScenePath(final String scenePath)
    {
    	if (manager != null) { 
	        manager.AsyncQueueEvent(EVENT_SET_PATH, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setScenePath(scenePath);
	            }
	        });
    	}
    }
    
    public void setCameraZoom(final float zoom)
    {
    	if (manager != null) {
	        manager.AsyncQueueEvent(EVENT_UPDATE, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setCameraZoom(zoom);
	            }
	        });
    	}
    }

    public void setCameraAngle(final float angle) {
    	if (manager != null) {
	        manager.AsyncQueueEvent(EVENT_UPDATE, new Runnable() {
	            @Override
	            public void run() {
	                if (context != null)
	                    context.setCameraAngle(angle);
	            }
	        });
    	}
    }

}
