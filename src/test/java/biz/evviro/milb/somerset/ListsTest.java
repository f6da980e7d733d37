/*
 * Drives Main's list sections against a content server process, started once for the class on
 * stubs/data, and checks rows, headers, taps and where they lead. Each test starts a fresh Main
 * through MainTest.launch. Rows are read by asking the adapter to build a view, and taps go
 * through the ListView's item click. The last test checks that confirming exit sends a log
 * request, which the server prints.
 */
package biz.evviro.milb.somerset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list sections and the exit log, with the content server's stand-in answering from stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Shared by every test of the class: started before the first and stopped after the last, so
	 * one process serves them all.
	 */
	static StandIn server;

	Main main;
	ListView list;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandIn("stubs/data");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void start() {
		main = MainTest.launch();
		list = (ListView) main.findViewById(R.id.list_view);
	}

	/** A row of the list as the app builds it. */
	android.view.View row(int position) {
		// Passing no view to recycle asks the adapter for a freshly built row each time.
		return list.getAdapter().getView(position, null, list);
	}

	String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	void tap(int position) {
		// No row view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void promotionsPickedOnRowTwoListTitlesAndDatesAndOpenZoomable() {
		// Drags row 2 left by 100 px from x=250, which the test expects to settle on the
		// promotions section; the 800 ms idle lets the menu finish before the section shows.
		MainTest.drag(main, main.m2, 250, 150);
		ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);

		assertEquals(MiLBConfig.V1_LIST_VIEW, main.viewFlipper.getDisplayedChild());
		assertEquals(main.getString(R.string.nightly_promo_info), main.listHeader.getText().toString());
		assertEquals(main.getString(R.string.select_a_day), main.listFooter.getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Opening Night Fireworks - April 12", text(0, R.id.slug_promo));
		assertEquals("Family Sunday - April 19", text(2, R.id.slug_promo));

		tap(1);
		assertEquals(MiLBConfig.V1_WEB_VIEW, main.viewFlipper.getDisplayedChild());
		// Row 1 is the second promotion, so its id 102 goes into the URL, with the empty device id
		// and zero coordinates that hold by default.
		assertEquals(MainTest.CTG + "content/getPromo.aspx?id=&teamID=41&lat=0.000000&long=0.000000&promoID=102&platform=android",
				shadowOf(main.webView).getLastLoadedUrl());
		assertTrue(main.webView.getSettings().getBuiltInZoomControls());

		main.onBackPressed();
		assertEquals(MiLBConfig.V1_LIST_VIEW, main.viewFlipper.getDisplayedChild());
	}

	@Test
	public void stadiumGuideTapShowsTheItemInADialog() {
		// Category 6, item 1 is expected to be the stadium guide list.
		MainTest.open(main, 6, 1);
		assertEquals(MiLBConfig.V1_LIST_VIEW, main.viewFlipper.getDisplayedChild());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Gates", text(1, R.id.slug));

		tap(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Gates", shadowOf(dialog).getTitle().toString());
		assertEquals("Gates open one hour before the game.", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void teamVideosShowThumbnailsAndTapStartsTheVideo() throws Exception {
		MainTest.open(main, 5, 5);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Opening night highlights - April 12", text(0, R.id.copy_youtube));

		ImageView thumbnail = (ImageView) row(0).findViewById(R.id.thumbnail);
		// Thumbnails arrive from the server in the background, so the test polls until the
		// ImageView has a drawable.
		StandIn.waitFor(() -> thumbnail.getDrawable() != null);

		tap(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.video-site.example/watch?v=102", intent.getDataString());
	}

	@Test
	public void teamStoreListsItemsAndOpensThemZoomable() {
		main.loadTeamStore();
		assertEquals(main.getString(R.string.featured_items), main.listHeader.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Home jersey", text(1, R.id.slug_store));
		assertEquals("Replica jersey in the home colours.", text(1, R.id.copy_store));

		tap(1);
		assertEquals("http://www.team-site.example/store/home-jersey", shadowOf(main.webView).getLastLoadedUrl());
		assertTrue(main.webView.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void headlinesAreFetchedInTheBackgroundAndListed() throws Exception {
		main.loadHeadlines();
		// The loading text shows at once; the adapter fills with two rows only after the
		// background fetch.
		assertEquals(main.getString(R.string.loadingHeadlines), main.listLoading.getText().toString());
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("New food stands at the ballpark", text(1, R.id.slug));

		tap(0);
		assertEquals("http://www.team-news.example/articles/1", shadowOf(main.webView).getLastLoadedUrl());
		// Unlike promotions and the store, headline pages open without zoom controls.
		assertEquals(false, main.webView.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void exitYesSendsTheExitLogAndCloses() throws Exception {
		// Back with nothing to go back to raises the exit dialog; its positive button finishes
		// Main.
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
		// The server process prints each log URI it receives, so this waits until the exit log,
		// type=4, has reached it.
		server.awaitPrinted("log.aspx?id=&teamID=41&lat=0.000000&long=0.000000&type=4&platform=android");
	}
}
