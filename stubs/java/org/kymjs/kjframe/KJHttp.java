// Small replacement of the kjframe library's KJHttp, written for this app.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP and HTTPS client over HttpURLConnection. Requests run on background threads and the
 * callbacks come on the main thread. An answer with a status outside 2xx reports that status to
 * onFailure; a request that gets no answer (timeout, refused, bad address) reports -1, the
 * app's code for "no answer or timeout".
 */
public class KJHttp {
    /** errorNo for a request that got no answer. */
    private static final int NO_ANSWER = -1;

    private final HttpConfig config;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "KJHttp");
            t.setDaemon(true);
            return t;
        }
    });

    public KJHttp(HttpConfig config) {
        this.config = config;
    }

    public void jsonPost(String url, HttpParams params, HttpCallBack callback) {
        jsonPost(url, params, false, callback);
    }

    /**
     * POSTs the params' JSON body (putJsonParams) with its headers (putHeaders). Nothing is
     * cached, so useCache changes nothing.
     */
    public void jsonPost(String url, HttpParams params, boolean useCache, HttpCallBack callback) {
        String json = params.getJsonParams();
        request(url, json == null ? "" : json, params.getHeaders(), null, callback);
    }

    /** GETs url into the file storeFilePath, reporting progress to onLoading. */
    public void download(String storeFilePath, String url, HttpCallBack callback) {
        request(url, null, null, new File(storeFilePath), callback);
    }

    /** Stops taking requests; those already started still finish. */
    public void destroy() {
        executor.shutdown();
    }

    private void request(final String url, final String body, final Map<String, String> headers,
            final File storeFile, HttpCallBack callback) {
        final HttpCallBack cb = callback != null ? callback : new HttpCallBack() {
        };
        post(new Runnable() {
            @Override
            public void run() {
                cb.onPreStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(url, body, headers, storeFile, cb);
            }
        });
    }

    private void perform(String url, String body, Map<String, String> headers, File storeFile,
            final HttpCallBack cb) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.getTimeout());
            conn.setReadTimeout(config.getTimeout());
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            final int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                InputStream err = conn.getErrorStream();
                String text = err != null ? new String(readAll(err), StandardCharsets.UTF_8) : "";
                final String msg = text.isEmpty() ? String.valueOf(conn.getResponseMessage()) : text;
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(code, msg);
                        cb.onFinish();
                    }
                });
                return;
            }
            final Map<String, String> answerHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    answerHeaders.put(header.getKey(), conn.getHeaderField(header.getKey()));
                }
            }
            final byte[] data;
            if (storeFile == null) {
                data = readAll(conn.getInputStream());
            } else {
                save(conn, storeFile, cb);
                data = null;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(answerHeaders, data);
                    cb.onFinish();
                }
            });
        } catch (IOException | RuntimeException e) {
            if (storeFile != null) {
                storeFile.delete();
            }
            final String msg = e.toString();
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onFailure(NO_ANSWER, msg);
                    cb.onFinish();
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Writes the answer to file; onLoading gets each new whole percent when the length is known. */
    private void save(HttpURLConnection conn, File file, final HttpCallBack cb) throws IOException {
        final long total = conn.getContentLengthLong();
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            long lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                if (total > 0 && current * 100 / total != lastPercent) {
                    lastPercent = current * 100 / total;
                    final long done = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onLoading(total, done);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
