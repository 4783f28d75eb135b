// Stand-in for the ShareSDK sharing SDK, which is not served: starting and stopping it does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
