/*
 * Exercises Main as a user would: the launch, touch drags on the two menu rows, the sections they
 * open in the flipper, and the back button. Its static helpers are shared with ListsTest and
 * ServerErrorsTest: launch gets Main past start-up, drag and open move the rows by touch or
 * directly, and image reads which drawable a row item shows. Time passes only by idling
 * Robolectric's main looper, so each check sees exactly the delays that have run.
 */
package biz.evviro.milb.somerset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the menus by touch, the sections they open and the back button, as a user drives Main. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The base that content-server URLs are expected to start with.
	 */
	static final String CTG = "http://www.content-host.example/bb-test/";

	Main main;

	@Before
	public void start() {
		main = launch();
	}

	/** Main as the launcher starts it, past its 750 ms start-up. */
	static Main launch() {
		// setup takes the activity through create, start and resume; the idle then runs the 750 ms
		// start-up delay.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
		return main;
	}

	/** The resource that an image of a row was last given. */
	static int image(Main main, String id) {
		// Resolves the view by its id name and reports the resource id its drawable was created
		// from, read through the Robolectric shadow.
		ImageView view = (ImageView) main.findViewById(main.getResourceId(id, "id"));
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int drawable(Main main, String name) {
		return main.getResourceId(name, "drawable");
	}

	/** A finger drags a row from fromX to toX, slowly, and lifts. */
	static void drag(Main main, View row, float fromX, float toX) {
		// Six moves, evenly spaced and 50 ms apart, then the lift 1000 ms after the press; from
		// 250 to 150 the x values are about 233.3, 216.7, 200, 183.3, 166.7 and 150, with y fixed
		// at 20.
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		for (int step = 1; step <= 6; step++) {
			float x = fromX + (toX - fromX) * step / 6;
			row.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE, x, 20, 0));
		}
		row.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	static void open(Main main, int category, int item) {
		// Selects the category in row 1, then scrolls row 2 to item times the row-1 item width in
		// pixels, so item 1 sits one width in.
		main.setActiveMenuItem(Main.M1, category);
		main.setMenuTo(Main.M2, main.toPixels(MiLBConfig.M1_MENU_WIDTH) * item);
	}

	@Test
	public void startShowsBothRowsAndTheScheduleGallery() {
		assertTrue(main.getApplication() instanceof MiLBConfig);
		assertEquals(Main.class.getName(),
				main.getPackageManager().getLaunchIntentForPackage(main.getPackageName()).getComponent().getClassName());
		assertEquals(drawable(main, "img_m1"), image(main, "img_m1"));
		assertEquals(drawable(main, "img_m2_off"), image(main, "img_m2"));
		assertEquals(drawable(main, "img_sm1_1"), image(main, "img_sm1"));
		assertEquals(drawable(main, "img_sm1_2_off"), image(main, "img_sm2"));
		assertEquals(View.GONE, main.findViewById(R.id.img_sm3).getVisibility());
		assertTrue(main.isM2MenuDown);

		assertEquals(MiLBConfig.V1_GALLERY, main.viewFlipper.getDisplayedChild());
		Gallery gallery = (Gallery) main.findViewById(R.id.gallery);
		assertEquals(7, gallery.getAdapter().getCount());
		int month = Calendar.getInstance().get(Calendar.MONTH);
		// Calendar.MONTH counts from 0: January to April give 0, November and December give 5, and
		// July (6) gives 3.
		int position = month < 4 ? 0 : month > 9 ? 5 : month - 3;
		assertEquals(position, gallery.getSelectedItemPosition());
	}

	@Test
	public void draggingRowOnePicksTicketsAndOpensTheEventCalendar() {
		long down = SystemClock.uptimeMillis();
		main.m1.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 20, 0));
		main.m1.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 200, 20, 0));
		// While dragging: the content is hidden, row 2 slides up, row 1 is all off.
		assertEquals(MiLBConfig.V1_HIDE_VIEW, main.viewFlipper.getDisplayedChild());
		assertFalse(main.isM2MenuDown);
		assertEquals(drawable(main, "img_m1_off"), image(main, "img_m1"));
		main.m1.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 130, 20, 0));
		main.m1.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 130, 20, 0));

		// After 799 ms the content is still hidden; the single extra millisecond shows the
		// section, which appears exactly 800 ms after the lift.
		ShadowLooper.idleMainLooper(799, TimeUnit.MILLISECONDS);
		assertEquals(MiLBConfig.V1_HIDE_VIEW, main.viewFlipper.getDisplayedChild());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);

		assertEquals(drawable(main, "img_m2"), image(main, "img_m2"));
		assertEquals(drawable(main, "img_sm2_3"), image(main, "img_sm3"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_sm5).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.img_sm6).getVisibility());
		assertTrue(main.isM2MenuDown);
		assertEquals(MiLBConfig.V1_WEB_VIEW, main.viewFlipper.getDisplayedChild());
		assertEquals("http://www.club-site.example/calendar/list?year=2013&type=events", shadowOf(main.webView).getLastLoadedUrl());
		assertTrue(main.webView.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void draggingRowTwoPicksTheCentredSection() {
		open(main, 4, 1);
		// Lets the switch made by open finish before the drag starts.
		ShadowLooper.idleMainLooper();
		drag(main, main.m2, 250, 60);
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);

		assertEquals(drawable(main, "img_sm4_3"), image(main, "img_sm3"));
		assertEquals(drawable(main, "img_sm4_1_off"), image(main, "img_sm1"));
		assertEquals("http://m.pointstreak.com/bb/standings.html?leagueid=174", shadowOf(main.webView).getLastLoadedUrl());
	}

	@Test
	public void webSectionLoadsItsPageWithJavaScriptAndFollowsLinksInPlace() {
		open(main, 5, 3);
		ShadowWebView web = shadowOf(main.webView);
		assertEquals(MiLBConfig.V1_WEB_VIEW, main.viewFlipper.getDisplayedChild());
		assertEquals("http://mobile.twitter.com/exampleclubhq", web.getLastLoadedUrl());
		assertTrue(main.webView.getSettings().getJavaScriptEnabled());
		assertFalse(main.webView.getSettings().getBuiltInZoomControls());
		// The spinner turns until the page is loaded.
		assertEquals(View.INVISIBLE, main.webView.getVisibility());
		assertTrue(main.findViewById(R.id.spinner).getAnimation() != null);

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(main.webView, "http://mobile.twitter.com/link"));
		assertEquals("http://mobile.twitter.com/link", web.getLastLoadedUrl());
	}

	@Test
	public void contentServerPagesCarryDeviceTeamAndPlace() {
		// These statics are global, so the finally block restores the empty id and zero
		// coordinates that the other tests' URLs expect.
		MiLBConfig.deviceId = "device-7";
		MiLBConfig.latitude = 40.5;
		MiLBConfig.longitude = -74.25;
		try {
			open(main, 2, 4);
			// Coordinates are printed with six decimals, so 40.5 becomes 40.500000 and -74.25
			// becomes -74.250000.
			assertEquals(CTG + "content/getContent.aspx?id=device-7&teamID=41&page=GroupOutings&lat=40.500000&long=-74.250000&platform=android",
					shadowOf(main.webView).getLastLoadedUrl());
			open(main, 8, 1);
			assertEquals(CTG + "weather.aspx?id=device-7&teamID=41&lat=40.500000&long=-74.250000&platform=android",
					shadowOf(main.webView).getLastLoadedUrl());
		} finally {
			MiLBConfig.deviceId = "";
			MiLBConfig.latitude = 0;
			MiLBConfig.longitude = 0;
		}
	}

	@Test
	public void seatingChartShowsTheAppsOwnImageZoomable() {
		open(main, 6, 5);
		assertEquals(MiLBConfig.V1_WEB_VIEW, main.viewFlipper.getDisplayedChild());
		// The page is given as data with a base URL and points at the packaged drawable, not at a
		// remote image.
		assertTrue(shadowOf(main.webView).getLastLoadDataWithBaseURL().data.contains("file:///android_res/drawable/img_seating_chart.png"));
		assertTrue(main.webView.getSettings().getBuiltInZoomControls());
		assertTrue(drawable(main, "img_seating_chart") != 0);
	}

	@Test
	public void backGoesBackInWebHistoryThenAsksToExit() {
		open(main, 4, 2);
		ShadowWebView web = shadowOf(main.webView);
		// Robolectric's web view records no history by itself, so each load is pushed by hand to
		// give back something to go back to.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.getWebViewClient().shouldOverrideUrlLoading(main.webView, "http://www.club-news.example/articles/9");
		web.pushEntryToHistory(web.getLastLoadedUrl());
		main.onBackPressed();
		assertEquals("http://www.club-news.example/articles/all/", main.webView.getOriginalUrl());
		// While history remains, back stays in the web view and shows no dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.team_name), shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
		// The negative button only closes the dialog; Main keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backFromAWebSectionOpenedAfterAListDoesNotReturnToTheList() {
		// Social, then its videos list.
		drag(main, main.m1, 450, 30);
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper();
		drag(main, main.m2, 300, 60);
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		assertEquals(MiLBConfig.V1_LIST_VIEW, main.viewFlipper.getDisplayedChild());

		// A tap on row 1, a finger that does not move, opens the category's default section, a web page.
		drag(main, main.m1, 200, 200);
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
		assertEquals(MiLBConfig.V1_WEB_VIEW, main.viewFlipper.getDisplayedChild());
		assertEquals("http://mobile.twitter.com/exampleclubhq", shadowOf(main.webView).getLastLoadedUrl());

		// The list shown before the web section is not restored; back goes straight to the exit
		// dialog.
		main.onBackPressed();
		assertEquals(MiLBConfig.V1_WEB_VIEW, main.viewFlipper.getDisplayedChild());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
