/*
 * Downloads bitmaps by URL on a background worker and returns them through a listener, caching
 * each one in a synchronized map of soft references keyed by the URL string. loadImage answers
 * from the cache when it can, and otherwise queues a request and starts the worker. The worker
 * drains the queue in order, fetches each image with readBitmapFromNetwork, stores it and posts
 * the listener call through the Handler. The queue's lock also guards the running flag.
 */
package biz.evviro.milb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MiLBImageLoader {
    private static final String TAG = "ImageThreadLoader";

    /**
     * Called on the Handler's thread once for each request whose image the worker found in the
     * cache or decoded; a failed download caches nothing and never calls it.
     */
    public interface ImageLoadedListener {
        public void imageLoaded(Bitmap image);
    }

    /**
     * Soft references let the garbage collector drop bitmaps under memory pressure; an entry whose
     * bitmap was cleared stays in the map and counts as a miss.
     */
    private final Map<String, SoftReference<Bitmap>> cache;
    private final ArrayList<QueueItem> queue;
    private final Handler handler;

    private Thread thread;
    private QueueRunner runner;
    /**
     * True from the moment loadImage starts or keeps a worker until that worker finds the queue
     * empty; it is read and written only while holding the queue's lock.
     */
    private boolean running;

    public MiLBImageLoader() {
        cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        queue = new ArrayList<QueueItem>();
        // The Handler binds to the looper of the thread that builds the loader, so construction
        // needs a thread with a Looper, and every listener call runs on that thread.
        handler = new Handler();
        runner = new QueueRunner();
        thread = new Thread(runner);
    }

    /**
     * Returns the bitmap at once on a cache hit; otherwise returns null and delivers the image
     * later through the listener. A malformed url throws before anything is queued.
     */
    public Bitmap loadImage(final String url, final ImageLoadedListener listener) throws MalformedURLException {
        Bitmap image = null;

        if (cache.containsKey(url)) {
            SoftReference<Bitmap> ref = cache.get(url);
            if (ref != null && (image = ref.get()) != null) {
                return image;
            }
        }

        // Not cached: queue the download and make sure the worker thread is running.
        QueueItem item = new QueueItem();
        item.url = new URL(url);
        item.listener = listener;
        synchronized (queue) {
            queue.add(item);

            // A Thread can be started only once, so a finished worker, or one that has left its
            // loop, is replaced by a new Thread running the same runner.
            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            } else if (thread.getState() == Thread.State.TERMINATED || !running) {
                thread = new Thread(runner);
                thread.start();
            }
            running = true;
        }

        return image;
    }

    /**
     * Blocks on network I/O and decoding, so it belongs on a worker thread; returns null when the
     * connection fails or BitmapFactory cannot decode the bytes.
     */
    public static Bitmap readBitmapFromNetwork(URL url) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        BufferedInputStream bufferedStream = null;

        try {
            URLConnection conn = url.openConnection();
            conn.connect();
            inputStream = conn.getInputStream();
            bufferedStream = new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(bufferedStream);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Bad ad URL", e);
        } catch (IOException e) {
            Log.e(TAG, "Could not get remote ad image", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (bufferedStream != null) {
                    bufferedStream.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "Error closing stream.");
            }
        }

        return bitmap;
    }

    private final class QueueItem {
        public URL url;
        public ImageLoadedListener listener;
    }

    private class QueueRunner implements Runnable {

        @Override
        public void run() {
            // Holding the runner's own lock means a replacement Thread started by loadImage waits
            // here until the previous one has left the loop, so two workers never take items at
            // once.
            synchronized (this) {
                while (true) {
                    final QueueItem item;
                    // The worker leaves under the queue's lock, so an item queued after that
                    // starts a new one.
                    synchronized (queue) {
                        if (queue.size() == 0) {
                            running = false;
                            break;
                        }
                        item = queue.remove(0);
                    }

                    // A URL that was queued twice is downloaded once; the second request is
                    // answered from the cache while its bitmap is still held there.
                    SoftReference<Bitmap> ref = cache.get(item.url.toString());
                    final Bitmap cached = ref != null ? ref.get() : null;
                    if (cached != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                if (item.listener != null) {
                                    item.listener.imageLoaded(cached);
                                }
                            }
                        });
                    } else {
                        final Bitmap bmp = readBitmapFromNetwork(item.url);
                        if (bmp != null) {
                            cache.put(item.url.toString(), new SoftReference<Bitmap>(bmp));

                            handler.post(new Runnable() {
                                public void run() {
                                    if (item.listener != null) {
                                        item.listener.imageLoaded(bmp);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

}
