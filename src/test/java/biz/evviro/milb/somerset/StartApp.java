/*
 * Launches Main under Robolectric's native graphics and lets a second of start-up pass. It prints
 * the flipper child and each row's visible drawables by resource name, then draws the window into
 * a PNG under target. It asserts nothing; its output is for a person to look at.
 */
package biz.evviro.milb.somerset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the app's host here, launches Main as a phone would. Prints what is on
 * screen and saves it as target/start.png. Run by `mvn test -Dtest=StartApp` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// One second covers the 750 ms start-up and the slide of row 2.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.view_flipper);
		System.out.println("Shown: flipper child " + flipper.getDisplayedChild());
		System.out.println("Row 1: " + row(main, "img_m", MiLBConfig.M1_MENU_ITEMS));
		System.out.println("Row 2: " + row(main, "img_sm", MiLBConfig.M2_MENU_ITEMS));

		// Robolectric draws no frames itself, so the window's drawing time stays 0; it is given the
		// clock's time, so that row 2's finished slide is drawn where it ends.
		View root = main.getWindow().getDecorView();
		// Both fields are hidden framework members reached by reflection; getDeclaredField throws
		// NoSuchFieldException if either name is absent.
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(root);
		Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		drawingTime.setLong(info, SystemClock.uptimeMillis());
		// The root's laid-out size sets the bitmap's size, and ARGB_8888 keeps full colour and
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	/** The drawable that each shown item of a row has, by resource name. */
	private static String row(Main main, String prefix, int count) {
		StringBuilder items = new StringBuilder();
		// Items are numbered from 1, matching the prefix-plus-number ids; hidden items are
		// skipped, and each shown one's resource id is turned back into its name.
		for (int i = 1; i <= count; i++) {
			ImageView item = (ImageView) main.findViewById(main.getResourceId(prefix + i, "id"));
			if (item.getVisibility() == View.VISIBLE) {
				int drawable = shadowOf(item.getDrawable()).getCreatedFromResId();
				items.append(main.getResources().getResourceEntryName(drawable)).append(' ');
			}
		}
		return items.toString().trim();
	}
}
