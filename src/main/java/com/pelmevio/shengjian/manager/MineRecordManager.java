/*
 * Records microphone audio into an MPEG-4/AAC file in the tmpaudio cache folder, one recording at
 * a time. start(id) ends any running recording, takes transient audio focus when music is playing,
 * creates an empty output file named by id, then configures and starts a MediaRecorder and returns
 * the path; stop() returns that same path once recording ends. The recording flag says whether a
 * recorder is running, and releaseRecorder() both frees the recorder and gives focus back.
 */
package com.pelmevio.shengjian.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MineRecordManager {
    /**
     * 录音器
     */
    private MediaRecorder recorder = null;
    /**
     * 是否已获得音频焦点
     */
    private boolean audioFocusGranted = false;

    private String outputPath = null; // 音频文件本地路径
    private AtomicBoolean recording;

    public MineRecordManager() {
        recording = new AtomicBoolean(false);
    }

    private void abandonFocus() {
        AudioManager audioManager = (AudioManager) AppEnvLite.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (audioFocusGranted) {
            // The null listener matches the null listener used when focus was requested; the flag
            // ensures focus is abandoned only after a request.
            audioManager.abandonAudioFocus(null);
            audioFocusGranted = false;
        }
    }

    private void prepareOutputFile(String id) {
        String path = FileUtilsLite.getBasePath() + "tmpaudio/";
        File cacheDir = new File(path);
        if (cacheDir.exists() && !cacheDir.isDirectory()) {
            FileUtilsLite.deleteFile(cacheDir);
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // The id is used verbatim as the file name; no extension is added.
        outputPath = path + id;
        File file = new File(outputPath);
        // An earlier file with the same id is replaced by a new empty file; a createNewFile
        // failure is only logged.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestFocusIfMusicActive() {
        AudioManager audioManager = (AudioManager) AppEnvLite.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested only while other music plays, to silence it for the length of the
        // recording.
        if (audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioFocusGranted = true;
        }
    }

    private void releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Focus is given back even if release threw.
        abandonFocus();
    }

    public String start(String id) {
        // Calling start while recording finishes the previous recording first; its path is not
        // returned.
        if (recording.get()) {
            stop();
            releaseRecorder();
        }

        try {
            recorder = new MediaRecorder();
            requestFocusIfMusicActive();
            prepareOutputFile(id);

            // MediaRecorder requires this order: source, format, encoder settings and output file
            // before prepare, then start; here 44.1 kHz AAC at 64 kbps.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            recording.set(true);
            return outputPath;
        } catch (Exception e) {
            // Any setup failure releases the recorder and returns null with outputPath cleared.
            e.printStackTrace();
            releaseRecorder();
            outputPath = null;
            recording.set(false);
        }

        return null;
    }

    public String stop() {
        try {
            // When nothing is recording, stop returns null.
            if (recording.get()) {
                recorder.stop();
                releaseRecorder();
                recording.set(false);
                return outputPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            recording.set(false);
        }

        return null;
    }
}
