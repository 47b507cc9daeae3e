/*
 * Stand-in for afinal's FinalBitmap (afinal is not served): fetches a picture on a background
 * thread, or reads a local file, keeps it in memory, and shows it in an ImageView (or as another
 * view's background); a failed load shows the configured image.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FinalBitmap {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    /**
     * This is an unbounded in-memory map with no disk cache, unlike afinal, which keeps an LRU
     * memory cache and a disk cache.
     */
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private int loadFailImage;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    public void display(final View view, final String url) {
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(url);
        }
        if (cached != null) {
            show(view, cached);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in;
                    if (url.startsWith("/") || url.startsWith("file:")) {
                        in = new FileInputStream(url.startsWith("/") ? new File(url) : new File(new URI(url)));
                    } else {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10000);
                        in = connection.getInputStream();
                    }
                    // The picture is decoded at full size, whereas afinal scales it down to its
                    // configured maximum width and height.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                } else if (loadFailImage != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), loadFailImage);
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(view, result);
                        }
                    });
                }
            }
        }.start();
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
