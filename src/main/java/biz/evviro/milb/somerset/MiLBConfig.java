/*
 * Holds the app's fixed settings as static constants: team ids, view and handler codes, logger
 * type codes, the URLs and format strings used to reach content, and menu sizes. It also holds
 * three mutable statics for the device id and the location.
 */
package biz.evviro.milb.somerset;

import android.app.Application;

public class MiLBConfig extends Application {
	/**
	 * Fills the teamID=%d slot of the content format strings below, and is already built into
	 * URL_CTG when the class initializes.
	 */
	public static final int CTG_TEAM_ID = 41;
    public static final int MILB_TEAM_ID = 0;
	public static final int MESSAGE_HANDLER_DEFAULT = 0;
	public static final int MESSAGE_HANDLER_HEADLINES = 1;
	/**
	 * Four distinct codes, 0 to 3, one for each V1 display mode named by these constants.
	 */
	public static final int V1_HIDE_VIEW = 0;
	public static final int V1_WEB_VIEW = 1;
	public static final int V1_LIST_VIEW = 2;
	public static final int V1_GALLERY = 3;

    // List id
	
	public static final int LIST_ID = 35;

    // Logger ids
	
	public static final int CTG_LOGGER_APP_LAUNCH = 1;
	/**
	 * Logger type codes fill the type=%d slot of URL_CTG_LOGGER. The values are distinct but not
	 * contiguous: 42, 49, 51 and 53 are skipped, so code should match them by value and not by
	 * position.
	 */
	public static final int CTG_LOGGER_NEWS = 2;
	public static final int CTG_LOGGER_STANDINGS = 3;
	public static final int CTG_LOGGER_APP_EXIT = 4;
	public static final int CTG_LOGGER_ALERTS = 5;
	public static final int CTG_LOGGER_FACEBOOK = 6;
	public static final int CTG_LOGGER_TWITTER = 7;
	public static final int CTG_LOGGER_WEATHER = 8;
	public static final int CTG_LOGGER_LISTEN_LIVE = 9;
	public static final int CTG_LOGGER_GAME_TRACK = 10;
	public static final int CTG_LOGGER_VIDEOS = 11;
	public static final int CTG_LOGGER_VIEW_VIDEO = 12;
	public static final int CTG_LOGGER_FOURSQUARE = 13;
	public static final int CTG_LOGGER_ABOUT_CTG = 14;
	public static final int CTG_LOGGER_ROSTER = 15;
	public static final int CTG_LOGGER_BOXSCORES = 16;
	public static final int CTG_LOGGER_GEO_UPDATE = 17;
	public static final int CTG_LOGGER_PROMOTIONS = 18;
	public static final int CTG_LOGGER_VIEW_PROMO = 19;
	public static final int CTG_LOGGER_GUIDE = 20;
	public static final int CTG_LOGGER_SEATING_CHART = 21;
	public static final int CTG_LOGGER_BUY_TICKETS = 22;
	public static final int CTG_LOGGER_AT_ROSTER = 23;
	public static final int CTG_LOGGER_TICKETS = 24;
	public static final int CTG_LOGGER_OFFERS = 25;
	public static final int CTG_LOGGER_GROUP_INFO = 26;
	public static final int CTG_LOGGER_TEAM_WALLPAPER = 27;
	public static final int CTG_LOGGER_BALLPARK_INFO = 28;
	public static final int CTG_LOGGER_DIRECTIONS = 29;
	public static final int CTG_LOGGER_CONTACT_INFO = 30;
	public static final int CTG_LOGGER_RAIN_POLICY = 31;
	public static final int CTG_LOGGER_SCHEDULE = 32;
	public static final int CTG_LOGGER_TEAM_STORE = 33;
	public static final int CTG_LOGGER_TEAM_AUCTION = 34;
	public static final int CTG_LOGGER_PARKING = 35;
	public static final int CTG_LOGGER_FOOD_AND_BEVERAGE = 36;
	public static final int CTG_LOGGER_DOWNTOWN = 37;
	public static final int CTG_LOGGER_STATISTICS = 38;
	public static final int CTG_LOGGER_PITCHING_STATS = 39;
	public static final int CTG_LOGGER_BATTING_STATS = 40;
	public static final int CTG_LOGGER_YOUTUBE = 41;
	public static final int CTG_LOGGER_COACHES = 43;
	public static final int CTG_LOGGER_TEAM_HISTORY = 44;
	public static final int CTG_LOGGER_SEASON_TICKETS = 45;
	public static final int CTG_LOGGER_BOX_OFFICE = 46;
	public static final int CTG_LOGGER_CONCESSION_INFO = 47;
	public static final int CTG_LOGGER_FUN_ZONE = 48;
	public static final int CTG_LOGGER_MASCOT_BIO = 50;
	public static final int CTG_LOGGER_WHAT_IS_AN_ISOTOPE = 52;
	public static final int CTG_LOGGER_ITEM_LIST = 54;
	public static final int CTG_LOGGER_VIEW_ITEM = 55;
	public static final int CTG_LOGGER_BYPASS = 56;
	/**
	 * Sent by MiLBHTTP.client, with an extra error parameter carrying the HTTP status, when a
	 * request does not return 200.
	 */
	public static final int CTG_LOGGER_ERROR = 57;

    // Team links
	
	public static final String PATRIOTS_FLICKR = "http://m.flickr.com/#/photos/teamaccount/";
	/**
	 * The team links are complete URLs that are used as they stand, with no format arguments.
	 */
	public static final String PATRIOTS_LISTEN_LIVE = "http://www.content-host.example/bb-prod/content/team/listenlive.aspx?teamID=41";
    public static final String PATRIOTS_DIRECTIONS = "http://www.team-site.example/site/page/1642/directions";
    public static final String PATRIOTS_PINTEREST = "http://pinterest.com/teamhandle";
    public static final String PATRIOTS_FRONT_OFFICE = "http://www.team-site.example/site/page/1671/front-office-staff";
    public static final String PATRIOTS_INSTAGRAM = "http://instagram.com/teamaccount";

    // Content site

    public static final String URL_CTG = String.format("http://www.content-host.example/bb-test/ctg.aspx?teamID=%d&platform=android", CTG_TEAM_ID);

    // Websites
	
	public static final String URL_HEADLINES = "http://www.content-host.example/bb-test/news.aspx?id=%s&teamID=%d&lat=%f&long=%f&platform=android";
	public static final String URL_FACEBOOK = "http://m.facebook.com/teamaccount";
	public static final String URL_TWITTER = "http://mobile.twitter.com/teamhandle";
	/**
	 * Like URL_HEADLINES, this takes four arguments in order: the id string, the team id, the
	 * latitude and the longitude.
	 */
	public static final String URL_WEATHER = "http://www.content-host.example/bb-test/weather.aspx?id=%s&teamID=%d&lat=%f&long=%f&platform=android";
	public static final String URL_PROMOTIONS = "http://www.content-host.example/bb-test/promos.aspx?id=%s&teamID=%d&lat=%f&long=%f&platform=android";
	/**
	 * Takes five arguments: the four shared ones, followed by the promotion id string for promoID.
	 */
	public static final String URL_PROMOTION_ITEM = "http://www.content-host.example/bb-test/content/getPromo.aspx?id=%s&teamID=%d&lat=%f&long=%f&promoID=%s&platform=android";
	public static final String URL_GUIDE = "http://www.content-host.example/bb-test/list.aspx?&id=%s&teamID=%d&type=1&lat=%f&long=%f&platform=android";
	public static final String URL_MILB_GAMETRACK = "http://m.pointstreak.com/bb/scoreboard.html?leagueid=174&seasonid=12585";
	public static final String URL_MILB_BOX_SCORES = "http://m.pointstreak.com/bb/teamschedule.html?teamid=3604&seasonid=21966";
	public static final String URL_MILB_STANDINGS = "http://m.pointstreak.com/bb/standings.html?leagueid=174";
	public static final String URL_MILB_STATISTICS = "http://m.pointstreak.com/bb/teamstats.html?teamid=3604&seasonid=21966";
    public static final String URL_MILB_ROSTER = "http://m.pointstreak.com/bb/teamstats.html?teamid=3604&seasonid=21966";
    public static final String URL_MILB_NEWS = "http://www.team-news.example/articles/all/";
	/**
	 * Takes the id, the team id and a page string, then the latitude and longitude; unlike the
	 * other formats, the page slot sits between the team id and the latitude.
	 */
	public static final String URL_CTG_CONTENT = "http://www.content-host.example/bb-test/content/getContent.aspx?id=%s&teamID=%d&page=%s&lat=%f&long=%f&platform=android";
	/**
	 * The five arguments are id, team id, latitude, longitude and logger type; MiLBHTTP.client
	 * fills them from deviceId, CTG_TEAM_ID, latitude, longitude and CTG_LOGGER_ERROR.
	 */
	public static final String URL_CTG_LOGGER = "http://www.content-host.example/bb-test/log.aspx?id=%s&teamID=%d&lat=%f&long=%f&type=%d&platform=android";
	public static final String URL_YOUTUBE = "http://www.content-host.example/bb-test/videos.aspx?id=%s&teamID=%d&lat=%f&long=%f&platform=android";
	/**
	 * Adds a fifth argument after the longitude: an integer for listID.
	 */
	public static final String URL_TEAM_STORE = "http://www.content-host.example/bb-test/itemList.aspx?id=%s&teamID=%d&lat=%f&long=%f&listID=%d&platform=android";
		
	public static final String URL_FOURSQUARE = "http://foursquare.com/teamhandle";
	public static final String URL_BYPASS_LANE = "";
	public static final String URL_TICKETS = "http://www.team-site.example/calendar/list?year=2013&type=events";
	
	// Miscellaneous
	
	public static final int M1_MENU_WIDTH = 90;
	public static final int M2_MENU_WIDTH = 90;
	public static final int M1_MENU_DEFAULT = 1;
	public static final int M1_MENU_ITEMS = 8;
	public static final int M2_MENU_ITEMS = 7;
	/**
	 * Each SMn default is at least 1 and no larger than the matching SMn item count; the SM7 and
	 * SM8 defaults equal their counts.
	 */
	public static final int SM1_MENU_DEFAULT = 1;
	public static final int SM2_MENU_DEFAULT = 3;
	public static final int SM3_MENU_DEFAULT = 2;
	public static final int SM4_MENU_DEFAULT = 2;
	public static final int SM5_MENU_DEFAULT = 3;
	public static final int SM6_MENU_DEFAULT = 3;
	public static final int SM7_MENU_DEFAULT = 2;
	public static final int SM8_MENU_DEFAULT = 1;	
	public static final int SM1_MENU_ITEMS = 2;
	public static final int SM2_MENU_ITEMS = 5;
	public static final int SM3_MENU_ITEMS = 4;
	public static final int SM4_MENU_ITEMS = 3;
	public static final int SM5_MENU_ITEMS = 7;
	public static final int SM6_MENU_ITEMS = 5;
	public static final int SM7_MENU_ITEMS = 2;
	public static final int SM8_MENU_ITEMS = 1;
	
	/**
	 * The start month is below the end month, giving six values from 4 through 9 inclusive.
	 */
	public static final int SCHEDULE_MONTH_START = 4;
	public static final int SCHEDULE_MONTH_END = 9;	
	
	public static final int SPLASH_DELAY = 2250;
	
	/**
	 * These are mutable, unlike everything above, so a request formatted from them carries
	 * whatever values they hold at that moment.
	 */
	public static String deviceId = "";
	public static double latitude = 0;
	public static double longitude = 0;
	
}
