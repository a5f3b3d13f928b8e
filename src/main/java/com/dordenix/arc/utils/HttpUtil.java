/*
 * Sends blocking HTTP POSTs and returns the answer body as a UTF-8 string. Any IOException,
 * including a status outside 2xx, becomes a logged empty string. Both public methods use openPost
 * to set up the connection and readBody to check the status and read the body, and each
 * disconnects in a finally block however it ends. postData sends an empty body, so its parameters
 * travel only in the url; uploadImage builds the multipart body in memory: field parts, then the
 * image part, then the closing boundary.
 */
package com.dordenix.arc.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 同步http请求, run them off the UI thread
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * In milliseconds (15 * 1000 = 15 000); openPost uses it both for connecting and for each wait
     * on incoming data, so it does not cap the whole request.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";

    /**
     * POSTs to the url (parameters in its query) and returns the body; "" on any failure.
     */
    public static String postData(String url) {
        HttpURLConnection conn = null;
        try {
            conn = openPost(url);
            // A fixed length of 0 makes the request carry an empty body without buffering; closing
            // the still empty stream ends that body before readBody asks for the status.
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            return readBody(conn);
        } catch (IOException e) {
            LogUtils.e(TAG, "postData failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * multipart/form-data upload: the params as fields, the bitmap as PNG in the part "file".
     * Returns the body, "" without network, without a bitmap or on failure.
     */
    public String uploadImage(String url, HashMap<String, String> params, Bitmap bitmap,
                              Context context) {
        if (bitmap == null || !NetworkUtil.getInstance(context).isNetworkOK()) {
            return "";
        }
        // The UUID without its dashes, after "----arc", makes it unlikely that a field value or
        // the PNG bytes contain the delimiter.
        String boundary = "----arc" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The image is compressed into memory before any connection is opened; PNG is lossless, so
        // the quality 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);

        HttpURLConnection conn = null;
        try {
            StringBuilder fields = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Each field part is a delimiter line, its Content-Disposition header, an
                    // empty line and then the value; null params just leaves out all field parts.
                    fields.append("--").append(boundary).append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(param.getKey()).append("\"").append(LINE_END)
                            .append(LINE_END)
                            .append(param.getValue()).append(LINE_END);
                }
            }
            // The file part's headers end with the empty line, the PNG bytes follow straight after
            // in the stream, and end begins with CRLF so the closing delimiter sits on its own
            // line after them.
            fields.append("--").append(boundary).append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"file\"; filename=\"avatar.png\"")
                    .append(LINE_END)
                    .append("Content-Type: image/png").append(LINE_END)
                    .append(LINE_END);
            String end = LINE_END + "--" + boundary + "--" + LINE_END;

            conn = openPost(url);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(fields.toString().getBytes(CHARSET));
                image.writeTo(out);
                out.write(end.getBytes(CHARSET));
            } finally {
                out.close();
            }
            return readBody(conn);
        } catch (IOException e) {
            LogUtils.e(TAG, "uploadImage failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * setDoOutput(true) lets callers get a stream for the request body; each caller still writes
     * or closes that stream before readBody.
     */
    private static HttpURLConnection openPost(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        return conn;
    }

    // The body of a 2xx answer; anything else is a failure
    private static String readBody(HttpURLConnection conn) throws IOException {
        // getResponseCode completes the request if needed; a 404, for example, throws
        // IOException("HTTP 404"), so callers return "" just as for a network error.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
