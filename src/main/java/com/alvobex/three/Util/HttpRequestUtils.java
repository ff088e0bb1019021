/*
 * Provides one blocking helper that opens a connection, writes the form body and reads the whole
 * reply. Android forbids network I/O on the main thread, so callers run it in a background task,
 * as the AsyncTasks do.
 */
package com.alvobex.three.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单 POST 请求
 */
public class HttpRequestUtils {

    /**
     * POSTs formBody (application/x-www-form-urlencoded, UTF-8) and returns the reply body, or ""
     * when the request fails (an error status throws from getInputStream).
     */
    public static String LoginByPost(String url, String formBody) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read limits are 10 s each. A timeout throws, is caught below and
            // becomes "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            // Only the byte encoding happens here. Values in formBody must already be URL-encoded
            // by the caller, as contactData does.
            os.write(formBody.getBytes("UTF-8"));
            os.close();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // The reply is copied in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            conn.disconnect();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
