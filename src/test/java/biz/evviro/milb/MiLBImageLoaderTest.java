/*
 * Checks the thumbnail loader's contract through a listener that records each bitmap delivered and
 * asserts it runs on the main looper. Each test calls loadImage, waits while idling the main
 * looper so that posted callbacks run, then checks what was delivered and what a second call
 * returns.
 */
package biz.evviro.milb;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules of the thumbnail loader that the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class MiLBImageLoaderTest {
	final MiLBImageLoader loader = new MiLBImageLoader();
	final List<Bitmap> loaded = new ArrayList<>();
	/**
	 * Fails the test if a bitmap arrives off the main thread; every delivery lands in loaded.
	 */
	final MiLBImageLoader.ImageLoadedListener listener = image -> {
		assertSame(Looper.getMainLooper(), Looper.myLooper());
		loaded.add(image);
	};

	/**
	 * Turns a path relative to the working directory into a file: URL, so no network is needed.
	 */
	static String url(String path) {
		return new File(path).toURI().toString();
	}

	/**
	 * Polls up to 250 times at 20 ms, about five seconds, and stops at the first delivery; each
	 * round runs whatever the loader has posted.
	 */
	void settle() throws InterruptedException {
		for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void downloadsInTheBackgroundThenAnswersFromTheCache() throws Exception {
		String thumbnail = url("stubs/data/thumbs/cap.png");
		assertNull(loader.loadImage(thumbnail, listener));
		settle();
		assertEquals(1, loaded.size());
		assertNotNull(loaded.get(0));

		// A cache hit comes back as the return value itself, and idling afterwards must post no
		// second callback, so the count stays 1.
		assertSame(loaded.get(0), loader.loadImage(thumbnail, listener));
		ShadowLooper.idleMainLooper();
		assertEquals(1, loaded.size());
	}

	@Test
	public void aBitmapDroppedFromTheCacheIsDownloadedAgain() throws Exception {
		String thumbnail = url("stubs/data/thumbs/cap.png");
		loader.loadImage(thumbnail, listener);
		settle();
		// Memory pressure clears the cached soft reference.
		Field cache = MiLBImageLoader.class.getDeclaredField("cache");
		cache.setAccessible(true);
		((Map<?, SoftReference<?>>) cache.get(loader)).get(thumbnail).clear();
		loaded.clear();

		assertNull(loader.loadImage(thumbnail, listener));
		settle();
		assertEquals(1, loaded.size());
		assertNotNull(loaded.get(0));
	}

	@Test
	public void malformedUrlThrowsBeforeAnythingIsQueued() {
		// A string with no scheme must fail inside loadImage itself, so the listener never runs.
		assertThrows(MalformedURLException.class, () -> loader.loadImage("no scheme", listener));
		assertTrue(loaded.isEmpty());
	}

	@Test
	public void failedDownloadCallsNobodyAndIsNotCached() throws Exception {
		String missing = url("stubs/data/thumbs/missing.png");
		assertNull(loader.loadImage(missing, listener));
		// There is no delivery to wait for here, so a fixed 300 ms pause is used instead of
		// settle.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(loaded.isEmpty());
		assertNull(loader.loadImage(missing, listener));
	}
}
