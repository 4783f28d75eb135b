// Stand-in for the mabeijianxi small-video recorder's log helper, which is not served: it hands on to android.util.Log.
package mabeijianxi.camera.util;

public class Log {

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
