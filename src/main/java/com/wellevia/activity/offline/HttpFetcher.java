/*
 * Performs a blocking GET and returns the whole response body as one string, with line breaks
 * removed because lines are appended back to back. Failures are swallowed: any exception leaves
 * the builder empty, so the caller gets an empty string, and null comes back only when
 * openConnection returns null. It must run off the main thread, since it may wait up to ten
 * seconds to connect and again for each read.
 */
package com.wellevia.activity.offline;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 判断离线资源是否更新请求类，get获取JSON字符串
 */
public class HttpFetcher {

    public static String fetchString(String url) {
        StringBuilder results = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            if (connection == null) {
                return null;
            }
            connection.setRequestMethod("GET");
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);

            // HttpURLConnection throws here for error status codes, which lands in the catch and
            // returns what was read so far, normally nothing.
            InputStream in = new BufferedInputStream(connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // 读取接口返回结果
            String line;
            while ((line = reader.readLine()) != null) {
                results.append(line);
            }
            in.close();
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }
        return results.toString();
    }
}
