/*
 * Drives a two-level, horizontally scrolling menu in which the selected pair of items picks what a
 * view flipper shows: an image gallery, a list built from pipe-delimited server responses, or a
 * web page. Scrolling or tapping ends in setMenuTo or setMenuSnapTo. These turn a scroll offset
 * into a 1-based item index, redraw the menu images and store the index in activeM1MenuItem or
 * activeM2MenuItem; for the lower menu they then call dispatchActiveView. The list loaders share
 * arrayList: they clear and fill it, then call loadListView, whose adapter and click listener read
 * the same list. Headlines arrive from a background thread through messageHandler, while the other
 * loaders call MiLBHTTP.client on the calling thread.
 */
package biz.evviro.milb.somerset;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import biz.evviro.milb.MiLBImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MiLBMenu extends Activity {
    /**
     * Values passed as menuView: M1 is the top menu, M2 the sub menu under it, V1 the content
     * flipper; every method compares against them with == to pick a branch.
     */
    protected static final int M1 = 1;
    protected static final int M2 = 2;
    protected static final int V1 = 3;

    public static boolean isScrolling = false;

    /**
     * Field initializers run top to bottom, so this already holds its default when the next line
     * maps it to the sub menu's default item.
     */
    private int activeM1MenuItem = MiLBConfig.M1_MENU_DEFAULT;
    private int activeM2MenuItem = getM2MenuItemDefault(activeM1MenuItem);

    private String logURL = "";

    /**
     * One loader serves every thumbnail row that loadListView builds.
     */
    private MiLBImageLoader imageLoader = new MiLBImageLoader();

    /**
     * Set only by dispatchActiveView; onBackPressed reads it to return from a web page to the
     * list, instead of stepping back through browser history.
     */
    protected boolean isListView = false;
    protected boolean isM1Active = false;
    protected boolean isM2Active = false;
    /**
     * Guards slideDown and slideUp so each sub-menu animation plays only when the menu actually
     * changes state.
     */
    protected boolean isM2MenuDown = false;
    protected boolean isV1ViewDown = false;

    /**
     * Checked and cleared by both WebViewClients: the next finished page clears history, so Back
     * cannot reach pages from before that load.
     */
    protected boolean resetWebView = false;

    protected Gallery gallery;
    protected TextView listFooter;
    protected TextView listHeader;
    protected TextView listLoading;
    protected HorizontalScrollView m1;
    protected HorizontalScrollView m2;
    protected ViewFlipper viewFlipper;
    protected WebView webView;

    /**
     * Rows of the list currently shown; each map holds some of slug, slug_store, slug_promo,
     * copy_news, copy_store, copy_youtube, url, thumbnail and action, and loadListView hides the
     * text fields whose keys are absent.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    /**
     * A Handler built with no arguments binds to the thread that creates the activity, so
     * parseHeadlines runs on the UI thread even though fetchURL works on another thread.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            switch (message.what) {
                case MiLBConfig.MESSAGE_HANDLER_HEADLINES:
                    // When the fetch failed, the message carries no bundle, getString returns null
                    // here, and parseHeadlines shows an empty list.
                    String response = data.getString("headlines");
                    parseHeadlines(response);
            }
        }
    };

	/**
	 * Maps the pair (activeM1MenuItem, activeM2MenuItem) to one loader and one flipper child; a
	 * pair with no case loads nothing and leaves the previous child on screen.
	 */
	public void dispatchActiveView() {
		// Enabled before any loader runs, so every page opened from here has DOM storage
		// regardless of which branch follows.
		webView.getSettings().setDomStorageEnabled(true);
		// Cleared first; only the promotions and video branches set it again.
		isListView = false;
		switch (activeM1MenuItem) {
			case 1:
				switch (activeM2MenuItem) {
					case 1: // gallery
						loadGallery();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_GALLERY);
						break;
					case 2: // promotions
						loadPromotions();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_LIST_VIEW);
						isListView = true;
						break;
				}
				break;
			case 2: // tickets
				switch (activeM2MenuItem) {
					case 1: // seating chart
						loadSeatingChart();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 2: // ticket info
						loadCTGURL("TicketInfo", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 3: // event calendar
						loadWebView("http://www.club-site.example/calendar/list?year=2013&type=events", true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 4: // group outings
						loadCTGURL("GroupOutings", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 5: // birthday parties
						loadCTGURL("BirthdayParties", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
			case 3:
				switch (activeM2MenuItem) {
					case 1: // player stats
						loadWebView(MiLBConfig.URL_MILB_STATISTICS, false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 2: // scoreboard
						loadWebView(MiLBConfig.URL_MILB_GAMETRACK, false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 3: // listen live
						loadWebView("http://www.content-host.example/bb-prod/content/club/listenlive.aspx?teamID=41", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 4: // team schedule
						loadWebView(MiLBConfig.URL_MILB_BOX_SCORES, false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
			case 4: // stats
				switch (activeM2MenuItem) {
					case 1: // player stats
						loadWebView(MiLBConfig.URL_MILB_STATISTICS, false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 2: // articles
						loadWebView("http://www.club-news.example/articles/all/", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 3: // standings
						loadWebView(MiLBConfig.URL_MILB_STANDINGS, false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
			case 5: // social
				switch (activeM2MenuItem) {
					case 1: // flickr
						loadWebView("http://m.flickr.com/#/photos/exampleclub/", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 2: // facebook
						loadWebView("http://m.facebook.com/exampleclub", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 3: // twitter
						loadWebView("http://mobile.twitter.com/exampleclubhq", false);
						webView.getSettings().setDomStorageEnabled(true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 4: // instagram
						loadWebView("http://instagram.com/exampleclub", false);
						webView.getSettings().setDomStorageEnabled(true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 5: // youtube
						loadYouTube();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_LIST_VIEW);
						isListView = true;
						break;
					case 6: // four square
						loadWebView("http://foursquare.com/exampleclubhq", false);
						webView.getSettings().setDomStorageEnabled(true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 7: // pinterest
						loadWebView("http://pinterest.com/exampleclubhq", false);
						webView.getSettings().setDomStorageEnabled(true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
			case 6: // guide
				switch (activeM2MenuItem) {
					case 1: // stadium
						loadGuide();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_LIST_VIEW);
						break;
					case 2: // directions
						loadWebView("http://www.club-site.example/site/page/1642/directions", false);
						webView.getSettings().setDomStorageEnabled(true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 3: // ballpark info
						loadCTGURL("BallparkInfo", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 4: // food
						loadCTGURL("Concessions", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 5: // seating chart
						loadSeatingChart();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
			case 7: // front office
				switch (activeM2MenuItem) {
					case 1: // contact us
						loadCTGURL("ContactUS", false);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
					case 2: // front office
						loadWebView("http://www.club-site.example/site/page/1671/front-office-staff", false);
						webView.getSettings().setDomStorageEnabled(true);
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
			case 8: // weather
				switch (activeM2MenuItem) {
					case 1: // weather
						loadWeather();
						viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
						break;
				}
				break;
		}
	}

	/**
	 * Sends exactly one message per call, even when the request throws: the catch only logs, so
	 * the handler always runs and the list is always rebuilt. key names the bundle entry the
	 * handler reads, and what selects its case.
	 */
	protected void fetchURL(String url, final String key, final int what) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = what;
				try {
					InputStream inputStream = MiLBHTTP.openHttpConnection(url);
					String response = MiLBHTTP.convertHttpResponseToString(inputStream);
					Bundle bundle = new Bundle();
					bundle.putString(key, response);
					message.setData(bundle);
					// The stream is closed only after its whole body has been read into response.
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				messageHandler.sendMessage(message);
			}
		};
		thread.start();
	}

    /**
     * Used as the outer margin of the first and last menu items so either end can scroll to the
     * screen centre; a 720 px wide screen gives 360.
     */
    public int getHalfWidthPixels() {
        int width = getResources().getDisplayMetrics().widthPixels;
        return width / 2;
    }

    /**
     * Turns a horizontal scroll position into a 1-based item index; a zero offset means "read the
     * menu's current scroll position".
     */
    public int getActiveMenuItem(int menuView, int pixelOffset) {
        int menuItem;
        if (pixelOffset == 0) {
            if (menuView == M1) {
                pixelOffset = m1.getScrollX();
            } else if (menuView == M2) {
                pixelOffset = m2.getScrollX();
            }
        }
        // The decrement pushes an offset that sits exactly on a boundary into the lower item. With
        // a 120 px item width, 240 gives 239 / 120 + 1 = 2, while 241 gives 3; a scroll of 0 gives
        // -1 / 120 = 0, because Java division truncates toward zero, and so item 1.
        pixelOffset--;
        // Both menus use the top menu's item width, so sub-menu items must be laid out at the same
        // width for the index to match.
        menuItem = (pixelOffset / toPixels(MiLBConfig.M1_MENU_WIDTH)) + 1;
        return menuItem;
    }

    /**
     * The scroll position that centres item k, because the first item starts half a screen in: k *
     * W - W / 2. With W = 120 px, item 3 gives 300.
     */
    public int getActiveMenuItemOffset(int activeMenuItem) {
        return (toPixels(MiLBConfig.M1_MENU_WIDTH) * activeMenuItem) - (toPixels(MiLBConfig.M1_MENU_WIDTH) / 2);
    }

    /**
     * Number of visible sub-menu slots for a top-menu item; 0 means the current top item, and any
     * value outside 1 to 7 takes the SM8 count.
     */
    public int getM2MenuItemCount(int activeMenuItem) {
        int count = 2;

        if (activeMenuItem == 0) { // if 0, we reset to activeM1MenuItem
            activeMenuItem = activeM1MenuItem;
        }

        switch (activeMenuItem) {
            case 1:
                count = MiLBConfig.SM1_MENU_ITEMS;
                break;
            case 2: // tickets
                count = MiLBConfig.SM2_MENU_ITEMS;
                break;
            case 3:
                count = MiLBConfig.SM3_MENU_ITEMS;
                break;
            case 4: // stats
                count = MiLBConfig.SM4_MENU_ITEMS;
                break;
            case 5: // social
                count = MiLBConfig.SM5_MENU_ITEMS; // youtube, flickr, fb, twitter, instagram, four sq, pinterest
                break;
            case 6: // guide
                count = MiLBConfig.SM6_MENU_ITEMS;
                break;
            case 7: // front office
                count = MiLBConfig.SM7_MENU_ITEMS;
                break;
            default:
                count = MiLBConfig.SM8_MENU_ITEMS;
                break;
        }
        return count;
    }

    /**
     * The sub-menu item selected by default for a top-menu item; 0 means the current top item, and
     * item 1 or any value with no case gives 1.
     */
    public int getM2MenuItemDefault(int activeMenuItem) {
        int defaultItem = 1;

        if (activeMenuItem == 0) { // if 0, we reset to activeM1MenuItem
            activeMenuItem = activeM1MenuItem;
        }

        switch (activeMenuItem) {
            case 2: // tickets
                defaultItem = MiLBConfig.SM2_MENU_DEFAULT;
                break;
            case 3:
                defaultItem = MiLBConfig.SM3_MENU_DEFAULT;
                break;
            case 4: // stats
                defaultItem = MiLBConfig.SM4_MENU_DEFAULT;
                break;
            case 5: // social
                defaultItem = MiLBConfig.SM5_MENU_DEFAULT; //twitter
                break;
            case 6: // guide
                defaultItem = MiLBConfig.SM6_MENU_DEFAULT;
                break;
            case 7: // front office
                defaultItem = MiLBConfig.SM7_MENU_DEFAULT;
                break;
        }
        return defaultItem;
    }

    /**
     * Lets the menus address numbered views and drawables by name, such as img_m3 or img_sm2_3;
     * getIdentifier returns 0 when no resource has that name.
     */
    public int getResourceId(String resourceName, String resourceType) {
        return getResources().getIdentifier(resourceName, resourceType, getPackageName());
    }

    public int getWidthPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return toPixels(metrics.widthPixels);
    }

    /**
     * Resets every slot of one menu to its "_off" image and sets the end margins.
     * setActiveMenuItem must run afterwards to mark the chosen slot.
     */
    protected void initializeMenuItems(int menuView) {
        if (menuView == M1) {
            for (int i = 1; i <= MiLBConfig.M1_MENU_ITEMS; i++) {
                String menuItemName = String.format("img_m%s", i);
                int menuItemId = getResourceId(menuItemName, "id");
                ImageView menuItem = (ImageView) findViewById(menuItemId);

                String menuItemDrawableName = String.format("img_m%s_off", i);
                int drawableId = getResourceId(menuItemDrawableName, "drawable");
                Drawable drawable = getResources().getDrawable(drawableId);

                menuItem.setImageDrawable(drawable);

                // Only the end items get new layout params, with a half-screen margin on the outer
                // side, so both the first and last items can be centred.
                if (i == 1 || i == MiLBConfig.M1_MENU_ITEMS) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i == 1) {
                        params.setMargins(getHalfWidthPixels(), 0, 0, 0);
                    } else {
                        params.setMargins(0, 0, getHalfWidthPixels(), 0);
                    }
                    menuItem.setLayoutParams(params);
                }

            }
        } else if (menuView == M2) {
            // The sub menu has a fixed number of slots, and each top-menu item uses only the first
            // few of them.
            for (int i = 1; i <= MiLBConfig.M2_MENU_ITEMS; i++) {
                String menuItemName = String.format("img_sm%s", i);
                int menuItemId = getResourceId(menuItemName, "id");
                ImageView menuItem = (ImageView) findViewById(menuItemId);

                if (i <= getM2MenuItemCount(activeM1MenuItem)) {
                    // The image name joins the top item and the slot: slot 3 under top item 2 uses
                    // img_sm2_3_off.
                    String menuItemDrawableName = String.format("img_sm%s_%s_off", activeM1MenuItem, i);
                    int drawableId = getResourceId(menuItemDrawableName, "drawable");
                    Drawable drawable = getResources().getDrawable(drawableId);

                    menuItem.setImageDrawable(drawable);
                    menuItem.setVisibility(View.VISIBLE);
                } else {
                    menuItem.setVisibility(View.GONE);
                }

                // Params are rebuilt for every slot, so margins left over from a top item with a
                // different count are wiped. If a count of 7 drops to 3, slot 7 loses its right
                // margin and slot 3 gains it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int marginLeft = 0;
                int marginRight = 0;
                if (i == 1) {
                    marginLeft = getHalfWidthPixels();
                }
                if (i == getM2MenuItemCount(activeM1MenuItem)) {
                    marginRight = getHalfWidthPixels();
                }
                params.setMargins(marginLeft, 0, marginRight, 0);
                menuItem.setLayoutParams(params);
            }
        }
    }

    /**
     * The arguments must match the order of the placeholders in URL_CTG_CONTENT: device id, team
     * id, content key, latitude, longitude.
     */
    protected void loadCTGURL(String key, boolean isEnhanced) {
		String url = String.format(MiLBConfig.URL_CTG_CONTENT,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, key, MiLBConfig.latitude, MiLBConfig.longitude);
		loadWebView(url, isEnhanced);
    }

    /**
     * Opens the gallery on the entry for the current month. Calendar.MONTH counts from 0 for
     * January and is compared with SCHEDULE_MONTH_START and SCHEDULE_MONTH_END.
     */
    protected void loadGallery() {
        gallery.setAdapter(new MiLBImageAdapter(gallery.getContext()));

        Calendar now = Calendar.getInstance();
        int position;
        if (now.get(Calendar.MONTH) < MiLBConfig.SCHEDULE_MONTH_START) {
            position = 0;
        } else if (now.get(Calendar.MONTH) > MiLBConfig.SCHEDULE_MONTH_END) {
            position = 5;
        } else {
            // A month inside the range maps to month + 1 - start; with a start of 3, MONTH 5 gives
            // position 3.
            position = now.get(Calendar.MONTH) + 1 - MiLBConfig.SCHEDULE_MONTH_START;
        }
        gallery.setSelection(position, false);
    }

    /**
     * Fetches on the calling thread, so the UI waits until MiLBHTTP.client returns. Each row
     * becomes an ALERT item whose dialog shows slug as its title and copy_news as its body.
     */
    protected void loadGuide() {
        arrayList.clear();
        String url = String.format(MiLBConfig.URL_GUIDE,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude);
        String response = MiLBHTTP.client(url);

        if (response != null && response != "") {
            // split takes a regular expression, so the pipes are escaped. Records are separated by
            // "||" and fields by "|", and the first record must be the status "200".
            String[] list = response.split("\\|\\|");
            if (list[0] != null && list[0].trim().equals("200")) {
                for (String i : list) {
                    String[] item = i.split("\\|");
                    // "200||7|Parking|Lots open early" yields ["200"], which is skipped, and then
                    // a row with slug "Parking" and copy_news "Lots open early"; field 0 is not
                    // used.
                    if (item.length > 1) { // skip OK status or bad item
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("slug", item[1]);
                        map.put("copy_news", item[2]);
                        map.put("action", "ALERT");
                        arrayList.add(map);
                    }
                }
            }
        }
        listHeader.setText(R.string.stadium_guide);
        listFooter.setText(R.string.select_an_item_to);
		loadListView();
    }

    /**
     * Sets the list texts at once and returns; the rows appear later, when the background fetch
     * reaches parseHeadlines through messageHandler.
     */
    protected void loadHeadlines() {
        listLoading.setText(R.string.loadingHeadlines);
        listHeader.setText(R.string.latest_headlines);
        listFooter.setText(R.string.select_a_headline);
		String url = String.format(MiLBConfig.URL_HEADLINES,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude);
		fetchURL(url, "headlines", MiLBConfig.MESSAGE_HANDLER_HEADLINES);
    }

	/**
	 * Builds a new adapter over the shared arrayList on every call and binds it together with a
	 * click listener that acts on each row's action value. This lets one row layout serve guide,
	 * promotion, store, video and headline rows.
	 */
	protected void loadListView() {
		ArrayAdapter<HashMap<String,String>> arrayAdapter = new ArrayAdapter<HashMap<String,String>>(this, R.layout.list_item, arrayList) {
			@Override
			public View getView (int position, View convertView, ViewGroup parent) {
				View view;
				// Rows are recycled, so each text field below is either filled or set to GONE;
				// otherwise values from the row shown before would remain.
				if (convertView != null) {
					view = convertView;
				} else {
					LayoutInflater inflater = getLayoutInflater();
					view = inflater.inflate(R.layout.list_item, parent, false);
				}

				TextView textView;
				ImageView imageView;

				textView = (TextView) view.findViewById(R.id.slug);
				if (arrayList.get(position).get("slug") != null) {
					textView.setText(arrayList.get(position).get("slug"));
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}

				textView = (TextView) view.findViewById(R.id.slug_store);
				if (arrayList.get(position).get("slug_store") != null) {
					textView.setText(arrayList.get(position).get("slug_store"));
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}

				textView = (TextView) view.findViewById(R.id.slug_promo);
				if (arrayList.get(position).get("slug_promo") != null) {
					textView.setText(arrayList.get(position).get("slug_promo"));
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}

				textView = (TextView) view.findViewById(R.id.copy_news);
				if (arrayList.get(position).get("copy_news") != null) {
					textView.setText(arrayList.get(position).get("copy_news"));
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}

				textView = (TextView) view.findViewById(R.id.copy_store);
				if (arrayList.get(position).get("copy_store") != null) {
					textView.setText(arrayList.get(position).get("copy_store"));
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}

				textView = (TextView) view.findViewById(R.id.copy_youtube);
				if (arrayList.get(position).get("copy_youtube") != null) {
					textView.setText(arrayList.get(position).get("copy_youtube"));
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}

				// The url field's text is set when present, but its visibility is never changed
				// here.
				textView = (TextView) view.findViewById(R.id.url);
				if (arrayList.get(position).get("url") != null) {
					textView.setText(arrayList.get(position).get("url"));
				}

				imageView = (ImageView) view.findViewById(R.id.thumbnail);
				if (arrayList.get(position).get("thumbnail") != null) {
					imageView.setVisibility(View.VISIBLE);

					Bitmap imageBitmap = null;
					// A recycled row takes no late thumbnail of the item that it showed before.
					final String thumbnail = arrayList.get(position).get("thumbnail");
					imageView.setTag(thumbnail);

					try {
						// The loader either returns a ready bitmap at once or calls the listener
						// later, once the download finishes.
						imageBitmap = imageLoader.loadImage(thumbnail, new MiLBImageLoader.ImageLoadedListener() {
							@Override
							public void imageLoaded(Bitmap imageBitmap) {
								if (thumbnail.equals(imageView.getTag())) {
									imageView.setImageBitmap(imageBitmap);
								}
							}
						});
					} catch (MalformedURLException e) {
					}
					// Covers the case where the bitmap was available at once and the listener is
					// not needed.
					if (imageBitmap != null) {
						imageView.setImageBitmap(imageBitmap);
					}
				} else {
					imageView.setVisibility(View.GONE);
				}

				return view;
			}
		};

		ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int itemIndex, long id) {
				HashMap<String,String> values = arrayList.get(itemIndex);
				// APPLICATION hands the URL to another app through ACTION_VIEW. The two WEBVIEW
				// actions open it in the embedded WebView with or without enhanced zoom, and ALERT
				// shows the row's slug and copy_news in a dialog.
				if (values.get("action") == "APPLICATION") {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(values.get("url")));
					startActivity(intent);
				} else if (values.get("action") == "WEBVIEW_TRUE") {
					loadWebView(values.get("url"), true);
					viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
				} else if (values.get("action") == "WEBVIEW_FALSE") {
					loadWebView(values.get("url"), false);
					viewFlipper.setDisplayedChild(MiLBConfig.V1_WEB_VIEW);
				} else if (values.get("action") == "ALERT") {
					AlertDialog alertDialog = new AlertDialog.Builder(parent.getContext()).create();
					alertDialog.setTitle(arrayList.get(itemIndex).get("slug"));
					alertDialog.setMessage(arrayList.get(itemIndex).get("copy_news"));
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.setIcon(android.R.drawable.ic_dialog_info);
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * Fetches synchronously like loadGuide. Each row opens a per-promotion page in an enhanced web
	 * view.
	 */
	protected void loadPromotions() {
		arrayList.clear();
		String url = String.format(MiLBConfig.URL_PROMOTIONS,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude);
		String response = MiLBHTTP.client(url);

		if (response != null && response != "") {
			String[] list = response.split("\\|\\|");
			if (list[0] != null && list[0].trim().equals("200")) {
				for (String item : list) {
					String[] i = item.split("\\|");
					if (i.length > 1) { // skip OK status or bad item
						HashMap<String, String> map = new HashMap<String, String>();
						// Fields are shown in reverse order and field 0 goes into the item URL:
						// "12|Fireworks|Friday" becomes "Friday - Fireworks", and
						// URL_PROMOTION_ITEM is given 12 as its last argument.
						map.put("slug_promo", i[2] + " - " + i[1]);
						// Reuses url, which is no longer needed once the list request has
						// returned.
						url = String.format(MiLBConfig.URL_PROMOTION_ITEM,
							MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude, i[0]);
						map.put("url", url);
						map.put("action", "WEBVIEW_TRUE");
						arrayList.add(map);
					}
				}
			}
		}
		listHeader.setText(R.string.nightly_promo_info);
		listFooter.setText(R.string.select_a_day);
		loadListView();
	}

    protected void loadSeatingChart() {
        startSpinnerRotation();
        // The view stays hidden until onPageFinished, while the spinner runs.
        webView.setVisibility(View.INVISIBLE);
        webView.setInitialScale(70);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                if (resetWebView == true) {
                    resetWebView = false;
                    webView.clearHistory();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                webView.setVisibility(View.INVISIBLE);
            }
        });
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadDataWithBaseURL("", "<img src=\"file:///android_res/drawable/img_seating_chart.png\"/>", "text/html", "UTF-8", "");
    }

    /**
     * Rows carry a title, a description, a thumbnail URL in field 3 and a link in field 4, which
     * opens in an enhanced web view.
     */
    protected void loadTeamStore() {
        arrayList.clear();
        String url = String.format(MiLBConfig.URL_TEAM_STORE,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude, MiLBConfig.LIST_ID);
        String response = MiLBHTTP.client(url);
        if (response != null && response != "") {
            String[] list = response.split("\\|\\|");
            if (list[0] != null && list[0].trim().equals("200")) {
                for (String i : list) {
                    String[] item = i.split("\\|");
                    if (item.length > 1) { // skip OK status or bad item
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("slug_store", item[1]);
                        map.put("copy_store", item[2]);
                        map.put("thumbnail", item[3]);
                        map.put("url", item[4]);
                        map.put("action", "WEBVIEW_TRUE");
                        arrayList.add(map);
                    }
                }
            }
        }
        listHeader.setText(R.string.featured_items);
        listFooter.setText(R.string.select_an_item);
		loadListView();
    }

    /**
     * Formats URL_WEATHER with device id, team id, latitude and longitude, and opens it in a web
     * view without zoom.
     */
    protected void loadWeather() {
		String url = String.format(MiLBConfig.URL_WEATHER,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude);
		loadWebView(url, false);
    }

    /**
     * Each call installs a new WebViewClient, which replaces the one from an earlier call or from
     * loadSeatingChart. The view is hidden on every page start and shown again on page finish, so
     * redirects and link clicks also hide it until loaded.
     */
    public void loadWebView(String url, final Boolean isEnhanced) {
        startSpinnerRotation();
        webView.setVisibility(View.INVISIBLE);
        // 0 restores the WebView's default scaling after loadSeatingChart's 70 percent.
        webView.setInitialScale(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                if (resetWebView == true) {
                    resetWebView = false;
                    webView.clearHistory();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps followed links inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        // Zoom is switched off first so that an earlier enhanced or seating-chart view does not
        // leave zoom controls on.
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        if (isEnhanced == true) {
            // An enhanced page starts at the smallest scale, with zoom controls, so the user can
            // enlarge it.
            webView.setInitialScale(1);
            webSettings.setBuiltInZoomControls(true);
        }
        webView.loadUrl(url);
    }

    /**
     * Rows open their URL in another app via ACTION_VIEW; fields 1 and 4 form the label, field 2
     * is the link and field 3 the thumbnail. "200||9|Highlights|link|thumb|Game 1" gives
     * "Highlights - Game 1".
     */
    protected void loadYouTube() {
        arrayList.clear();
		String url = String.format(MiLBConfig.URL_YOUTUBE,
			MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude);
        String response = MiLBHTTP.client(url);

        if (response != null && response != "") {
            String[] list = response.split("\\|\\|");
            if (list[0] != null && list[0].trim().equals("200")) {
                for (String item : list) {
                    String[] i = item.split("\\|");
                    if (i.length > 1) { // skip OK status or bad item
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("copy_youtube", i[1] + " - " + i[4]);
                        map.put("url", i[2]);
                        map.put("thumbnail", i[3]);
                        map.put("action", "APPLICATION");
                        arrayList.add(map);
                    }
                }
            }
        }
        listHeader.setText(R.string.team_videos);
        listFooter.setText(R.string.select_a_video);
		loadListView();
    }

    /**
     * Back first returns from a web page to the list it came from, then steps back through web
     * history, and only after that asks whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (viewFlipper.getDisplayedChild() == MiLBConfig.V1_WEB_VIEW) {
            if (isListView == true) {
                viewFlipper.setDisplayedChild(MiLBConfig.V1_LIST_VIEW);
                return;
            } else if (webView.canGoBack()) {
                // Hidden before going back, so the earlier page appears only after onPageFinished
                // shows the view again.
                webView.setVisibility(View.INVISIBLE);
                webView.goBack();
                return;
            }
        }

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.team_name);
        alertDialog.setMessage("Do you want to exit?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs the exit event before finish, using the same device and location values as
                // the content URLs.
                String logURL = String.format(MiLBConfig.URL_CTG_LOGGER,
					MiLBConfig.deviceId, MiLBConfig.CTG_TEAM_ID, MiLBConfig.latitude, MiLBConfig.longitude, MiLBConfig.CTG_LOGGER_APP_EXIT);
                MiLBHTTP.logger(logURL);
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.show();
    }

    /**
     * Runs on the UI thread through messageHandler. A record is kept only if it has exactly three
     * fields, read as title, link and summary; this also drops the lone "200" status record.
     */
    protected void parseHeadlines(String response) {
        arrayList.clear();
        if (response != null && response != "") {
            String[] list = response.split("\\|\\|");
            if (list[0] != null && list[0].trim().equals("200")) {
                for (String item : list) {
                    String[] i = item.split("\\|");
                    if (i.length == 3) { // skip OK status or bad item
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("slug", i[0]);
                        map.put("url", i[1]);
                        map.put("copy_news", i[2]);
                        map.put("action", "WEBVIEW_FALSE");
                        arrayList.add(map);
                    }
                }
            }
        }
		loadListView();
    }

    /**
     * Undoes the GONE that initializeMenuItems sets on unused slots, making every sub-menu slot
     * visible again; the loop direction does not change the result.
     */
    public void resetM2MenuItems() {
        for (int i = MiLBConfig.M2_MENU_ITEMS; 1 <= i; i--) {
            String menuItemName = String.format("img_sm%s", i);
            int menuItemId = getResourceId(menuItemName, "id");
            ImageView menuItem = (ImageView) findViewById(menuItemId);
            menuItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the "on" image of the chosen slot, whose name lacks the "_off" suffix, and records its
     * index. The sub-menu image name uses activeM1MenuItem, so the top menu must be set first when
     * both change: slot 3 under top item 5 uses img_sm5_3.
     */
    public void setActiveMenuItem(int menuView, int activeMenuItem) {
        if (menuView == M1) {
            String menuItemName = String.format("img_m%s", activeMenuItem);
            int menuItemId = getResourceId(menuItemName, "id");
            ImageView menuItem = (ImageView) findViewById(menuItemId);

            String menuItemDrawableName = String.format("img_m%s", activeMenuItem);
            int drawableId = getResourceId(menuItemDrawableName, "drawable");
            Drawable drawable = getResources().getDrawable(drawableId);

            menuItem.setImageDrawable(drawable);

            activeM1MenuItem = activeMenuItem;
        } else if (menuView == M2) {
            String menuItemName = String.format("img_sm%s", activeMenuItem);
            int menuItemId = getResourceId(menuItemName, "id");
            ImageView menuItem = (ImageView) findViewById(menuItemId);

            String menuItemDrawableName = String.format("img_sm%s_%s", activeM1MenuItem, activeMenuItem);
            int drawableId = getResourceId(menuItemDrawableName, "drawable");
            Drawable drawable = getResources().getDrawable(drawableId);

            menuItem.setImageDrawable(drawable);

            activeM2MenuItem = activeMenuItem;
        }
    }

    /**
     * Positions a menu on item k, where 0 means that menu's default item. The offset k * W maps
     * back to k in getActiveMenuItem: (k * W - 1) / W + 1 = k.
     */
    public void setMenuOffset(int menuView, int activeMenuItem) {
        int pixelOffset;

        if (activeMenuItem == 0) { // if 0, we reset to the default item
            if (menuView == M1) {
                activeMenuItem = MiLBConfig.M1_MENU_DEFAULT;
            } else if (menuView == M2) {
                activeMenuItem = getM2MenuItemDefault(activeM1MenuItem);
            }
        }
        pixelOffset = activeMenuItem * toPixels(MiLBConfig.M1_MENU_WIDTH);

        if (menuView == M1) {
            setMenuSnapTo(M1, pixelOffset);
        } else if (menuView == M2) {
            // The sub menu is redrawn for the current top item and jumped to its item, which also
            // dispatches its content; it then slides into view.
            setMenuTo(M2, pixelOffset);
            slideDown(M2);
        }
    }

    /**
     * Jumps a menu to an item without animation. The menu is first redrawn with all items off, so
     * only the new item shows its "on" image; a sub-menu change also loads its content.
     */
    public void setMenuTo(int menuView, int pixelOffset) {
        int activeMenuItem = getActiveMenuItem(menuView, pixelOffset);
        // Must come before setActiveMenuItem, or the "_off" reset would overwrite the chosen
        // item's image.
        initializeMenuItems(menuView);
        setActiveMenuItem(menuView, activeMenuItem);
        if (menuView == M1) {
            m1.scrollTo(getActiveMenuItemOffset(activeMenuItem), 0);
        } else if (menuView == M2) {
            m2.scrollTo(getActiveMenuItemOffset(activeMenuItem), 0);
			dispatchActiveView();
        }
    }

    /**
     * Same as setMenuTo, but it scrolls smoothly and skips the redraw, so other item images are
     * left as they were. Top-menu changes never call dispatchActiveView here; content changes only
     * when a sub-menu item is chosen.
     */
    public void setMenuSnapTo(int menuView, int pixelOffset) {
        int activeMenuItem = getActiveMenuItem(menuView, pixelOffset);
        setActiveMenuItem(menuView, activeMenuItem);
        if (menuView == M1) {
            m1.smoothScrollTo(getActiveMenuItemOffset(activeMenuItem), 0);
        } else if (menuView == M2) {
            m2.smoothScrollTo(getActiveMenuItemOffset(activeMenuItem), 0);
			dispatchActiveView();
        }
    }

    /**
     * For M2, plays push_down_in on the sub menu and its three border images; setFillAfter keeps
     * them at the animation's end position. For V1, flips to the empty child.
     */
    public void slideDown(int menuView) {
        if (menuView == M2) {
            if (isM2MenuDown == false) {
                isM2MenuDown = true;
                Animation animation = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.push_down_in);
                animation.setFillAfter(true);
                View view;
                view = findViewById(R.id.sm);
                view.startAnimation(animation);
                view = findViewById(R.id.img_sm_bottom);
                view.startAnimation(animation);
                view = findViewById(R.id.img_sm_left);
                view.startAnimation(animation);
                view = findViewById(R.id.img_sm_right);
                view.startAnimation(animation);
            }
        } else if (menuView == V1) {
            viewFlipper.setDisplayedChild(MiLBConfig.V1_HIDE_VIEW);
        }
    }

    /**
     * Reverses slideDown for the sub menu with push_up_out; calls made while the sub menu is
     * already up do nothing.
     */
    public void slideUp(int menuView) {
        if (menuView == M2) {
            if (isM2MenuDown == true) {
                isM2MenuDown = false;
                Animation animation = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.push_up_out);
                animation.setFillAfter(true);
                View view;
                view = findViewById(R.id.sm);
                view.startAnimation(animation);
                view = findViewById(R.id.img_sm_bottom);
                view.startAnimation(animation);
                view = findViewById(R.id.img_sm_left);
                view.startAnimation(animation);
                view = findViewById(R.id.img_sm_right);
                view.startAnimation(animation);
            }
        }
    }

    /**
     * Starts the rotate animation on any image view given by id; startSpinnerRotation does the
     * same for R.id.spinner. Nothing in this class stops either animation.
     */
    protected void startSpinner(int subView) {
        Animation rotation = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.rotate);
        ImageView v = (ImageView) findViewById(subView);
        v.startAnimation(rotation);
    }

    protected void startSpinnerRotation() {
        Animation rotation = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.rotate);
        ImageView v = (ImageView) findViewById(R.id.spinner);
        v.startAnimation(rotation);
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the cast truncates so the
     * result rounds to nearest: 45 dip at density 1.5 gives 67.5 + 0.5 = 68.
     */
    public int toPixels(int dip) {
        final float SCALE = getResources().getDisplayMetrics().density;
        return (int) ((dip * SCALE) + 0.5f);
    }

}
