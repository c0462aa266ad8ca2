/*
 * Creates an encoder through CreateFactory, configures and starts it, then runs EncEsThread to
 * call encode in a loop, so output is drained in the background. Callers draw into getSurface
 * after init, call set_eof to finish, and call release to stop the thread before the encoder is
 * torn down.
 */
package com.hw.filter;

import android.view.Surface;

import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

public class HWEncode {
    private final static String TAG = "HWEncode";
    private BaseEncoder m_encode = null;
    private Surface m_surface = null;
    private video_cap_interf m_inter = null;

    /**
     * Acts on encode's return codes. A negative value reports onErr and keeps looping, 1 marks end
     * of stream and exits, and 3 sleeps 5 ms before polling again.
     */
    public class EncEsThread extends Thread {
        /**
         * Volatile so that init's spin-wait sees run start and run sees the quit request from
         * join_enc.
         */
        private volatile boolean m_bStart = false;
        private volatile boolean m_bIsQuit = false;
        BaseEncoder m_encode = null;
        video_cap_interf m_interf = null;
        private boolean m_bIsEof = false;

        public boolean is_eof() {
            return this.m_bIsEof;
        }

        public EncEsThread(BaseEncoder encode, video_cap_interf interf) {
            this.m_encode = encode;
            this.m_interf = interf;
        }

        public boolean is_start() {
            return this.m_bStart;
        }

        public void join_enc() {
            this.m_bIsQuit = true;
        }

        @Override
        public void run() {
            this.m_bStart = true;
            while (!this.m_bIsQuit) {
                int nRet = this.m_encode.encode();
                if (nRet < 0) {
                    if (this.m_interf != null) {
                        this.m_interf.onErr(nRet);
                    }
                } else if (nRet == 1) {
                    this.m_bIsEof = true;
                    return;
                } else if (nRet == 3) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    private EncEsThread m_thread = null;

    public Surface getSurface() {
        if (this.m_encode == null) {
            return null;
        }
        this.m_surface = this.m_encode.getInputSurface();
        return this.m_surface;
    }

    /**
     * Returns the encoder's init result, or -1 if no encoder was created. Parameters are stored
     * before init because init reads them. Waits until the thread is running before returning.
     */
    public int init(video_cap_interf listen, int nWidth, int nHeight, int nBitRate, int nFrameRate, int nKeyVal, int nType) {
        this.m_encode = CreateFactory.get_encode(0, 0, nType);
        if (this.m_encode == null) {
            return -1;
        }
        this.m_encode.tras_enc_param(nWidth, nHeight, nBitRate, nFrameRate, nKeyVal);
        this.m_encode.set_listen(listen);
        this.m_encode.start_record();
        int nRet = this.m_encode.init();
        if (nRet < 0) {
            return nRet;
        }
        this.m_thread = new EncEsThread(this.m_encode, listen);
        this.m_thread.start();
        while (!this.m_thread.is_start()) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return nRet;
            }
        }
        return nRet;
    }

    public int release() {
        if (this.m_thread != null) {
            try {
                // join_enc asks the loop to stop, and interrupt cuts short a 5 ms sleep, after
                // which run returns. join then waits for the thread, so encode cannot race the
                // encoder release below.
                this.m_thread.join_enc();
                this.m_thread.interrupt();
                this.m_thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.m_encode != null) {
            this.m_encode.release();
            this.m_encode = null;
        }
        if (this.m_surface != null) {
            this.m_surface.release();
            this.m_surface = null;
        }
        return 0;
    }

    /**
     * Returns null until the encoder has built its header from the output format.
     */
    public ByteBuffer get_vid_extra() {
        if (this.m_encode == null) {
            return null;
        }
        return this.m_encode.get_vid_extra();
    }

    public void set_eof() {
        if (this.m_encode != null) {
            this.m_encode.set_eof();
        }
    }

    public int adjust_bitrate(int targetBitrate) {
        if (this.m_encode != null) {
            return this.m_encode.adjust_bitrate(targetBitrate);
        }
        return -1;
    }
}
