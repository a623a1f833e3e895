/*
 * Maps each HTTP error category to a user-facing Chinese message and exposes a plain lookup over
 * it. The map is filled once in a static block when the class loads, so callers need no setup
 * before calling messageFor.
 */
package app.http;

import java.util.HashMap;

public final class ErrorTips {
    public enum ErrorType {
        http_time_out, // 请求超时
        http_time_out_response, // 响应超时
        http_illegal_args, // 请求参数错误
        http_io_exception, // http 请求异常
        http_req_success, // 请求成功
        http_req_fail, // 请求失败
        http_ssl_exception, // handshake fail
        http_apn_wap_tips,  // apn选择为WAP接入点
        http_server_error, //服务器错误
        http_no_network, //无网络
        http_ssl_peer, // ssl peer校验异常
    }

    /**
     * The static block below adds one entry for each of the eleven enum constants.
     */
    public static final HashMap<ErrorType, String> messages = new HashMap<ErrorType, String>();

    static {
        messages.put(ErrorType.http_time_out, "请求超时，请稍后再试...");
        messages.put(ErrorType.http_time_out_response, "响应超时，请稍后再试...");
        messages.put(ErrorType.http_illegal_args, "错误的请求参数...");
        messages.put(ErrorType.http_io_exception, "网络请求异常，请稍后再试...");
        messages.put(ErrorType.http_req_success, "请求成功");
        messages.put(ErrorType.http_req_fail, "不可预料的请求结果");
        messages.put(ErrorType.http_ssl_exception, "ssl exception 连接服务器失败，请正确设置手机日期或稍后重试");
        messages.put(ErrorType.http_apn_wap_tips, "wap接入点异常，请切换网络至net接入点");
        messages.put(ErrorType.http_server_error, "服务器处理请求异常");
        messages.put(ErrorType.http_no_network, "网络已断开");
        messages.put(ErrorType.http_ssl_peer, "ssl peer-安全证书校验未通过，或连接服务器失败");
    }

    /**
     * Returns null for a null argument, and also for any constant whose entry has been removed
     * from the public map.
     */
    public static String messageFor(ErrorType type) {
        return messages.get(type);
    }
}
