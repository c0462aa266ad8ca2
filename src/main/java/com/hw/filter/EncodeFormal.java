/*
 * Drives an Android MediaCodec H.264 or HEVC encoder. The encoder reads frames from an input
 * Surface. It hands each compressed frame to a video_cap_interf listener or, when no listener is
 * set, to the native SetTrasInputInfo. Parameters go in through tras_enc_param before init. After
 * that, encode is called repeatedly to drain output, set_eof ends input and release tears
 * everything down. The codec config data from the output-format change becomes m_byteExtra, which
 * is sent once before any frame and is prefixed onto key frames.
 */
package com.hw.filter;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;

import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EncodeFormal extends BaseEncoder{
	private static final String ENCODER_H264_FILE_SUFFIX = "avc.264";
	public static final String ENCODER_H264_NAME = "video/avc";
	private static final String ENCODER_HEVC_FILE_SUFFIX = "hevc.265";
	public static final String ENCODER_HEVC_NAME = "video/hevc";
	private static final String TAG = "EncodeProc";

	private MediaCodec.BufferInfo mBufferInfo;
	private MediaCodec mEncoder;
	private MediaFormat mEncodedFormat;
	private String mEncoderName = ENCODER_H264_NAME;
	private int mEncoderType = 0; /*0.h264,1.hevc*/
	/*params*/
	private int nEncWidth = 360;
	/**
	 * These defaults are used by init unless tras_enc_param replaces them first; changing them
	 * later does not reach a codec that is already running.
	 */
	private int nEncHeight = 640;
	private int	nEncBitsRate= 1000000;
	private int nEncFrameRate = 30;
	/**
	 * Seconds between key frames; init rejects values below -1 and treats zero or below as all-key
	 * mode.
	 */
	private int nEncKeyVal = 2;
	private Surface mInputSurface;

	private video_cap_interf m_listen = null;
	/**
	 * Holds the codec config data: csd-0 then csd-1 for H.264, or csd-0 alone for HEVC. Readers
	 * rewind it afterwards, so it stays at position 0 between uses.
	 */
	private ByteBuffer m_byteExtra = null;
	private boolean m_bIsReadyExtra = false;

	private int mItemIdx = 0;
	private boolean m_bIsWriteExtra = false;
	/**
	 * Set by init when the key interval is zero or below; key_copy_extra then adds the prefix only
	 * while m_nFrameStat is still 0.
	 */
	private boolean m_bTotalKey = false;
	private int m_nFrameStat = 0;
	
	private MediaMuxer mMuxer = null;
	private int mVideoTrackIndex = -1;
	/**
	 * The muxer helpers return at once while this is false.
	 */
	private boolean m_isTestMuxer = false;
	
	/**
	 * type 1 selects HEVC and any other value selects H.264. The static m_strFile is overwritten
	 * here too, so the last instance built decides its value for all instances.
	 */
	public EncodeFormal(int idx, int type)
	{
		super();
		mItemIdx = idx;
		if(type == 1){
			mEncoderType = 1;
			mEncoderName = ENCODER_HEVC_NAME;
			m_strFile=Environment.getExternalStorageDirectory()+"/"+ENCODER_HEVC_FILE_SUFFIX;
		}else{
			mEncoderType = 0;
			mEncoderName = ENCODER_H264_NAME;
			m_strFile=Environment.getExternalStorageDirectory()+"/"+ENCODER_H264_FILE_SUFFIX;
		}
	}
	
	/**
	 * Copies the whole backing arrays of both buffers into combo, which must have room for both,
	 * then rewinds combo so it reads from position 0. Always returns 0.
	 */
	private int combine_extradata(ByteBuffer cfg1, ByteBuffer cfg2, ByteBuffer combo)
	{
		
		byte[] b1 = cfg1.array(); //sps
		combo.put(b1);
		byte[] b2 = cfg2.array(); //pps
		combo.put(b2);	
		((Buffer) combo).rewind();
		return 0;
	}

	/**
	 * Grow-only scratch space for key frames: tmp assembles the extra data followed by the frame,
	 * and buf is the direct copy that is handed on.
	 */
	class BUF_INFO
	{
		ByteBuffer buf = null;
		int nMaxSize = 0;
		byte[] tmp = null;
	}
	private ByteBuffer m_buf_data = null;
	private int m_buf_size = 0;
	private BUF_INFO m_buf_info = null;

	private int combine_extradata(ByteBuffer cfg, ByteBuffer combo)
	{
		byte[] b1 = cfg.array(); //sps
		combo.put(b1);

		
		((Buffer) combo).rewind();

		return 0;
	}
	/**
	 * Chooses what pri_write delivers. A qualifying key frame gets m_byteExtra followed by the
	 * frame; anything else passes bufSrc through unchanged. m_byteExtra must be non-null, which
	 * holds because pri_write calls this only after pri_write_extradata has succeeded.
	 */
	private int key_copy_extra(ByteBuffer bufSrc, int nSize, int nKeyStat)
	{
		if(m_buf_info == null)
		{
			int nMaxSize = 0;
			m_buf_info = new BUF_INFO();

			m_buf_info.nMaxSize = 1024;
			m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);
			m_buf_info.tmp = new byte[m_buf_info.nMaxSize];

			nMaxSize = m_buf_info.nMaxSize;
			LogDebug.i(TAG, "malloc buf info "+nMaxSize);
		}
		// Key frames (bit 0x010) get the prefix unless all-key mode is on and a frame has already
		// gone out. With an interval of 2, every key frame is prefixed; with an interval of 0,
		// only the first is.
		if((nKeyStat & 0x010) != 0 && 
			(m_bTotalKey == false || m_nFrameStat <=0))//关键帧且首发关键帧需要机型修正
		{
			int nExtraSize = m_byteExtra.capacity();
			int nRealSize = nSize + nExtraSize;
			// Example: 30 bytes of extra data plus a 1000-byte frame need 1030 bytes, which is
			// above the first 1024, so both arrays become 1030 bytes. Smaller frames later reuse
			// them.
			if(nRealSize > m_buf_info.nMaxSize)
			{
				m_buf_info.buf = null;
				m_buf_info.tmp = null;

				LogDebug.i(TAG, "realloc buf info old size "+m_buf_info.nMaxSize+" new size "+nRealSize);
				m_buf_info.nMaxSize = nRealSize;
				m_buf_info.buf = ByteBuffer.allocateDirect(m_buf_info.nMaxSize);
				m_buf_info.tmp = new byte[m_buf_info.nMaxSize];
			}
			// prepend the codec extra data to the key frame
			m_byteExtra.get(m_buf_info.tmp,0,nExtraSize);
			// Reads from bufSrc's current position, which proc set to the codec's output offset.
			bufSrc.get(m_buf_info.tmp,nExtraSize,nSize);
			m_buf_info.buf.put(m_buf_info.tmp, 0, nRealSize);


			((Buffer) m_byteExtra).rewind();
			((Buffer) bufSrc).rewind();
			((Buffer) m_buf_info.buf).rewind();
			// The size now counts the prefix. buf may be larger than the data, so readers must use
			// m_buf_size rather than its capacity.
			nSize += nExtraSize;
			m_buf_data = m_buf_info.buf;
			m_buf_size = nSize;
		}
		else
		{
			LogDebug.i(TAG,"not key frame, not copy or m_bTotalKey "+ m_bTotalKey + " bFrameStat "+m_nFrameStat);
			m_buf_data = bufSrc;
			m_buf_size = nSize;
		}
		
		
		return 0;
	}
	 
	/**
	 * Sends the extra data if it has not been sent yet, then one frame. The listener gets the
	 * prefixed payload with pts used for both timestamps. The native path gets bufSrc and the
	 * codec's size instead. On an error the frame count is not advanced.
	 */
	private int pri_write(ByteBuffer bufSrc, long pts,long dts,int nKeyStat)
	{
		int nRet;
		nRet = pri_write_extradata();
		if(nRet >=0)
		{
			LogDebug.i(TAG,"test2016 write mdat pts "+pts+" size "+mBufferInfo.size);
			key_copy_extra(bufSrc,mBufferInfo.size,nKeyStat);

			if(m_listen != null)
			{
				m_listen.onCapEs(m_buf_data, m_buf_size, pts, pts, nKeyStat);
			}
			else
			{
				nRet = SetTrasInputInfo(nKeyStat, bufSrc, mBufferInfo.size, pts, pts);
				if(nRet<0)
					return nRet;
			}
			m_nFrameStat++;			
		}
		return nRet;
	}
	/**
	 * Delivers m_byteExtra once, with flag 1 and zero timestamps. Returns 0 when it was already
	 * sent, -1 when no extra data exists yet, or the native error code. The sent flag is set only
	 * on success.
	 */
	private int pri_write_extradata()
	{
		int nRet = 0;
		if(m_byteExtra != null && m_bIsWriteExtra == false)
		{
			LogDebug.i(TAG, "test2016 write extradata size "+m_byteExtra.capacity());
			if(m_listen != null)
			{
				m_listen.onCapEs(m_byteExtra, m_byteExtra.capacity(), 0, 0, 1);
			}
			else
			{
				nRet = SetTrasInputInfo(1, m_byteExtra, m_byteExtra.capacity(), 0, 0);
				if(nRet<0)
					return nRet;
			}
			m_bIsWriteExtra = true;
		}
		else if(m_byteExtra == null)
		{
			nRet = -1;
		}
		return nRet;
	}
	
	/**
	 * Drains every output buffer that is ready now, never waiting because timeoutUs is 0. Returns
	 * 3 when no buffer is left, 1 at end of stream, and a negative value on error. Format changes
	 * and buffer-array changes loop again.
	 */
	private int proc()
	{
		long timeoutUs = 0L;
		
		long tick_start = System.currentTimeMillis();
		
		ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();

		while(true)
		{
			int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
			int nResult = -1;

			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) 
			{
				//超时
				return 3;
			}
			else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
			{
				// Indices from dequeueOutputBuffer refer to the current array, so the array must
				// be fetched again here.
				outputBuffers = mEncoder.getOutputBuffers();
			} 
			else if(encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) 
			{

				mEncodedFormat = mEncoder.getOutputFormat();
				LogDebug.i(TAG, "test2016 output format changed: " + mEncodedFormat);
				nResult = write_header();
				if(nResult >=0 )
				{
					test_debug_write_header();
					initMuxer();
				}
				else
					return nResult;
			} 
			else if(encoderStatus >=0)
			{
				ByteBuffer encodedData = outputBuffers[encoderStatus];
				if (encodedData == null)
				{
					return -1;
				}
			
				// Config buffers get size 0, so they are still released below but never delivered;
				// the header comes from the output format instead.
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) 
				{
					LogDebug.e(TAG, "test2016 ignoring BUFFER_FLAG_CODEC_CONFIG");
					mBufferInfo.size = 0;
				}

				if (mBufferInfo.size != 0)
				{
					// 0x008 marks a frame and key frames add 0x010, giving 0x018 for a key frame.
					int nKeyStat = 0x008;
					((Buffer) encodedData).position(mBufferInfo.offset);
					((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);

					if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)
						nKeyStat |= 0x010;

					// Converts microseconds to milliseconds, truncating: 33366 becomes 33.
					long pts = mBufferInfo.presentationTimeUs/1000;
					
					nResult = pri_write(encodedData, pts, pts, nKeyStat);
					if(nResult < 0)
					{
						// The buffer goes back to the codec even when delivery fails.
						mEncoder.releaseOutputBuffer(encoderStatus, false);
						return nResult;
					}
					test_debug_write_mdat(encodedData);
					writeMuxer(encodedData);
				}
				
				mEncoder.releaseOutputBuffer(encoderStatus, false);

				// This flag appears after set_eof. The listener is told, and returning 1 stops the
				// caller's loop.
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) 
				{
					LogDebug.w(TAG, "test2016 encode end of stream");
					if(m_listen!= null)
						m_listen.onEof();
					return 1;
				}
			}
			else
			{
				return -1;
			}
		}
	}
	
	/**
	 * Reads mBufferInfo, so it must run before releaseOutputBuffer and after initMuxer has added
	 * the track.
	 */
	private void writeMuxer(ByteBuffer encodedData) 
	{
		if(!m_isTestMuxer)
		{
			return;
		}
		if (encodedData != null) 
		{
			((Buffer) encodedData).position(mBufferInfo.offset);
			((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
			mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
			LogDebug.i(TAG, "sent " + mBufferInfo.size + " bytes to muxer...pts "+mBufferInfo.presentationTimeUs);
		}
	}
	
	/**
	 * Creates the MPEG-4 muxer once, then adds a track from the current output format and starts
	 * it. If creation fails, mMuxer stays null.
	 */
	private void initMuxer() 
	{
		if(!m_isTestMuxer)
		{
			return;
		}
		if (mMuxer == null) 
		{
			String outputPath = new File("/mnt/sdcard/",
					"test." + "mp4").toString();
			try 
			{
				mMuxer = new MediaMuxer(outputPath,  MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			} 
			catch (IOException ioe) 
			{
				ioe.printStackTrace();
			}
		}
		if(mMuxer != null)
		{
			MediaFormat newFormat = mEncoder.getOutputFormat();
			LogDebug.i(TAG, "output format changed new format: "+newFormat.toString());
			mVideoTrackIndex = mMuxer.addTrack(newFormat);
			mMuxer.start();
		}
	}
	
	private void releaseMuxer() 
	{
		if(!m_isTestMuxer)
		{
			return;
		}
		if(mMuxer != null)
		{
			mMuxer.stop();
			mMuxer.release();
			mMuxer = null;
		}
	}
	
	private int write_header(){
		int nResult = 0;
		if(mEncoderType == 0){
			nResult = write_h264_header();
		}else{
			nResult = write_hevc_header();
		}
		return nResult;
	}
	
	/**
	 * Needs both csd-0 (sps) and csd-1 (pps). Without either, it returns -1, which makes proc
	 * fail, and the old extra data stays in place. Example: a 20-byte csd-0 and an 8-byte csd-1
	 * give a 28-byte buffer.
	 */
	private int write_h264_header()
	{			
		int nResult = -1;
		
		ByteBuffer csd0 = mEncodedFormat.getByteBuffer("csd-0");
		
		if (csd0 != null)
		{
			ByteBuffer csd1 =  mEncodedFormat.getByteBuffer("csd-1");
			if (csd1 != null) 
			{
				int spslen = csd0.capacity();	//sps
				int ppslen = csd1.capacity();	//pps
				int extralen = spslen+ppslen;
				
				if (m_byteExtra != null) 
				{
					m_byteExtra = null;
				}
				m_byteExtra = ByteBuffer.allocateDirect(extralen);	
							
				if (m_byteExtra != null) 
				{	

					nResult = combine_extradata(csd0, csd1, m_byteExtra);
										
					if(nResult >= 0)
					{
						LogDebug.i(TAG, "write extra");	
							
						m_bIsReadyExtra = true;
					}
				}
			}	
		}
		return nResult;
	}
	
	/**
	 * HEVC puts all its config data in csd-0, so csd-0 is copied alone.
	 */
	private int write_hevc_header(){
		int nResult = -1;
		
		ByteBuffer csd0 = mEncodedFormat.getByteBuffer("csd-0");
		
		if (csd0 != null)
		{
				int extralen = csd0.capacity();	//sps
				if (m_byteExtra != null) 
				{
					m_byteExtra = null;
				}
				m_byteExtra = ByteBuffer.allocateDirect(extralen);	
				if (m_byteExtra != null)
				{	
					nResult = combine_extradata(csd0, m_byteExtra);
										
					if(nResult >= 0)
					{
						LogDebug.i(TAG, "write extra");						
						m_bIsReadyExtra = true;
					}
				}
		}
		return nResult;
	}
	
	@Override
	public int get_height()
	{
		return nEncHeight;
	}
	
	@Override
	public int get_width()
	{
		return nEncWidth;
	}
	
	@Override
	public void set_listen(video_cap_interf listen)
	{
		m_listen = listen;
	}
	
	@Override
	public void start_record() 
	{
		LogDebug.i(TAG,"test2016 start_record=====");
		
	}
	
	/**
	 * Returns null until the codec exists and a header has been built from its output format.
	 */
	@Override
	public ByteBuffer get_vid_extra()
	{
		ByteBuffer ret = null;
		if (mEncoder== null)
		{
			ret = null;
		}
		else if (m_bIsReadyExtra== false)
		{
			ret = null;
		}
		else
		{
			ret = m_byteExtra;
		}
		return ret;
	}
	
	/**
	 * Returns 0 once the codec is configured for Surface input and started. Returns -1 on any
	 * failure, including invalid parameters, an SDK below 18 or an exception.
	 */
	@Override
	public int	init()
	{
		int		nResult = 0;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) 
		{
			LogDebug.e(TAG, "api not support mediacodec encode sdk "+Build.VERSION.SDK_INT);
			return -1;
        }
		
		if(nEncWidth <=0 || nEncHeight<=0 || nEncBitsRate<=0 || nEncFrameRate<=0 || nEncKeyVal<-1)
		{
			LogDebug.i(TAG, "encode init param err");
			return -1;
		}

		if(nEncKeyVal <=0)
			m_bTotalKey = true;
		
		try
		{
			MediaFormat	format = MediaFormat.createVideoFormat(mEncoderName, nEncWidth, nEncHeight);
			if(format == null)
				return -1;
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_BIT_RATE, nEncBitsRate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, nEncFrameRate);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, nEncKeyVal);
			LogDebug.d(TAG, "mediacodecInstance encode hashcode "+hashCode()+" format: "+format);
			
			mBufferInfo = new MediaCodec.BufferInfo();
			if(mBufferInfo == null)
				return -1;
			mEncoder = MediaCodec.createEncoderByType(mEncoderName);
			if(mEncoder == null)
				return -1;

			// createInputSurface must come between configure and start.
			mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			mInputSurface = mEncoder.createInputSurface();
			if(mInputSurface == null)
				return -1;
			mEncoder.start();
			nResult = 0;
			LogDebug.i(TAG, "mediacodecInstance encode start success ");
		}
		catch(IllegalStateException e)
		{
			LogDebug.e(TAG, "mediacodecInstance IllegalStateException ");
			e.printStackTrace();
			nResult = -1;
		}
		catch (Exception e) 
		{
			LogDebug.e(TAG, "mediacodecInstance Exception ");
			e.printStackTrace();
			nResult = -1;
		}

		return nResult;
	}
	
	
	/**
	 * These debug hooks have empty bodies; proc calls them after each header and each frame.
	 */
	private void test_debug_write_header()
	{
		if(mEncoderType == 0){
			test_debug_write_h264_header();
		}else{
			test_debug_write_hevc_header();
		}
	}
	private void test_debug_write_h264_header()
	{
		
	}
	private void test_debug_write_hevc_header(){
		
	}
	private void test_debug_write_mdat(ByteBuffer encodedData) 
	{
		
	}
	
	/**
	 * An IllegalStateException from the codec becomes -1; other exceptions propagate to the
	 * caller.
	 */
	@Override
	public int encode()
	{
		int	nResult = 0;	
		
		try{
			nResult = proc();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
			nResult = -1;
		}
		
		return nResult;
	}
	
	/**
	 * After this call the codec emits an end-of-stream buffer, which proc turns into 1. Returns -1
	 * if the codec rejects the call, otherwise 0, even when there is no codec.
	 */
	@Override
	public int	set_eof()
	{
		int	nResult = 0;
		try{
			if (mEncoder != null)
			{
	
				mEncoder.signalEndOfInputStream();
			}
		}catch(IllegalStateException e)
		{
			nResult = -1;
			e.printStackTrace();
		}

		return nResult;
	}
	@Override
	public Surface getInputSurface()
	{
		return mInputSurface;
	}
	
	/**
	 * Needs SDK 19 and an initialized codec, otherwise returns -1. The setParameters request is
	 * not confirmed, so 0 only means it was sent.
	 */
	@Override
	public int adjust_bitrate(int bitrate)
	{
		int nResult = 0;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) 
		{
			LogDebug.e(TAG, "api not support adjust bitrate sdk "+Build.VERSION.SDK_INT);
			return -1;
        }
            
		if(mEncoder == null)
		{
			LogDebug.e(TAG, "adjust bitrate fail encoder null");
			return -1;
		}

		LogDebug.i(TAG, "adjust bitrate encoder targetBitrate "+bitrate);
		Bundle params = new Bundle();
		params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        mEncoder.setParameters(params);
		
		return nResult;
	}
	
	/**
	 * 配置编码参数
	 * @param Width 分辨率宽
	 * @param Height 分辨率高
	 * @param BitsRate 编码码率
	 * @param FrameRate 帧速
	 * @param keyVal key 间隔 
	 */
	@Override
	public int	tras_enc_param(int Width, int Height,int BitsRate, int FrameRate, int keyVal)
	{	
		// The values are only stored here; init validates and applies them.
		nEncWidth = Width;
		nEncHeight = Height;
		nEncBitsRate = BitsRate;
		nEncFrameRate = FrameRate;
		nEncKeyVal = keyVal;
		return 0;
	}
	/**
	 * Stop and release are caught separately, so a failed stop still lets release run. The muxer
	 * is released and mBufferInfo cleared even when there is no codec. Always returns 0.
	 */
	@Override
	public int release() {
		LogDebug.i(TAG, "20150716 CodecEngineDetroy ENTER");
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            LogDebug.i(TAG, "20150716 CodecEngineDetroy stop end");
            try {
                mEncoder.release();
                mEncoder = null;
                LogDebug.i(TAG, "20150716 release end");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (mInputSurface != null) {
                LogDebug.i(TAG, "20170417 mInputSurface hash " + mInputSurface.hashCode());
                mInputSurface.release();
                mInputSurface = null;
            }
            if (m_byteExtra != null) {
                m_byteExtra = null;
            }
        }
        releaseMuxer();

        mBufferInfo = null;
        LogDebug.i(TAG, "20150716 CodecEngineDetroy end");
		return 0;
	}
	
	/**
	 * Used when no listener is set; callers treat a negative result as an error.
	 */
	private native int	 SetTrasInputInfo(int nFlag, ByteBuffer buf_in, int len, long pts, long dts);


	private static final boolean m_bIsTest = false;
	static private String m_strFile = null;
	static private FileOutputStream m_outputStream;

}
