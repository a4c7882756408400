// Stand-in for Fast Android Networking's request and its builder (one class here), written from this
// app's calls: addBodyParameter, setPriority, build, getAsJSONObject, setDownloadProgressListener, startDownload.
package com.androidnetworking.common;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A form POST (dirPath null) or a download. Nothing is sent before getAsJSONObject or startDownload. */
public class ANRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final List<String[]> params = new ArrayList<>();
    private DownloadProgressListener progressListener;

    public ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public ANRequest addBodyParameter(String key, String value) {
        params.add(new String[] {key, value});
        return this;
    }

    /** Accepted for the callers; requests simply run in the order they are started. */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** POSTs the parameters form-encoded (UTF-8) and hands the answer, parsed, to the listener. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        AndroidNetworking.run(() -> {
            StringBuilder form = new StringBuilder();
            for (String[] p : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
            HttpURLConnection c = AndroidNetworking.connect(url, form.toString().getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(c, body);
            final JSONObject json = new JSONObject(body.toString("UTF-8"));
            return () -> listener.onResponse(json);
        }, listener::onError);
    }

    /** Saves the body to dirPath/fileName (making the folder), reporting progress per chunk. */
    public void startDownload(final DownloadListener listener) {
        AndroidNetworking.run(() -> {
            HttpURLConnection c = AndroidNetworking.connect(url, null);
            File file = new File(dirPath, fileName);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                copy(c, out);
            } catch (IOException e) {
                file.delete(); // no half file that would look downloaded
                throw e;
            }
            return listener::onDownloadComplete;
        }, listener::onError);
    }

    private void copy(HttpURLConnection c, OutputStream out) throws IOException {
        final long total = c.getContentLengthLong();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    final long sofar = done;
                    AndroidNetworking.onMain(() -> progressListener.onProgress(sofar, total));
                }
            }
        }
    }
}
