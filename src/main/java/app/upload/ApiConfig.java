/*
 * Holds every server address the app uses as string constants, all built from one base address
 * that baseUrl works out when the class is first loaded. Plain API endpoints and the web page
 * addresses under "h5/" share that base, so pointing the app at another server only takes setting
 * the system property before the class is used.
 */
package app.upload;

/**
 * The addresses of the app's HTTP API and of its web pages. The server address is not fixed: it is
 * read once from the system property {@value #BASE_URL_PROPERTY} (the start command and the tests
 * set it to the stand-in server, e.g. http://127.0.0.1:PORT/), falling back to this machine.
 * In the templates "XXX" (and "YYY") are replaced by the callers with ids.
 */
public final class ApiConfig {

    /**
     * BASE_URL is read once while the class initializes, so this property has to be set before any
     * code first touches ApiConfig; setting it afterwards changes none of the addresses.
     */
    public static final String BASE_URL_PROPERTY = "wows.api.base";

    /** Base of every address, ending with "/". */
    public static final String BASE_URL = baseUrl();

    // start-up
    public static final String SYS_CONFIG_URL = BASE_URL + "app/sysconfig";
    /**
     * Because BASE_URL comes from a method call, none of these strings are compile-time constants;
     * other classes read the values computed at run time instead of copies fixed when they were
     * compiled, and each one relies on BASE_URL being declared above it.
     */
    public static final String UPGRADE_URL = BASE_URL + "app/upgrade";

    // discover
    public static final String DISCOVER_TAB_LIST = BASE_URL + "discover/tabs";
    public static final String DISCOVER_RECOMMEND = BASE_URL + "discover/recommend";
    public static final String DISCOVER_NEWS_LIST = BASE_URL + "discover/news";
    public static final String RANKING_URL = BASE_URL + "discover/ranking";
    /**
     * Unlike RANKING_URL above, which is an API endpoint, this is a web page template;
     * rankingUrlDebug below differs only by the extra "test/" path segment.
     */
    public static final String rankingUrl = BASE_URL + "h5/rank/XXX";
    public static final String rankingUrlDebug = BASE_URL + "h5/test/rank/XXX";
    public static final String competitionUrl = BASE_URL + "h5/competition";

    // news
    public static final String NEWS_TITLE_LIST = BASE_URL + "news/titles";
    public static final String HOME_NEWS_LIST = BASE_URL + "news/home";
    public static final String NEWS_CHILD_LIST = BASE_URL + "news/child";
    public static final String parentNewsUrl = BASE_URL + "news/parent/list";
    public static final String childNewsUrl = BASE_URL + "news/child/list";

    // community web pages
    public static final String COMMUNITY_POST_DETAIL = BASE_URL + "h5/community/post?threadId=XXX&postId=YYY";
    public static final String COMMUNITY_TOPIC_DETAIL = BASE_URL + "h5/community/topic?topicId=XXX";
    public static final String COMMUNITY_PERSONAL_DETAIL_QID = BASE_URL + "h5/community/user?qid=XXX";
    public static final String COMMUNITY_VOTEFORM = BASE_URL + "h5/community/vote?data=XXX";
    public static final String COMMUNITY_SINGLE_GAME = BASE_URL + "h5/community/game?arenaId=XXX";

    // ship wiki
    public static final String SHIP_LIST_URL = BASE_URL + "wiki/ship/list";
    public static final String SINGLE_CHOOSE_CONFIG_URL = BASE_URL + "wiki/ship/filter";
    public static final String shipInfoApi = BASE_URL + "wiki/ship/info";
    public static final String TANK_WIKI_ADV = BASE_URL + "wiki/adv";
    public static final String EQUIVALENT_SHIP_URL = BASE_URL + "wiki/ship/equivalent";
    /**
     * Two-placeholder template: XXX takes the first ship and YYY the second, so both replacements
     * are needed before the address is usable; compareUrlTest below has the same shape under
     * "h5/test/".
     */
    public static final String compareUrl = BASE_URL + "h5/ship/compare?ship1=XXX&ship2=YYY";
    public static final String compareUrlTest = BASE_URL + "h5/test/ship/compare?ship1=XXX&ship2=YYY";

    // comments
    public static final String COMMENT_LIST = BASE_URL + "comment/ship/list";
    public static final String GET_INDEX_COMMENTS = BASE_URL + "comment/ship/index";
    public static final String COMMIT_SCORE = BASE_URL + "comment/ship/score";
    public static final String SHIP_RATING_STATE = BASE_URL + "comment/ship/rating";
    public static final String COMMENT_DETAIL = BASE_URL + "comment/detail";
    public static final String SUB_COMMENT_LIST_URL = BASE_URL + "comment/replies";
    public static final String COMMENT_THREE_FLOOR_URL = BASE_URL + "comment/floor";
    public static final String COMMENT_REPLY = BASE_URL + "comment/reply";
    public static final String NEWS_COMMENT_REPLY = BASE_URL + "news/comment/reply";
    /**
     * UPLOAD_IMG and IMAGE_UPLOAD_URL are separate upload endpoints; Downloader.uploadImage takes
     * its target address as an argument, so either can be handed to it.
     */
    public static final String UPLOAD_IMG = BASE_URL + "comment/upload/image";
    public static final String COMMENT_LIKE = BASE_URL + "comment/like";
    public static final String COMMENT_DISLIKE = BASE_URL + "comment/dislike";
    public static final String COMMENT_DELETE = BASE_URL + "comment/delete";
    public static final String REPORT_COMMENT_URL = BASE_URL + "comment/report";

    // me
    public static final String ME_BATTLE_INFO_URL = BASE_URL + "me/battle";
    public static final String ME_USER_INFO_URL = BASE_URL + "me/userinfo";
    public static final String OTHER_USER_INFO_URL = BASE_URL + "user/other/info";
    public static final String USER_INFO = BASE_URL + "user/info";
    public static final String ALL_ACHIEVEMENTS_URL = BASE_URL + "h5/achievements/";
    public static final String MY_SHIPS_URL = BASE_URL + "me/ships";
    public static final String SIEVE_INFO_URL = BASE_URL + "me/ships/sieve";

    // messages
    public static final String MESSAGE_CENTER_URL = BASE_URL + "message/center";
    public static final String URL_MESSAGE_REPLY = BASE_URL + "message/reply";
    public static final String URL_MESSAGE_ZAN = BASE_URL + "message/like";
    public static final String URL_MESSAGE_PUBLISH = BASE_URL + "message/publish";
    public static final String MESSAGE_ANNOUNCE_LIST_SYS_USER = BASE_URL + "message/announce";
    public static final String MESSAGE_USER_GIFT_LIST = BASE_URL + "message/gift";

    // settings
    public static final String BLACK_LIST_URL = BASE_URL + "h5/blacklist";
    public static final String FEEDBACK_URL = BASE_URL + "feedback/submit";
    public static final String IMAGE_UPLOAD_URL = BASE_URL + "upload/image";

    // search
    public static final String SUGGEST_URL = BASE_URL + "search/suggest";
    public static final String SHIP_SEARCH_URL = BASE_URL + "search/ship";
    public static final String USER_SEARCH_URL = BASE_URL + "search/user";
    public static final String CLAN_SEARCH_URL = BASE_URL + "search/clan";
    public static final String TANK_SEARCH_URL = BASE_URL + "search/tank";
    public static final String CLAN_PAGE_URL = BASE_URL + "h5/clan?id=XXX";

    // market
    public static final String MARKET_LIST_URL = BASE_URL + "market/list";
    public static final String PAY_ACCOUNT = BASE_URL + "market/pay/account";
    public static final String CREATE_ORDER = BASE_URL + "market/order/create";
    public static final String QUERY_ORDER = BASE_URL + "market/order/query";
    /**
     * Web page template keyed by orderId; unlike CREATE_ORDER and QUERY_ORDER it is a page, not an
     * API call.
     */
    public static final String MARKET_PAY_RESULT_URL = BASE_URL + "h5/market/result?orderId=XXX";
    public static final String MARKET_PAY_TERMS_URL = BASE_URL + "h5/market/terms";

    /**
     * Private constructor: the class only holds constants and the baseUrl helper, so it is never
     * instantiated.
     */
    private ApiConfig() {
    }

    /** The server address from the setting, always ending with "/". */
    public static String baseUrl() {
        // Gives null when the property is not set; a blank or whitespace-only value counts as
        // unset too.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            // Fallback when no server is configured: port 8080 on this machine.
            base = "http://127.0.0.1:8080/";
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }
}
