/*
 * Runs a hardware transcode pipeline: a decoder renders frames into a Surface backed by a
 * SurfaceTexture, a shader draws each frame into an EGL window surface wrapping the encoder's
 * input, and the encoder then drains what was drawn. HWListen carries the create, proc and destroy
 * steps and is handed to a native method by SethwListener. The SurfaceTexture is created and
 * released through messages to Handle_proc, the handler built once the worker pool has run
 * RegistInterf.regist. Its frame callback sets m_is_avai under objsync, and the proc step polls
 * and clears that flag before each draw.
 */
package com.hw.ctrl;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.ixnovia.player.AbstractHW;
import com.hw.filter.BaseDecoder;
import com.hw.filter.BaseEncoder;
import com.hw.filter.CreateFactory;
import com.hw.filter.DecodeCache;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.hw.watermark.CycleBlur;
import com.interf.HwTrasInterf;
import com.nativecore.utils.LogDebug;
import com.shader.BaseShader;
import com.utils.thread.threadinterf;
import com.utils.thread.threadpool;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HwTrasCtrl extends AbstractHW {
	private final static String TAG = "HwTrasCtrl";
	/**
	 * Set by init and cleared by release; create, proc, destroy and SethwListener all go through
	 * it.
	 */
	private HWListen m_listen = null;//local HWTrasInterf listen

	private WindowSurface mEncoderSurface = null;//surface of encoder
	private SurfaceTexture m_surTextrue = null;//decoder
	private Surface m_surface = null;//decoder OutPut surface
	
	private int mEncoderType = 0;//encode type
	private int mItemIdx = 0;//the windows index
	private EglCore mEglCore = null;
	private BaseShader m_baseShader = null;
	private BaseDecoder m_decode = null;
	private BaseEncoder m_encode = null;
	private DecodeCache m_dec_cache = null;

	/**
	 * Lock shared by onFrameAvailable, which sets m_is_avai, and stx_is_avail, which reads and
	 * clears it.
	 */
	private Object objsync = new Object();
	private boolean m_is_avai = false;	
	private threadpool m_threadpool = null;
	/**
	 * Counts frames swapped into the encoder surface; HwTrasProc calls encode only once it is
	 * above zero.
	 */
	private int m_avaicnt = 0;

	private static final int CREATE_SURFACETEXTURE = 1;
	private static final int RELEASE_SURFACETEXTURE = 2;

	//the add below need in the decoder
	private int nMine = 0;
	private int nDecWidth = 0;
	private int nDecHeight = 0;
	private int nExtraSize = 0;
	private int nSpsSize = 0;
	private int nPpsSize = 0;
	/**
	 * When 1, DrawProc times frames by the decode cache's destination times instead of drawing
	 * once at the decoder pts.
	 */
	private int bFbrConst = 0;	
	//encode param
	private int nEncWidth = 0;
	private int nEncHeight = 0;
	private int nEncBitsRate = 0;
	private int nEncFrameRate = 0;
	private int nEncKeyVal = 0;//default
	//Encode Jni
	private native int SetHWTrasListen(HWListen listen);
	private int bIsImgBlur = 0, bIsWater = 0;//blur watermark param
	private int nLogoCnt = 0;

	private Handle_proc m_handler = null;//thread handler
	private RegistInterf m_regist = null;
	
	private CycleBlur m_cycleblur = null;
	private int m_texture_id = 0;//the decoder directto the texture id

	/**
	 * Holds the end-of-stream state: decoder eof arms m_bIsEncProc, the next step marks the
	 * encoder eof, and encode returning 1 sets m_bIsTotalEof. The controller is held weakly, so
	 * the listener does not keep it reachable.
	 */
	private class HWListen implements HwTrasInterf{
		boolean m_bIsDecEof = false;//decode is eof
		boolean m_bIsEncProc = false;//the blur watermark which need encode more frame
		boolean m_bIsTotalEof = false;//encode is eof, then exit
		WeakReference<HwTrasCtrl> m_reference = null;//weakreference the HwTrasCtrl
		private long m_end_time = 0;

		public HWListen(HwTrasCtrl ctrl){
			m_reference = new WeakReference<HwTrasCtrl>(ctrl);	
		}
		@Override
		public int HwTrasCreate(int dec_type, int enc_type) {
			HwTrasCtrl ctrl = m_reference.get();
			if (null == ctrl)
				return -1;

			int ret = ctrl.create_egl();
			if (ret < 0)
				return ret;

			ret = ctrl.create_encoder(enc_type);
			if (ret < 0)
				return ret;

			ret = ctrl.create_texture();
			if (ret < 0)
				return ret;

			ret = ctrl.create_decoder(dec_type);
			return ret;
		}

		@Override
		public int HwTrasDetroy() {

			if (m_decode != null){
				m_decode.release();
				m_decode = null;
			}
			if (m_surface != null){
				m_surface.release();
				m_surface = null;
			}
			if (m_handler != null)
				m_handler.release_surface();
			if (m_threadpool != null) {
				if (m_handler != null) {
					m_threadpool.un_regist(m_handler);
					m_handler = null;
				}
				try {
					m_threadpool.stop_thread();
					m_threadpool.interrupt();
					m_threadpool.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				m_threadpool = null;
			}

			if (m_encode != null) {
				m_encode.release();
				m_encode = null;
			}
			if (m_baseShader != null) {
				m_baseShader.release();
				m_baseShader = null;
			}
			if (mEncoderSurface != null){
				mEncoderSurface.release();
				mEncoderSurface = null;
			}
			
			if (mEglCore != null){
				mEglCore.release();
				mEglCore = null;
			}

			return 0;
		}

		@Override
		public int HwTrasProc(int nspeed) {
			if (m_bIsTotalEof)
				return 1;

			int ab_ret = 0;

			// A result of 1 from encode means the encoder has finished, and every later call
			// returns 1.
			if (m_avaicnt > 0){
				ab_ret = m_encode.encode();
				if (ab_ret < 0)
					return ab_ret;

				if (ab_ret == 1)
					m_bIsTotalEof = true;
			}

			if (m_bIsEncProc){
				ab_ret = end_proc();
				if (ab_ret == 1){
					m_encode.set_eof();
					m_bIsEncProc = false;
					long end_diff = System.currentTimeMillis()-m_end_time;
					LogDebug.i(TAG, "20160531 blur eof diff "+end_diff);
					ab_ret = 0;
				}
			}
			
			// Once the decoder has hit eof no more decoding happens, and the end-processing
			// result, reset to 0, is returned.
			if (m_bIsDecEof)
				return ab_ret;

			int nRet = m_decode.decode();
			// Negative results and 3 go back to the caller as they are. 18 does nothing and
			// returns 0, 6 waits for the frame and draws it, 1 marks decoder eof, and any other
			// value is returned unchanged.
			if (nRet < 0 || nRet == 3)
				return nRet;

			switch (nRet){
			case 18:
				break;
				/*wait for deliver the buffer to the shader*/
			case 6:
				long base_time = System.currentTimeMillis();
				// Polls every 1 ms until the frame callback has fired. Because stx_is_avail clears
				// the flag, each callback allows exactly one draw; an interrupt ends the wait and
				// draws anyway.
				while (true){
					if (stx_is_avail() == true) break;
					try {
						Thread curThread = Thread.currentThread();
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				/*deliver the decode frame to the shader*/
				base_time = System.currentTimeMillis();
				nRet = DrawProc(m_decode.get_pts());
				if (nRet < 0)
					return nRet;

				break;
			case 1:
				// Arms end processing: the next call runs end_proc and, on 1, calls set_eof on the
				// encoder.
				m_bIsDecEof = true;
				m_bIsEncProc = true;
				m_end_time = System.currentTimeMillis();
				LogDebug.i(TAG, "20160531 hw tras decode proc eof");
				break;
			default:
				return nRet;
			}
			return 0;
		}
		
		/**
		 * Returns 1, so the encoder is marked eof on the first step after decoder eof.
		 */
		private int end_proc(){
			return 1;
		}
	};

	//RegIsterThread
	private class RegistInterf implements threadinterf{
		/**
		 * Set by regist only after m_handler exists; create_pool polls it so m_handler can be used
		 * at once.
		 */
		private boolean m_bIsRegist = false;
		public boolean is_regist(){
			return m_bIsRegist;
		}

		@Override
		public int regist() {
			int nRet = 0;

			m_handler = new Handle_proc();
			if (null == m_handler){
				nRet = -1;
				return nRet;
			}
			m_bIsRegist = true;
			return nRet;
		}
	};
	
	//似乎handle只是起到了创建SurfaceTexture和SurfaceTexture onFrame回调
	@SuppressLint("HandlerLeak")
	private class Handle_proc extends Handler implements SurfaceTexture.OnFrameAvailableListener{
		/**
		 * Volatile because handleMessage sets these flags while create_surface and release_surface
		 * poll them from the calling thread.
		 */
		private volatile boolean m_bIsCreated = false;
		private volatile boolean m_bIsReleased = false;

		public Handle_proc(){

		}
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what){
			case CREATE_SURFACETEXTURE:
				// arg1 carries the shader's texture id; the SurfaceTexture and its frame listener
				// are created in this handler's message processing.
				m_surTextrue = new SurfaceTexture(msg.arg1);
				if (m_surTextrue == null)
					return;

				m_surTextrue.setOnFrameAvailableListener(this);
				m_bIsCreated = true;
				break;
			case RELEASE_SURFACETEXTURE:
				if (m_surTextrue != null){
					m_surTextrue.release();
					m_surTextrue = null;
				}
				m_bIsReleased = true;
				break;
			}
		}//handleMessage

		public void create_surface(int tex){
			// Clears the field, posts the create message, then blocks in 1 ms polls until
			// handleMessage sets m_bIsCreated; an interrupt ends the wait, and get_texture may
			// then give null.
			m_surTextrue = null;
			int nwhat = CREATE_SURFACETEXTURE;
			Message msg = obtainMessage();
			msg.what = nwhat;
			msg.arg1 = tex;
			m_handler.sendMessage(msg);
			while (true){
				if (m_bIsCreated) break;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		public void release_surface(){
			// Blocks the same way until the handler thread has released the SurfaceTexture.
			m_handler.sendEmptyMessage(RELEASE_SURFACETEXTURE);
			while (true){
				if (m_bIsReleased) break;
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		@Override
		public void onFrameAvailable(SurfaceTexture surface) {
			//avai
			synchronized (objsync) {
				m_is_avai = true;
			}
		}//onFrameAvailable

		public SurfaceTexture get_texture(){
			return m_surTextrue;
		}
	};


	public HwTrasCtrl(int nIdx){
		mItemIdx = nIdx;
	}

	@Override
	public int init(){
		int nRet = 0;
		// Must run before test_create, test_proc or SethwListener, which all dereference m_listen.
		m_listen = new HWListen(this);
		if (m_listen != null)
			nRet = 0;
		else
			nRet = -1;
		return nRet;
	}

	@Override
	public int release(){
		// Only drops references; the pipeline itself is torn down by HwTrasDetroy.
		m_listen = null;
		objsync = null;
		return 0;
	}

	private int create_pool(){
		// Starts the pool thread and waits for it to start, then registers RegistInterf and waits
		// again until regist has built m_handler.
		m_threadpool = new threadpool();
		if (m_threadpool == null)
			return -1;

		m_threadpool.start();
		while (true){
			if (m_threadpool.is_started()) break;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		m_regist = new RegistInterf();
		if (m_regist == null)
			return -1;

		int nRet = m_threadpool.regist(m_regist);
		if (nRet < 0)
			return nRet;

		//wait regist
		while (true){
			if (m_regist.is_regist()) break;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		return nRet;
	}

	/*create surface for the decoder output*/
	private Surface get_surface(){
		// Chain: shader texture id, then worker pool, then SurfaceTexture bound to that id, then a
		// Surface wrapping it for decoder output. A negative id or a missing texture yields null.
		m_texture_id = m_baseShader.getTextureId();
		if (m_texture_id < 0)
			return null;

		int nRet = create_pool();
		if (nRet < 0)
			return null;

		m_handler.create_surface(m_texture_id);
		m_surTextrue = m_handler.get_texture();
		if (m_surTextrue == null)
			return null;

		m_surface = new Surface(m_surTextrue);
		return m_surface;		      
	}

	/*create the shader bin-proc-screen*/
	private int create_texture(){

		m_baseShader = new BaseShader();
		if (null == m_baseShader)
			return -1;

		int nRet = m_baseShader.init(0);
		if (nRet < 0)
			return nRet;

		m_surface = get_surface();
		if (m_surface == null)
			return -1;

		return nRet;
	}

	private int create_encoder(int enc_type){
		//the first create encode    	
		m_encode = CreateFactory.get_encode(enc_type, mItemIdx, mEncoderType);
		if (null == m_encode)
			return -1;

		m_encode.tras_enc_param(nEncWidth, nEncHeight, nEncBitsRate, nEncFrameRate, nEncKeyVal);

		int nRet = m_encode.init();
		if (nRet < 0)
			return nRet;

		m_encode.start_record();
		// Wraps the encoder's input surface in an EGL window surface, so GL draws become encoder
		// input; making it current points later GL calls at it.
		mEncoderSurface = new WindowSurface(mEglCore, m_encode.getInputSurface(), false);
		if (mEncoderSurface != null){
			nRet = mEncoderSurface.makeCurrent();
			return nRet;
		}

		return -1;
	}

	private int create_egl(){
		mEglCore = new EglCore(null, 1);
		if (mEglCore == null)
			return -1;

		return 0;
	}

	private int create_decoder(int dec_type){
		m_decode = CreateFactory.get_decode(dec_type, mItemIdx);
		if (null == m_decode)
			return -1;	

		// Stream info fields go to the decoder before create. The cache gets the encoder frame
		// rate that DrawProc's constant-rate timing reads back through it.
		m_decode.tras_dec_info(nMine, nDecWidth, nDecHeight, nExtraSize, nSpsSize, nPpsSize, bFbrConst);

		m_dec_cache = new DecodeCache();
		m_dec_cache.set_fps(nEncFrameRate);
		// the decoder renders into the SurfaceTexture-backed surface
		return m_decode.create(m_surface, m_dec_cache);
	}

	/**
	 * Sets the viewport to the encoder size and has the shader draw the texture. Only on success
	 * does it stamp dstTime times 1000 as the presentation time (33333 becomes 33333000), notify
	 * the cache, swap and count the frame.
	 */
	private int detail_draw(long dstTime){
		int nRet = 0;
		GLES20.glViewport(0, 0,m_encode.get_width(), m_encode.get_height());
		nRet = m_baseShader.proc(m_surTextrue, 0, m_texture_id, true,1.0f, 1.0f);
		if (nRet >= 0){
			mEncoderSurface.setPresentationTime(dstTime * 1000);
			m_dec_cache.after_deliver();
			
			mEncoderSurface.swapBuffers();//交换，同时渲染
			m_avaicnt += 1;
		}
		return nRet;
	}
	/*deal surface ,render, and encode*/
	private int DrawProc(long preTime){
		int nRet =  mEncoderSurface.makeCurrent();
		if (nRet < 0)
			return nRet;

		// Latches the newest decoded frame into the texture; the encoder surface must be current
		// first.
		m_surTextrue.updateTexImage();

		// Loops over destination times up to the cache time. Times at or before preTime are drawn
		// (repeating the frame); later ones are drawn only if nearer preTime than the cache time.
		// Example: preTime 100, cache 140: dst 110 gives 10 < 30 and draws, while dst 130 gives 30
		// > 10 and waits for the next frame.
		if (this.bFbrConst == 1){
			long dstTime = 0;
			long diffpre = 0;
			long diffpost = 0; 
			long cache_time = 0;			
			while (true){
				dstTime = m_dec_cache.get_dst_time();
				cache_time = m_dec_cache.get_cache_time();
				if (dstTime > cache_time)
					break;

				if (dstTime <= preTime){
					detail_draw(dstTime);
					LogDebug.i(TAG, "20170215 draw the last time"+" dstTime "+dstTime+" preTime "+preTime);
					continue;
				}

				diffpre = dstTime-preTime;
				diffpost = cache_time-dstTime;

				if (diffpre < diffpost){
					detail_draw(dstTime);
					LogDebug.i(TAG, "20170215 draw dist pre near, draw now,"+" preTime "+preTime+" dstTime "+dstTime+" postTime "+cache_time);
					continue;
				}
				else{
					LogDebug.i(TAG, "20170215 no draw dist post near, next draw, preTime "+preTime+" dstTime "+dstTime+" postTime "+cache_time);
				}

				break;
			}//while true

			// Draw results in this mode are not passed on; the step reports 0.
			nRet = 0;
		}//bFbrConst==1
		else{
			nRet = detail_draw(preTime);	
		}

		return nRet;
	}

	/*receive timer, that surFaceTexture has a pic to deliver*/
	private boolean stx_is_avail(){
		// Test-and-clear under the lock, so each frame callback is consumed once.
		synchronized (objsync) {
			if (m_is_avai){
				m_is_avai = false;
				return true;
			}
			else {
				return false;
			}
		}
	}

	public int test_create(int dec_type, int enc_type){
		// Fixed 360x640 at 30 fps is set before the create chain reads the encoder parameters.
		nEncWidth = 360;
		nEncHeight= 640;
		nEncFrameRate = 30;

		return m_listen.HwTrasCreate(dec_type, enc_type);
	}

	public void test_destory(){
		m_listen.HwTrasDetroy();
	}

	public int test_proc(){
		return m_listen.HwTrasProc(0);
	}

	@Override
	public int SethwListener() {
		if (m_listen == null)
			return -1;
		// Gives -1 when init has not run or release has cleared the listener.
		return SetHWTrasListen(m_listen);
	}

	@Override
	public int setSurface(Surface surface) {
		// The given surface is ignored; output goes only to the encoder's input surface.
		return 0;
	}
}
