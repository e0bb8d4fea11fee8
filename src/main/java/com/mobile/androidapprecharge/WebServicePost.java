/*
 * Turns the request into a form POST: send joins the values into one key=value string separated by
 * '&', marks the connection for output, sets the form content type and writes the bytes, all
 * before WebService reads the response.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/** POSTs the values as a form; the callers URL-encode them already. */
public class WebServicePost extends WebService {
    /**
     * The caller's map, read only when send runs on the worker thread, not when the object is
     * built.
     */
    private final HashMap<String, String> values;

    public WebServicePost(Context context, String url, HashMap<String, String> values, OnTaskDoneListener listener) {
        super(context, url, listener);
        this.values = values;
    }

    @Override
    void send(HttpURLConnection connection) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> value : values.entrySet()) {
            // The '&' goes in only once the body has text, so {a=1, b=2} gives "a=1&b=2"; pairs
            // follow HashMap order, not insertion order, an empty map sends an empty body, and a
            // null value is written as the text "null".
            body.append(body.length() == 0 ? "" : "&").append(value.getKey()).append('=').append(value.getValue());
        }
        // setDoOutput(true) makes HttpURLConnection send a POST instead of a GET.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the stream finishes the body before WebService asks for the response.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
    }
}
