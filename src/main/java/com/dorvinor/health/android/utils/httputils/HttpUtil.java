/*
 * Each sendHttpRequest starts its own thread, which reads the whole response body as UTF-8 and
 * posts either onFinish with the text or onError with the exception through a Handler bound to the
 * main looper. The connection is closed in both cases.
 */
package com.dorvinor.health.android.utils.httputils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with GET on a new thread and hands the response text, or the failure, to the
 * listener on the main thread, where the callers update their screens.
 */
public class HttpUtil {

    /**
     * Bound to the main looper when the class loads, so posted callbacks run on the main thread
     * whichever thread calls sendHttpRequest.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void sendHttpRequest(final String address, final HttpCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    // getInputStream throws for error statuses such as 404, so those reach the
                    // listener as onError rather than as response text.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a multi-line body reaches the listener
                        // joined into one line.
                        response.append(line);
                    }
                    reader.close();
                    final String result = response.toString();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
