/*
 * Stand-in for afinal's FinalHttp (afinal is not served): a form POST that answers the reply text,
 * and a download to a file, each on a background thread with the callbacks on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void post(final String url, final AjaxParams params, final AjaxCallBack callBack) {
        run(callBack, new Request() {
            @Override
            public Object call() throws IOException {
                HttpURLConnection connection = open(url);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write((params == null ? "" : params.toString()).getBytes("UTF-8"));
                out.close();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(reply(connection), body, callBack, connection.getContentLength());
                return body.toString("UTF-8");
            }
        });
    }

    /**
     * isResume is ignored and the file is always written from the start, unlike afinal, which
     * resumes a partial download when isResume is true.
     */
    public void download(final String url, final String target, boolean isResume, final AjaxCallBack callBack) {
        run(callBack, new Request() {
            @Override
            public Object call() throws IOException {
                HttpURLConnection connection = open(url);
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(reply(connection), out, callBack, connection.getContentLength());
                } finally {
                    out.close();
                }
                return file;
            }
        });
    }

    private interface Request {
        Object call() throws IOException;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static InputStream reply(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getURL());
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out, final AjaxCallBack callBack, final long count) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            current += n;
        }
        in.close();
        // onLoading is posted only once, after the whole body has been read, while afinal reports
        // progress as the transfer goes.
        final long done = current;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(count, done);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static void run(final AjaxCallBack callBack, final Request request) {
        if (callBack != null) {
            callBack.onStart();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    final Object result = request.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(result);
                            }
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFailure(e, 0, e.getMessage());
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
