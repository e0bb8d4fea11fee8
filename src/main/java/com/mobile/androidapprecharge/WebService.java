/*
 * Runs one HTTP request on a new thread. execute opens the connection, lets send write a body
 * (nothing in this class, so the request stays a GET), reads the whole response as UTF-8 text, and
 * posts either onTaskDone or onError to the main looper. Subclasses change only send.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs the url off the main thread and hands the answer to the listener on the main thread. */
public class WebService {
    private final String url;
    private final OnTaskDoneListener listener;

    public WebService(Context context, String url, OnTaskDoneListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void execute() {
        // Bound to the main looper rather than the calling thread, so the listener always runs on
        // the main thread whichever thread called execute.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The body has to be written before getInputStream: reading the response sends the
                // request, and HttpURLConnection refuses a request body after that.
                send(connection);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // With a non-empty buffer, read returns at least one byte or -1 at the end of
                    // the stream, so the loop stops only at the end.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                // Decoded as UTF-8 whatever charset the server declares.
                String responseData = body.toString("UTF-8");
                mainHandler.post(() -> listener.onTaskDone(responseData));
            } catch (IOException e) {
                // HttpURLConnection throws an IOException from getInputStream on a 4xx or 5xx
                // status, so error responses also end here, and their body is never passed on.
                mainHandler.post(listener::onError);
            }
        }).start();
    }

    /** Sends the request's body, where it has one. */
    void send(HttpURLConnection connection) throws IOException {
    }
}
