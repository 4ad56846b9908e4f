/*
 * Collects the server endpoint URLs as string constants, each formed by appending a relative path
 * to BASE_URL, along with small helpers that attach a token query string or derive a token value.
 * A caller picks an endpoint constant, passes it with a token to getUrl, and sends the request
 * somewhere else; no network access happens here. Its constructor is private, so its members are
 * reached statically.
 */
package com.norbetro.uitls;

public class HttpUtil {

    private static HttpUtil instance = null;

    /**
     * Private so other classes cannot create instances; every member is static.
     */
    private HttpUtil() {
    }

    /**
     * Root for every endpoint built below. It ends in a slash and none of the relative paths
     * starts with one, so LOGIN comes out as this value followed directly by member/login.htm.
     * Changing the host or port here moves all of those endpoints at once.
     */
    public static final String BASE_URL = "http://203.0.113.10:9102/";
    /**
     * Same host as BASE_URL but with no port given, so the http default port applies.
     */
    public static final String HTML_BASE_URL = "http://203.0.113.10/";

    public static final String LOGIN = BASE_URL + "member/login.htm";
    public static final String SEARCH = BASE_URL + "index/search.htm";
    public static final String HOME_PAGE = BASE_URL + "index/home.htm";
    public static final String REGISTER = BASE_URL + "member/register.htm";
    public static final String VALIDCODE = BASE_URL + "member/validcode.htm";
    public static final String CHANGEPW = BASE_URL + "member/changepw.htm";
    public static final String ADDRESSES = BASE_URL + "address/list.htm";
    public static final String DELETE_ADDRESS = BASE_URL + "address/delete.htm";
    public static final String VENDOR_NEARS = BASE_URL + "vendor/nears.htm";
    public static final String CATEGORIES = BASE_URL + "product/categories.htm";
    public static final String PRODUCT_DETAIL = BASE_URL + "product/detail.htm";
    public static final String SET_DEFAULT_ADDRESS = BASE_URL + "address/default.htm";
    public static final String FEEDBACK = BASE_URL + "feedback/add.htm";
    public static final String PRODUCT_ATTRGROUPS = BASE_URL + "product/attrgroups.htm";
    public static final String GIFT_PRODUCT = BASE_URL + "gift/product.htm";
    public static final String ORDER_PRESAVE = BASE_URL + "order/presave.htm";
    public static final String ORDER_SAVE = BASE_URL + "order/save.htm";
    public static final String ORDERPAY_WEIXINPAY = BASE_URL + "orderpay/weixinpay.htm";
    public static final String ORDERPAY_ALIPAY = BASE_URL + "orderpay/alipay.htm";
    public static final String ADDRESS_NEARS = BASE_URL + "address/nears.htm";
    public static final String ADDRESS_JUDGE = BASE_URL + "address/judge.htm";
    public static final String GIFT_RECEIVE = BASE_URL + "gift/receive.htm";
    public static final String CART_ADD = BASE_URL + "cart/add.htm";
    public static final String CART_COUNT=BASE_URL + "cart/count.htm";
    public static final String CHANGE_CARTS_NUM =  BASE_URL + "cart/update.htm";
    public static final String DELETE_CARTS = BASE_URL + "cart/banchdelete.htm";
    public static final String SHOPPING_CART = BASE_URL + "cart/list.htm";
    public static final String ORDER_PAYLIST  = BASE_URL + "order/paylist.htm";
    public static final String TEST_PAY = BASE_URL + "orderpay/weixinpaytest.htm";
    public static final String GET_CITY_AREA = BASE_URL + "address/areas.htm";
    public static final String MEMBER_INFO = BASE_URL +"member/info.htm";
    public static final String MEMBER_UPDATEINFO = BASE_URL +"member/updateinfo.htm";
    public static final String MEMBER_LOCATE =BASE_URL +"member/locate.htm";
    public static final String MEMBER_COUPONLIST = BASE_URL+"member/couponlist.htm";
    public static final String ORDER_ALLLIST = BASE_URL +"order/alllist.htm";
    public static final String PUSHMSG_APPLIST = BASE_URL +"pushmsg/applist.htm";
    public static final String ORDER_COUNTS = BASE_URL +"order/counts.htm";
    public static final String ORDER_CANCEL = BASE_URL +"order/cancel.htm";
    public static final String ORDER_DETAIL = BASE_URL +"order/detail.htm";
    public static final String ORDER_LOGS = BASE_URL +"order/logs.htm";
    public static final String ORDER_DELETE = BASE_URL +"order/delete.htm";
    public static final String ORDER_CONFIRM = BASE_URL +"order/confirm.htm";
    public static final String  ORDER_RECEIPTLIST = BASE_URL +"order/receiptlist.htm";
    public static final String EVALUATE_PRODUCT = BASE_URL + "evaluate/add.htm";
    public static final String CARRIER_SERVICES_SAVE = BASE_URL + "operator/save.htm";
    public static final String OPERATOR_LIST = BASE_URL + "operator/list.htm";
    public static final String OPERATOR_DETAIL = BASE_URL + "operator/detail.htm";
    public static final String PRE_ORDER = BASE_URL + "operator/preorder.htm";
    public static final String SIGNPRODUCT_PRESAVE = BASE_URL + "signproduct/presave.htm";
    public static final String SIGNPRODUCT_SAVE = BASE_URL + "signproduct/save.htm";
    public static final String SIGNPRODUCT = BASE_URL + "signproduct/list.htm";
    public static final String SIGNPRODUCT_DETAIL = BASE_URL + "signproduct/detail.htm";
    public static final String ORDER_DIRECTSAVE = BASE_URL + "order/directsave.htm";
    public static final String ORDER_COMENTLIST = BASE_URL +"order/comentlist.htm";
    public static final String MEMBER_BINDLIST = BASE_URL +"member/bindlist.htm";
    public static final String MEMBER_THIRDLOGIN = BASE_URL +"member/thirdlogin.htm";
    public static final String MEMBER_THIRDBIND = BASE_URL +"member/thirdbind.htm";
    public static final String MEMBER_CANCELBIND = BASE_URL +"member/cancelbind.htm";
    public static final String PRODUCT_ATTRDETAIL = BASE_URL +"product/attrdetail.htm";
    //分期支付
    public static final String DIVIDED_PAYMENTS_LIST = BASE_URL +"period/list.htm";

    public static final String ORDER_APPLYLIST = BASE_URL +"order/applylist.htm";

    public static final String ALL_PCA = BASE_URL +"address/allareas.htm";

    public static final String BOOKORDER_BOOK     = BASE_URL + "bookorder/book.htm";
    public static final String BOOKORDER_LIST = BASE_URL + "bookorder/list.htm";
    //用户反馈
    public static final String SERVERORDER_CREATE = BASE_URL + "serverorder/create.htm";
    //用户反馈列表
    public static final String SERVERORDER_LIST = BASE_URL + "serverorder/list.htm";
    //取消反馈
    public static final String SERVERORDER_CANCEL    = BASE_URL + "serverorder/cancel.htm";
    //反馈中心里的订单操作日志
    public static final String SERVERORDER_LOGS    = BASE_URL + "serverorder/logs.htm";
    public static final String SERVERORDER_FORMCREATE    = BASE_URL + "serverorder/formcreate.htm";
    public static final String SERVERORDER_REASONS    = BASE_URL + "serverorder/reasons.htm";
    public static final String SERVERORDER_DETAIL    = BASE_URL + "serverorder/detail.htm";
    //我的评价
    public static final String EVALUATE_SEARCH    = BASE_URL + "evaluate/search.htm";
    //重置密码
    public static final String RESETPW    = BASE_URL + "member/resetpw.htm";
    //版本升级
    public static final String MEMBER_VERSIONINFO   = BASE_URL + "member/versioninfo.htm";
	public static final String EDITE_ADDRESS = BASE_URL +"address/add.htm";
	/**
	 * Spelled out in full rather than built from BASE_URL, so editing BASE_URL does not change it;
	 * its path segments are also capitalized, unlike the other endpoints.
	 */
	public static final String LOGIN_TEST = "http://203.0.113.10:9102/Logins/Login.htm";
	
	//网络请求失败时的提示
    public static final String NORMAL_ERRO_MSG = "服务器繁忙，请稍候再试！";
    /**
     * Appends the token as the only query parameter. None of the endpoint constants already
     * carries a query, so the leading ? fits all of them. The token is inserted as given with no
     * URL encoding, and a null token becomes the text null. Example: getUrl(CART_COUNT, "abc")
     * returns CART_COUNT followed by ?token=abc.
     */
    public static String getUrl(String middleUrl,String token){
        return middleUrl + "?token=" + token;
    }
    /**
     * Builds the same shape of URL as getUrl, but the query is fixed to identity=test and
     * token=ForTest.
     */
    public static String getUrl1(String middleUrl , String token){
        return middleUrl + "?identity=test&token=ForTest";
    }
    // 最大重试次数
    private static final int RETRY_COUNT = 2;
    // 超时时间
    private static final long HTTP_TIMEOUT = 30 * 1000;

    /**
     * Appends the fixed suffix |ForTest to the given token and returns whatever MD5Util.MD5Encode
     * yields for that text. Example: token abc is encoded as abc|ForTest. A null token is encoded
     * as null|ForTest, because string concatenation turns null into that text.
     */
    public static String getToken(String token){
    	 token = token + "|ForTest";
    	 return  MD5Util.MD5Encode(token);
    }

}
