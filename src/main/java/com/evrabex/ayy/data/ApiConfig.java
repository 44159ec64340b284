package com.evrabex.ayy.data;

/**
 * The one address book of the app's server. The base address is a setting: the system property
 * {@code ayy.server}, by default the server on this machine.
 */
public class ApiConfig {

	public static final String BASE_URL = System.getProperty("ayy.server", "http://127.0.0.1:8380/");
	public static final String baseUrl = BASE_URL;
	/** WeChat's API, where a sign-in code is exchanged for the WeChat user; a setting too ({@code ayy.wechat}). */
	public static final String WECHAT_API = System.getProperty("ayy.wechat", "https://api.weixin.qq.com/");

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
	public static final String favoriteDeleteUrl = TOKEN_URL;
	public static final String USER_ORDERS_URL = TOKEN_URL;
	public static final String alipayOrderUrl = TOKEN_URL;
	public static final String pushTokenUrl = TOKEN_URL;
	public static final String FAVORITE_DELETE = TOKEN_URL;
	public static final String favoriteDeletePath = TOKEN_URL;
	public static final String tokenUrl = BASE_URL + "push/register";
	public static final String thirdPartyPath = tokenUrl;
	public static final String PUSH_TOKEN = tokenUrl;
	public static final String ACCOUNT_URL = tokenUrl;
	public static final String accountInfoUrl = tokenUrl;

	// chat: going online (the reply names the chat socket) and a chat's history
	public static final String CHAT_ONLINE_URL = BASE_URL + "chat/online";
	public static final String CHAT_HISTORY_URL = BASE_URL + "chat/history";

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

	/** The cities the app serves, in the order a located address is matched against them. */
	public static final String[] cityNames = { "北京", "上海", "青岛", "大连", "威海", "秦皇岛", "三亚", "厦门",
			"广州", "深圳", "杭州", "苏州", "南京", "天津", "重庆", "成都", "武汉", "西安" };
	/** The city picker's rows: name, sort key ("热门" hot, else "#" and the section letter), pinyin, initials. */
	public static final String[][] cityTable = {
			{ "北京", "热门", "beijing", "bj" }, { "上海", "热门", "shanghai", "sh" }, { "青岛", "热门", "qingdao", "qd" },
			{ "三亚", "热门", "sanya", "sy" }, { "厦门", "热门", "xiamen", "xm" }, { "大连", "热门", "dalian", "dl" },
			{ "威海", "热门", "weihai", "wh" }, { "秦皇岛", "热门", "qinhuangdao", "qhd" },
			{ "北京", "#B", "beijing", "bj" }, { "成都", "#C", "chengdu", "cd" }, { "重庆", "#C", "chongqing", "cq" },
			{ "大连", "#D", "dalian", "dl" }, { "广州", "#G", "guangzhou", "gz" }, { "杭州", "#H", "hangzhou", "hz" },
			{ "南京", "#N", "nanjing", "nj" }, { "青岛", "#Q", "qingdao", "qd" }, { "秦皇岛", "#Q", "qinhuangdao", "qhd" },
			{ "三亚", "#S", "sanya", "sy" }, { "上海", "#S", "shanghai", "sh" }, { "深圳", "#S", "shenzhen", "sz" },
			{ "苏州", "#S", "suzhou", "sz" }, { "天津", "#T", "tianjin", "tj" }, { "威海", "#W", "weihai", "wh" },
			{ "武汉", "#W", "wuhan", "wh" }, { "厦门", "#X", "xiamen", "xm" }, { "西安", "#X", "xian", "xa" } };

	/** The texts of a review's scores, by score - 1: overall (1 bad, 2 medium, 3 good), each part, the photos. */
	public static final String[] overallScoreTexts = { "差评", "中评", "好评", "好评", "好评" };
	public static final String[] scoreTexts = { "很差", "较差", "一般", "满意", "非常满意" };
	public static final String[] imageScoreTexts = { "严重不符", "不太相符", "基本相符", "比较相符", "完全相符" };

	/** The pay channel of the payment under way: 1 Alipay, 3 WeChat. */
	public static int payChannel;
	/** The amount of a WeChat payment under way, read and reset by its result screen. */
	public static int payAmount;
}
