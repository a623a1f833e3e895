/*
 * Thread that plays one asset file as 16-bit mono PCM through AudioTrack. playAsset opens the
 * asset with MediaExtractor only to read the first track's sample rate, then releases it. It then
 * reads the whole file as bytes and writes everything after the first 100 bytes to a track sized
 * at the minimum buffer. A marker on the last written frame stops and releases the track. Starting
 * the thread is the whole playback call.
 */
package app.render;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import app.session2.AgentUtil;

import java.io.IOException;

/**
 * Plays the raw audio data of an asset file on its own thread.
 */
public class AssetAudioPlayer extends Thread {
    public final String fileName;


    public AssetAudioPlayer(String fileName){
        this.fileName = fileName;
    }


    public void playAsset(){
        // Below API 24 the method returns without playing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return;
        }

        MediaExtractor extractor = new MediaExtractor();
        AssetManager manager = Live2dDelegate.getInstance().getContext().getAssets();
        AssetFileDescriptor fd = null;

        try {
            fd = manager.openFd(fileName);
            extractor.setDataSource(fd);
        } catch (IOException e){
            // On an open or setDataSource failure both the extractor and the descriptor are
            // released before returning.
            extractor.release();
            AgentUtil.closeQuietly(fd);
            return;
        }

        // Track 0 is assumed to be the audio track; if its format has no sample rate, getInteger
        // throws and the thread ends.
        MediaFormat format = extractor.getTrackFormat(0);
        int sampleRateInHz = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        extractor.release();
        AgentUtil.closeQuietly(fd);
        int channelConf = AudioFormat.CHANNEL_OUT_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConf, encoding);

        AudioTrack audioTrack = new AudioTrack.Builder().setAudioAttributes(
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(
                        new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(sampleRateInHz).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(minBufferSize).build();

        // The first 100 bytes are skipped as a header. With 2 bytes per mono 16-bit frame, (length
        // - 100) / 2 is the index of the last frame; a 44100-byte file gives a marker at frame
        // 22000.
        byte[] buffer = DebugLog.readAsset(fileName);
        audioTrack.setNotificationMarkerPosition((buffer.length - 100) / 2);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                track.stop();
                track.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
        });

        // play comes before write so that, in the builder's default streaming mode, audio starts
        // as soon as data arrives; the write then blocks this thread until all bytes are queued.
        audioTrack.play();
        audioTrack.write(buffer, 100, buffer.length - 100);
    }


    @Override
    public void run() {
        playAsset();
    }
}
