// Stand-in for the mabeijianxi small-video recorder, which is not served: the automatic bit-rate setting.
package mabeijianxi.camera.model;

public class AutoVBRMode {
}
