// Stand-in for the mabeijianxi small-video compressor, which is not served: the video is handed back as it is, with a thumbnail taken from it (a blank one when no frame can be read).
package mabeijianxi.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

public class LocalMediaCompress {

    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress() {
        String videoPath = config.getVideoPath();
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            frame = retriever.getFrameAtTime(config.getCaptureThumbnailsTime() * 1000000L);
        } catch (RuntimeException e) {
            android.util.Log.e("LocalMediaCompress", "no frame from " + videoPath, e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                android.util.Log.e("LocalMediaCompress", "release", e);
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(480, 360, Bitmap.Config.RGB_565);
        }
        OnlyCompressOverBean bean = new OnlyCompressOverBean();
        bean.setVideoPath(videoPath);
        try {
            File pic = File.createTempFile("video_screenshot", ".jpg");
            bean.setPicPath(pic.getAbsolutePath());
            try (FileOutputStream out = new FileOutputStream(pic)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Success here depends only on writing the thumbnail, even a blank one from a video
            // that could not be read, whereas the library reports whether its compression of the
            // video succeeded.
            bean.setSucceed(true);
        } catch (IOException e) {
            android.util.Log.e("LocalMediaCompress", "cannot write the thumbnail", e);
        }
        return bean;
    }
}
