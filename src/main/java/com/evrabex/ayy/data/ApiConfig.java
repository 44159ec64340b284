package com.evrabex.ayy.data;

/**
 * The one address book of the app's server. The base address is a setting: the system property
 * {@code ayy.server}, by default the server on this machine.
 */
public class ApiConfig {

	public static final String BASE_URL = System.getProperty("ayy.server", "http://127.0.0.1:8380/");
	public static final String baseUrl = BASE_URL;

	// home and statistics
	public static final String homeDataPath = "home/data";
	public static final String recommendPath = "home/recommend";
	public static final String statsPath = "stats/app";
	public static final String userStatsPath = "stats/user";
	public static final String userLoginPath = "home/version";
	public static final String PHONE_LOGIN = "room/visit";

	// accounts
	public static final String loginPath = "user/login";
	public static final String LOGIN = loginPath;
	public static final String LOGIN_PATH = loginPath;
	public static final String smsCodePath = "user/smsCode";
	public static final String SEND_SMS_CODE = smsCodePath;
	public static final String SMS_CODE = smsCodePath;
	public static final String VERIFY_CODE_PATH = smsCodePath;
	public static final String bindPhonePath = "user/bindPhone";
	public static final String CHANGE_PASSWORD = "user/password";
	public static final String bindPath = "user/oauth";
	public static final String BIND_OAUTH = bindPath;
	public static final String OPENID_LOGIN = "user/openid";
	public static final String OPEN_LOGIN = OPENID_LOGIN;
	public static final String bindOpenIdPath = OPENID_LOGIN;
	public static final String GET_BIND_STATUS = "user/bindStatus";
	public static final String UNBIND = "user/unbind";
	public static final String userInfoPath = "user/info";
	public static final String UPDATE_PROFILE = "user/profile";
	public static final String speedInfoPath = "user/balance";
	public static final String ACCOUNT_INFO = speedInfoPath;
	public static final String QUERY_BALANCE = speedInfoPath;
	public static final String feedbackUrl = "user/feedback";
	public static final String uploadPath = BASE_URL + "upload";
	public static final String uploadUrl = uploadPath;

	// push token: signing the device off, and on for the logged-in user
	public static final String TOKEN_URL = BASE_URL + "push/logout";
	public static final String tokenUrl = BASE_URL + "push/register";

	// cities and rooms
	public static final String cityListPath = "city/list";
	public static final String CITY_LIST = "city/province";
	public static final String ROOM_LIST_PATH = "room/list";
	public static final String NEAR_ROOMS = ROOM_LIST_PATH;
	public static final String MAP_SEARCH_PATH = "room/map";
	public static final String SUGGEST_PATH = "room/suggest";
	public static final String ROOM_LIST = "room/host";
	public static final String ROOM_CHECK = "room/check";
	public static final String apiPath = "room/rules";
	public static final String roomPriceUrl = "room/prices";
	public static final String SCHEDULE_PATH = "room/schedule";
	public static final String commentUrl = "room/comments";
	public static final String reviewUrl = "host/reviews";
	public static final String subjectPath = "subject";

	// favourites
	public static final String FAVORITE_UPDATE = "favorite/update";
	public static final String FAVORITE_PATH = FAVORITE_UPDATE;
	public static final String FAVORITE = FAVORITE_UPDATE;
	public static final String likePath = FAVORITE_UPDATE;
	public static final String FAVORITE_CHECK = "favorite/check";
	public static final String FAVORITE_LIST = "favorite/list";

	// orders, reviews and payment
	public static final String ORDER_PATH = "order/submit";
	public static final String ORDER_LIST_PATH = "order/list";
	public static final String ORDER_LIST = ORDER_LIST_PATH;
	public static final String ORDER_INFO_PATH = "order/info";
	public static final String ORDER_DETAIL_URL = BASE_URL + "order/detail";
	public static final String CANCEL_ORDER_PATH = "order/cancel";
	public static final String PAY_ORDER = "order/pay";
	public static final String RECHARGE = "coin/recharge";
	public static final String orderPayPath = "pay/order";
	public static final String rechargePayPath = "pay/recharge";
	public static final String rechargePrepayPath = "pay/prepay";
	public static final String rentPayUrl = BASE_URL + "pay/rent";
	public static final String APPRAISED_LIST = "appraise/list";
	public static final String appraisePath = "appraise/submit";

	/** The pay channel of the payment under way: 1 Alipay, 3 WeChat. */
	public static int payChannel;
	/** The amount of a WeChat payment under way, read and reset by its result screen. */
	public static int payAmount;
}
