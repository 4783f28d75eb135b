// Stand-in for the mabeijianxi small-video recorder, which is not served: recorder settings, accepted and not used.
package mabeijianxi.camera.model;

/**
 * Every builder setter here ignores its value, and build returns an empty config, unlike the
 * library's recorder settings.
 */
public class MediaRecorderConfig {

    public static class Buidler {

        public Buidler doH264Compress(AutoVBRMode mode) {
            return this;
        }

        public Buidler setMediaBitrateConfig(AutoVBRMode mode) {
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            return this;
        }

        public Buidler recordTimeMax(int recordTimeMax) {
            return this;
        }

        public Buidler maxFrameRate(int maxFrameRate) {
            return this;
        }

        public Buidler captureThumbnailsTime(int captureThumbnailsTime) {
            return this;
        }

        public Buidler recordTimeMin(int recordTimeMin) {
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig();
        }
    }
}
