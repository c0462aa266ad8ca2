/*
 * Finds a common capture start time by remembering the first accepted audio timestamp and the
 * first accepted video timestamp and taking the earlier of the two. set_cap_time feeds timestamps
 * in, get_cap_time reads the result, and reset clears everything for a new capture. All three
 * methods synchronize on the instance.
 */
package com.seldavel;

import com.nativecore.utils.LogDebug;

public class CapSyncTime
{
    private static final String TAG = "CapSyncTime";
    
    public static final int VIDEO_SYNC = 0;
    public static final int AUDIO_SYNC = 1;
    
    private long m_nCapFirstTime = 0;
    private long m_nCapVid = 0;
    private long m_nCapAud = 0;
    private boolean m_bIsFirstCapAud = false;
    private boolean m_bIsFirstCapVid = false;
    
    private Object m_capSync = new Object();
    
    /**
     * Returns -1 until both an audio time and a video time have been accepted.
     */
    public synchronized long get_cap_time()
    {
        if(m_bIsFirstCapVid&&m_bIsFirstCapAud)
        {
            return m_nCapFirstTime;
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * Clears the times and then drops the inner lock object.
     */
    public int release()
    {
        reset();
        m_capSync = null;
        return 0;
    }

    public synchronized int reset()
    {
        m_nCapFirstTime = 0;
        m_nCapVid = 0;
        m_nCapAud = 0;
        m_bIsFirstCapAud = false;
        m_bIsFirstCapVid = false;
        return 0;
    }
    
    /**
     * Once both first times are known, every call returns 0 with no change until reset. Audio with
     * nFlags 1 and video without bit 8 in nFlags are skipped. For example, audio 5000 followed by
     * video 4800 gives a first time of 4800; when the two times are equal, the video value is
     * used.
     */
    public synchronized int set_cap_time(long nTime,int nFormatType,int nFlags)
    {
        if(!m_bIsFirstCapVid||!m_bIsFirstCapAud)//2种之一不准，就不准
        {
            if(nFormatType == AUDIO_SYNC)
            {
                if(nFlags == 1)
                {
                    LogDebug.i(TAG,"audio header return");
                    return 0;//header
                }
                if(!m_bIsFirstCapAud)
                {
                    m_nCapAud = nTime;
                    m_bIsFirstCapAud = true;
                }
            }
            else if(nFormatType == VIDEO_SYNC)
            {
                if((nFlags&8)==0)
                {
                    LogDebug.i(TAG,"video header return");
                    return 0;
                }
                if(!m_bIsFirstCapVid)
                {
                    m_nCapVid = nTime;
                    m_bIsFirstCapVid = true;
                }
            }
            synchronized(m_capSync)
            {
                if(m_bIsFirstCapAud&&m_bIsFirstCapVid)
                {
                    if(m_nCapVid>m_nCapAud)
                    {
                        m_nCapFirstTime = m_nCapAud;
                    }
                    else
                    {
                        m_nCapFirstTime = m_nCapVid;
                    }
                    
                    LogDebug.i(TAG,"first cap time aud "+m_nCapAud+" vid "+m_nCapVid+" firstTime "+m_nCapFirstTime);
                }
            }
        }
        return 0;
    }

}
