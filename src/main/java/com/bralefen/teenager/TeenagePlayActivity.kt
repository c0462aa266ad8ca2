/*
 * Plays a looping track passed in the intent while an avatar animates. It also handles two
 * password dialogs, each of which pauses playback. The unlock button sends an MD5-hashed password
 * to turn teen mode off and, on success, opens MainActivity. A TimeCountDownBean received on the
 * event bus opens a second dialog. A password entered there requests available time, resumes the
 * music, sets TeenagerMainAct.isUnlocked and posts the parsed OpenTeenagerBean. The bus
 * registration in initView and the player release in onDestroy must stay paired.
 */
package com.bralefen.teenager

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView

import com.engine.imageloader.FrescoImageLoader
import com.engine.logfile.HLog
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.bralefen.R
import com.bralefen.base.BaseActivityNew
import com.bralefen.base.BaseApplication
import com.bralefen.bean.MusicBean
import com.bralefen.main.MainActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.user.UserUtils
import com.bralefen.utils.LivingLog
import com.bralefen.utils.LogUtils
import com.bralefen.utils.MD5FileUtil
import com.bralefen.utils.ToastUtils
import com.bralefen.yuewan.bean.TeenagerListBean
import com.bralefen.yuewan.net.HttpNetHelper
import com.lidroid.xutils.BaseBean

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeenagePlayActivity : BaseActivityNew() {

    /**
     * Read from the intent in initData. Its owner_avatar is loaded into the animated view, and its
     * music is handed to playMusic.
     */
    private var musicData : TeenagerListBean? = null

    /**
     * Created on the first unlock click and reused afterwards. Cancelling it resumes the music
     * that showing it paused.
     */
    private var unlockDialog : TeenagerPasswordDialog? = null

    /**
     * Created on the first countdown event and reused. Its cancel does nothing, so the music stays
     * paused.
     */
    private var timeOverDialog : TeenagerPasswordDialog? = null

    /**
     * Stays null until playMusic gets a non-empty origin. The same instance is reset for each
     * track and released in onDestroy.
     */
    private var mediaPlayer : MediaPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.d1
    }

    override fun initView() {
        // Required so that onEventMainThread receives countdown events. onDestroy unregisters it.
        EventBusManager.getInstance().defaultBus.register(this)
        findViewById<Button>(R.id.N4).setOnClickListener {
            if (unlockDialog == null) {
                unlockDialog = TeenagerPasswordDialog(this, object : TeenagerPasswordDialog.OnInputPswListener {
                    // Only forwards to clickConfirm. The network request is sent from
                    // onClickFinish.
                    override fun inputPsw(psw: String?) {
                        unlockDialog?.clickConfirm()
                    }

                    override fun onClickFinish(psw: String?) {
                        psw?.let {
                            // A null or empty password sends nothing, and the dialog stays as it
                            // is.
                            if (!TextUtils.isEmpty(it)) {
                                requestTurnOffTeenMode(it)
                            }
                        }
                    }

                    override fun cancel() {
                        resumeMusic()
                    }

                })
            }
            // The texts are set again on every show because the dialog instance is reused. Music
            // pauses for as long as it is open.
            unlockDialog?.run {
                setTitle(getString(R.string.f3))
                setSubtitle(getString(R.string.Ag))
                setMessage(getString(R.string.t5))
                show()
                pauseMusic()
            }
        }
        findViewById<ImageView>(R.id.Fk).setOnClickListener {
            finish()
        }
        val animation = AnimationUtils.loadAnimation(BaseApplication.getContext() , R.anim.t)
        val simpleDraweeView = findViewById<SimpleDraweeView>(R.id.Gk)
        simpleDraweeView.startAnimation(animation)
    }

    private fun pauseMusic() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    /**
     * timeOver chooses the subtitle. Example: a maximum of 2400 gives "40" in the formatted text,
     * and integer division turns 90 into "1".
     */
    private fun showTimeLimitDialog(timeOver: Boolean) {
        if (timeOverDialog == null) {
            timeOverDialog = TeenagerPasswordDialog(this , object : TeenagerPasswordDialog.OnInputPswListener{
                override fun inputPsw(psw: String?) {
                    timeOverDialog?.clickConfirm()
                }

                override fun onClickFinish(psw: String?) {
                    psw?.let {
                        if (!TextUtils.isEmpty(it)) {
                            requestOpenTeenMode(it)
                        }
                    }
                }

                override fun cancel() {

                }

            })
        }
        timeOverDialog?.let {
            it.setTitle(getString(R.string.r0))
            it.setIconVisible(true)
            if (timeOver) {
                it.setSubtitle(String.format(getString(R.string.p0), (UserUtils.getAvlTimeLenMax() / 60).toString()))
            } else {
                it.setSubtitle(getString(R.string.q0))
            }
            it.setMessage(getString(R.string.t5))
            // Dismissing before showing lets a repeated event show the dialog again with the new
            // text.
            if (it.isShowing) {
                it.dismiss()
            }
            it.show()
            pauseMusic()
        }
    }

    private fun resumeMusic() {
        mediaPlayer?.let {
            if (!it.isPlaying) {
                it.start()
            }
        }
    }

    /**
     * Only a non-null response counts as success. It clears teen mode locally, opens MainActivity
     * with key_from_teen set, and finishes this screen. A null response does nothing.
     */
    private fun requestTurnOffTeenMode(psw : String) {
        HttpNetHelper.turnOffTeenMode(MD5FileUtil.getMD5String(psw), object : ModelRequestListener<BaseBean>{
            override fun onAsyncResponse(response: BaseBean?) {

            }

            override fun onResponse(response: BaseBean?) {
                response?.let {
                    ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.Zl))
                    unlockDialog?.let { dialog ->
                        dialog.dismiss()
                    }
                    UserUtils.setTeenagersMode(false)
                    val intent = Intent(this@TeenagePlayActivity , MainActivity::class.java)
                    intent.putExtra("key_from_teen", true)
                    startActivity(intent)
                    finish()
                }
            }

            // Shows the server's error text and leaves the dialog open for another attempt.
            override fun onFailure(
                e: HttpError?,
                errno: Int,
                error: String?,
                response: BaseBean?
            ) {
                LivingLog.logTag(TAG, "error msg : ${e?.toString()}")
                ToastUtils.showShortToast(BaseApplication.getContext(), error)
            }

        })
    }

    /**
     * Sends the hashed password to getAVLTime. Music resumes and the unlock flag is set only when
     * timeOverDialog exists. The response data is always parsed and posted on the default bus.
     */
    private fun requestOpenTeenMode(psw : String) {
        HttpNetHelper.getAVLTime(MD5FileUtil.getMD5String(psw) , object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(baseBean: BaseBean?) {

            }

            override fun onResponse(baseBean: BaseBean?) {
                baseBean?.let {
                    timeOverDialog?.let { dialog ->
                        resumeMusic()
                        TeenagerMainAct.isUnlocked = true
                        dialog.dismiss()
                    }
                    val openTeenagerBean = Gson().fromJson(baseBean.data, OpenTeenagerBean::class.java)
                    EventBusManager.getInstance().defaultBus.post(openTeenagerBean)
                }
            }

            override fun onFailure(
                e: HttpError?,
                errno: Int,
                error: String?,
                response: BaseBean?
            ) {
                LivingLog.logTag(TAG, "error msg : ${e?.toString()}")
                ToastUtils.showShortToast(BaseApplication.getContext(), error)
            }

        })
    }

    /**
     * If the extra is missing, nothing plays.
     */
    override fun initData() {
        musicData = intent.getParcelableExtra(MUSIC_DATA)
        FrescoImageLoader.getInstance().loadRounded(findViewById(R.id.Gk), musicData?.owner_avatar)
        musicData?.apply {
            playMusic(music)
        }
    }

    /**
     * reset() returns a reused player to its idle state so a new source can be set. Preparing is
     * asynchronous: the seek happens once the player is prepared, and start() runs only after the
     * seek completes. Example: offset 30 with duration 200 seeks to 30000 ms; offset 250 with
     * duration 200 starts from 0.
     */
    private fun playMusic(musicBean: MusicBean) {
        try {
            if (TextUtils.isEmpty(musicBean.origin)) {
                HLog.write2File(TAG , "播放错误--》url 为空")
                return
            }
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.reset()
            mediaPlayer?.apply {
                setDataSource(musicBean.origin)
                prepareAsync()
                isLooping = true
                setAudioAttributes(AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build())
                setOnPreparedListener {
                    HLog.write2File(TAG , "OnPreparedListener--》${it.currentPosition}")
                    if (musicBean.offset <= musicBean.duration) {
                        seekTo(musicBean.offset * 1000)
                    } else {
                        seekTo(0)
                    }
                    setOnSeekCompleteListener {mplayer ->
                        HLog.write2File(TAG , "onSeekComplete位置--》${mplayer.currentPosition}")
                        start()
                    }
                    setOnErrorListener { _, what, extra ->
                        HLog.write2File(TAG , "OnErrorListener--》${what}--${extra}")
                        // Returning false tells MediaPlayer that the error was not handled here.
                        false
                    }
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
            HLog.write2File(TAG , "io播放错误--》${LogUtils.getStackTraceString(e)}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<SimpleDraweeView>(R.id.Gk).clearAnimation()
        EventBusManager.getInstance().defaultBus.unregister(this)
        mediaPlayer?.let {
            // stop() is called only while playing. release() always follows, so the player cannot
            // be used after this.
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        // Open dialogs are dismissed so they do not outlive the activity's window.
        unlockDialog?.let { if (it.isShowing) it.dismiss() }
        timeOverDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * Delivered on the main thread because the handler shows dialogs and controls the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(timeCountDownBean: TimeCountDownBean) {
        showTimeLimitDialog(timeCountDownBean.isTimeOver)
    }

    companion object {

        private const val TAG = "TeenagePlayActivity"

        /**
         * Intent key for the parcelable TeenagerListBean read in initData.
         */
        const val MUSIC_DATA = "musicData"

    }
}
