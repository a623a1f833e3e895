/*
 * Holds Chinese user messages for timeouts, connection failure, lost network and invalid URLs as
 * public static strings.
 */
package app.http;

public class HttpMessages {
    public static String timeoutMsg = "请求超时，请稍后再试...";
    public static String responseTimeoutMsg = "响应超时，请稍后再试...";
    public static String connectFailMsg = "连接服务器失败，请正确设置手机日期或稍后重试";
    public static String networkClosedMsg = "网络已断开";
    public static String illegalUrlMsg = "非法的URL";

}
