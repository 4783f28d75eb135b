/*
 * Copies the audio and video samples between two times of a file into a new MPEG-4 file with
 * MediaExtractor and MediaMuxer, without decoding. videoTrimm runs trim in an AsyncTask and
 * reports to the optional listener on the main thread: first onPreExecute, then either the output
 * path or the exception. The listener field is read as each callback runs.
 */
package com.dorvinor.health.android.utils;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Cuts a stretch out of a video file without re-encoding it, on a background thread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoUtils {

    private VideoUtilsExecuteListener videoUtilsExecuteListener;

    public void setVideoUtilsExecuteListener(VideoUtilsExecuteListener videoUtilsExecuteListener) {
        this.videoUtilsExecuteListener = videoUtilsExecuteListener;
    }

    /**
     * Keeps the part from startSecond to endSecond of the video at path in a new mp4 beside it,
     * and hands its path to onPostExecute.
     */
    public void videoTrimm(final String path, final int startSecond, final int endSecond) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                if (videoUtilsExecuteListener != null) {
                    videoUtilsExecuteListener.onPreExecute();
                }
            }

            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Seconds become microseconds, the extractor's unit; the L suffix keeps the
                    // product in long, so 3000 seconds gives 3000000000 without int overflow.
                    return trim(path, startSecond * 1000000L, endSecond * 1000000L);
                } catch (Exception e) {
                    // Returning the exception instead of throwing carries it to onPostExecute,
                    // which picks the callback by the result's type.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (videoUtilsExecuteListener == null) {
                    return;
                }
                if (result instanceof Exception) {
                    videoUtilsExecuteListener.onerrorExecute((Exception) result);
                } else {
                    videoUtilsExecuteListener.onPostExecute((String) result);
                }
            }
        }.execute();
    }

    private static String trim(String path, long startUs, long endUs) throws Exception {
        File source = new File(path);
        // The cut goes into the source file's folder, named from the current time in milliseconds.
        String outPath = new File(source.getParentFile(), "trim_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> trackMap = new HashMap<Integer, Integer>();
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only audio and video tracks are selected, so the extractor returns no samples
                // from other tracks; trackMap maps each extractor track index to its muxer track
                // index.
                if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    trackMap.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        // The buffer must hold the largest sample of any copied track: it is at
                        // least 1 MB and grows to a track's declared maximum input size.
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // Seeking to the previous sync sample can start the cut a little before startUs, so
            // the first frame written can be decoded on its own.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // All tracks must be added before start().
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means no samples remain; the first sample later than endUs, on
                // any track, ends the cut.
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = extractor.getSampleTime();
                }
                // Sample times start again from zero in the cut.
                info.offset = 0;
                // For example, if the first sample read is at 4.8 s, a sample at 5.3 s is written
                // at 0.5 s.
                info.presentationTimeUs = extractor.getSampleTime() - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(trackMap.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
        return outPath;
    }

    public interface VideoUtilsExecuteListener {
        void onPreExecute();

        void onPostExecute(String filePath);

        void onerrorExecute(Exception e);
    }
}
