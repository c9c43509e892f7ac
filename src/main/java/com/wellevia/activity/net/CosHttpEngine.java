/*
 * Builds and sends one HTTP request over HttpURLConnection and passes the response body, as a
 * single string, to an HttpCallback. The constructor opens and configures the connection,
 * addParams queues form fields, and execute writes the body, reads the reply and disconnects, so
 * each instance serves one request. When file or text parts are present, execute writes a
 * multipart body whose part headers are built by hand. POST parameters are sent as a URL-encoded
 * form. Bytes of uploaded files are counted in a running total that is reported to an
 * UploadProgress after every chunk.
 */
package com.wellevia.activity.net;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * One request per instance: execute always disconnects the connection in its finally block, so a
 * second execute call on the same object would use a closed connection.
 */
public class CosHttpEngine {
    /**
     * Each pair is (form field name, local file path); a null name falls back to "pic" plus the
     * 1-based index in writeFileParts.
     */
    private List<Pair<String, String>> fileParts = new ArrayList();
    /**
     * Each pair is (form field name, literal value), written as plain multipart fields before any
     * file part.
     */
    private List<Pair<String, String>> textParts = new ArrayList();
    /**
     * Kept as a list so insertion order and duplicates survive here; getParams and encodeParams
     * collapse duplicates to the last value.
     */
    private List<Pair<String, String>> params = new ArrayList();
    private HttpURLConnection connection;
    private UploadProgress progress;
    /**
     * Running total across all file parts of one execute call, so progress keeps climbing from one
     * file to the next instead of restarting at zero.
     */
    private long bytesSent = 0L;
    private long bytesTotal = 0L;

    /**
     * Any exception is only printed, so a failed open leaves connection and progress null; execute
     * then fails on its first access and reports that exception through callback.onError.
     */
    public CosHttpEngine(String url, CosHttpEngine.HttpMethod method) {
        try {
            this.connection = this.openConnection(url, method);
            if (method == HttpMethod.GET) {
                this.connection.setRequestMethod("GET");
                this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                this.connection.setRequestMethod("POST");
            }

            this.connection.setRequestProperty("contentType", "utf-8");
            this.connection.setUseCaches(false);
            // A non-positive chunk length selects HttpURLConnection's default chunk size, so the
            // body can be streamed without knowing its total length in advance.
            this.connection.setChunkedStreamingMode(-1);

            this.progress = new UploadProgress();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 通过文件path获取文件格式的后缀名
    public static String getFileExtension(String path) {
        // inJustDecodeBounds makes decodeFile read only the header, filling outMimeType without
        // allocating pixel memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        //获取后缀名
        if (!TextUtils.isEmpty(mimeType)) {
            // Index 6 skips the six characters of the "image/" prefix, e.g. "image/png" gives
            // "png" and "image/jpeg" gives "jpeg".
            String extension = mimeType.substring(6, mimeType.length());
            return extension;
        } else {
            // Reached when the file can't be decoded as an image (missing file or non-image),
            // since outMimeType then stays null or empty.
            return ".jpg";
        }
    }

    private HttpURLConnection openConnection(String url, HttpMethod method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
        // Output is enabled only for POST; execute writes a body only when it has parts or POST
        // params to send.
        if (method == HttpMethod.POST) {
            conn.setDoOutput(true);
        }

        conn.setDoInput(true);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cache-Control", "no-cache");
        // Both connect and read time out after 10 seconds; a timeout surfaces as an IOException in
        // execute and goes to onError.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private void writeRaw(DataOutputStream oos, String str) throws IOException {
        // All header and text content goes out as UTF-8 bytes, so non-ASCII field names and values
        // keep their multibyte form in the body.
        oos.write(str.getBytes("utf8"));
    }

    private void writeTextParts(String boundary, DataOutputStream oos) throws IOException {
        int i = 0;

        for (int size = this.textParts.size(); i < size; ++i) {
            Pair<String, String> part = (Pair) this.textParts.get(i);
            // Each text part is: a delimiter line, a Content-Disposition header with only a name,
            // a blank line, the raw value, then CRLF before the next delimiter.
            this.writeRaw(oos, "--" + boundary + "\r\n");
            this.writeRaw(oos, "Content-Disposition: form-data; name=\"" + (String) part.first + "\"\r\n");
            this.writeRaw(oos, "\r\n");
            this.writeRaw(oos, (String) part.second);
            this.writeRaw(oos, "\r\n");
            oos.flush();
        }

    }

    /**
     * Builds "k1=v1&k2=v2" from the HashMap view, so pair order follows HashMap iteration, not
     * insertion; e.g. {"a":"x y"} gives "a=x+y", and a null key or value is encoded as an empty
     * string.
     */
    private String encodeParams() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            try {
                builder.append(URLEncoder.encode(entry.getKey() != null ? entry.getKey() : "", "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Each file part carries a random filename instead of the real one; the file contents are
     * copied raw in 8 KB chunks, with no Content-Type header in the part.
     */
    private void writeFileParts(String boundary, DataOutputStream oos) throws IOException {
        int i = 0;

        for (int size = this.fileParts.size(); i < size; ++i) {
            Pair<String, String> part = (Pair) this.fileParts.get(i);
            File file = new File((String) part.second);
            FileInputStream inStream = new FileInputStream(file);
            this.writeRaw(oos, "--" + boundary + "\r\n");
            // i + 1 makes the fallback names 1-based: the first file becomes "pic1", the second
            // "pic2".
            String inputName = part.first != null ? (String) part.first : "pic" + (i + 1);

            String extension = getFileExtension((String) part.second);
            // A fresh UUID per file keeps server-side names unique even when the same path is
            // uploaded twice, e.g. "3f2a...-....png".
            String filename = UUID.randomUUID().toString() + "." + extension;
            this.writeRaw(oos, "Content-Disposition: form-data; name=\"" + inputName + "\"; filename=\"" + filename + "\"\r\n");
            this.writeRaw(oos, "\r\n");
            byte[] buff = new byte[8192];

            int len;
            // Flushing and updating progress after every chunk ties the reported count to bytes
            // actually handed to the stream, not to bytes read from disk.
            while ((len = inStream.read(buff)) != -1) {
                oos.write(buff, 0, len);
                oos.flush();
                this.bytesSent += (long) len;
                this.progress.update(this.bytesSent);
            }
            oos.flush();
            // The trailing CRLF ends the file data so the next "--boundary" delimiter begins on
            // its own line.
            oos.writeBytes("\r\n");
            oos.flush();
            inStream.close();
        }

    }

    /**
     * 16 random bytes in Base64 with NO_WRAP give a 24-character token on one line, so the
     * boundary can sit in the Content-Type header.
     */
    private static String generateBoundary() {
        Random random = new Random();
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_WRAP);
    }

    /**
     * Appends every entry of the given map to this request's parameter list and returns this, so
     * the call can be chained after the constructor.
     */
    public CosHttpEngine addParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            this.params.add(new Pair(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    /**
     * Duplicate keys collapse here: a later pair overwrites an earlier one with the same key.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < this.params.size(); i++) {
            Pair<String, String> pair = this.params.get(i);
            params.put(pair.first, pair.second);
        }

        return params;
    }

    /**
     * Steps run in a fixed order: headers and body must be fully written before getResponseCode,
     * because that call sends the request and headers can't change afterwards.
     */
    public void execute(HttpCallback<String> callback) {

        try {
            Logger.d("CosHttpEngine Http request %s sent:%s", new Object[]{this.connection.getRequestMethod(), this.connection.getURL().toString()});
            List<String> list = new ArrayList();
            int i = 0;
            for (int size = this.fileParts.size(); i < size; ++i) {
                list.add((String) ((Pair) this.fileParts.get(i)).second);
            }
            this.progress.setFiles(list);
            // The Content-Type has to be set before getOutputStream, which commits the headers;
            // that is why the boundary is generated first.
            if (this.fileParts.size() > 0 || this.textParts.size() > 0) {
                String boundary = generateBoundary();
                this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                DataOutputStream oos = new DataOutputStream(this.connection.getOutputStream());
                this.writeTextParts(boundary, oos);
                this.writeFileParts(boundary, oos);
                // The closing delimiter "--boundary--" ends the multipart body; text parts always
                // come before file parts.
                this.writeRaw(oos, "--" + boundary + "--");
                oos.flush();
            }

            // GET requests skip this block, so for GET the params are neither written to a body
            // nor added to the URL here.
            if (this.params.size() > 0 && "POST".equals(this.connection.getRequestMethod())) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream dos = new DataOutputStream(this.connection.getOutputStream());
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
                bw.write(encodeParams());
                bw.flush();
                bw.close();
                dos.close();
            }

            Logger.d("CosHttpEngine [" + this.connection.getURL().toString() + " params] " + (this.params != null ? this.params.toString() : null));
            // getResponseCode triggers the actual send and waits for the status line, limited by
            // the 10-second read timeout.
            int responseCode = this.connection.getResponseCode();
            Logger.d("CosHttpEngine [" + this.connection.getURL().toString() + " responseCode] " + responseCode);
            // 读取内容
            BufferedReader buffer = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
            String inputLine = null;
            //使用循环来读取获得的数据
            StringBuffer bs = new StringBuffer();
            // readLine strips line terminators, so a multi-line response body reaches the callback
            // as one string with its lines joined.
            while (((inputLine = buffer.readLine()) != null)) {
                bs.append(inputLine);
            }
            inputLine = bs.toString();
            Logger.d("CosHttpEngine [" + this.connection.getURL().toString() + " response] " + inputLine + "");
            if (callback != null) {
                // onResponse runs inside the try, so an exception thrown by the callback itself is
                // caught below and reported to the same callback's onError.
                callback.onResponse(inputLine);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(e);
            }

            e.printStackTrace();
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }

            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, closing the connection.
            if (this.connection != null) {
                this.connection.disconnect();
            }

        }

    }

    public static enum HttpMethod {
        POST,
        GET;

        private HttpMethod() {
        }
    }
}
