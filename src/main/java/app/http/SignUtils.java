/*
 * Produces request signatures and the response-decryption key. sign sorts name/value pairs, joins
 * them as a query string, appends SdkInfo.appKey and returns the md5 of the result; extractSign
 * reads the sign parameter back from a URL and derives an eight-character key from its md5.
 */
package app.http;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.route.Logger;
import app.route.AppUtils;
import app.route.SdkInfo;

public class SignUtils {
	public static String sign(List<NameValuePair> list) {

		if (list != null && list.size() > 0) {
			// 手机端的签名不能把_callback加入签名
			// 将参数按字母顺序排列
			Collections.sort(list, new Comparator<NameValuePair>() {
				public int compare(NameValuePair lhs, NameValuePair rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				NameValuePair p = list.get(i);
				Logger.logDebug("SignHelper", p.toString());
				// Pairs with an empty name or value, sign and _callback are left out of the signed
				// string.
				if (TextUtils.isEmpty(p.getName())
						|| TextUtils.isEmpty(p.getValue())) {
					continue;
				}
				if ("sign".equalsIgnoreCase(p.getName())) {
					continue;
				}
				if ("_callback".equalsIgnoreCase(p.getName())) {
					continue;
				}
				sb.append(p.getName() + "=" + p.getValue());
				// '&' is added by index, so a skipped pair at the end leaves a trailing '&' that
				// the check below removes; e.g. [a=1, b=2, sign=x] gives "a=1&b=2&", then
				// "a=1&b=2".
				if (i != list.size() - 1) {
					sb.append("&");
				}
			}
			Logger.logDebug("SignHelper", " -----signValue1=" + sb.toString());
			String signValue = sb.toString();
			if (signValue.endsWith("&")) {
				CharSequence cs = signValue.subSequence(0,
						signValue.length() - 1);
				signValue = cs.toString();
			}
			sb = new StringBuilder(signValue);
			Logger.logDebug("SignHelper", " -----signValue2=" + sb.toString());

			sb.append(SdkInfo.appKey); // 密钥 拼接到签名同一组 标准签名算法
			String md5Sign = AppUtils.md5(sb.toString());
			Logger.logDebug("SignHelper", "-----signValue=" + md5Sign);

			return md5Sign;
		}

		// A null or empty list gives an empty sign, not an md5.
		return "";
	}

	/**
	 * 从地址的sign参数生成deskey
	 * 
	 * @param route
	 */
	public static String extractSign(String route) {
		String finalSign = "";
		try {
			// The last sign pair in the query wins, and its value is used as written, without
			// URL-decoding.
			String[] sarray = route.split("\\?");
			if (sarray != null && sarray.length > 1) {
				String[] subarray = sarray[1].split("&");
				for (String subStr : subarray) {
					String[] pvArray = subStr.split("=");
					if (pvArray.length > 1) {
						String k = pvArray[0];
						String v = pvArray[1];
						if ("sign".equalsIgnoreCase(k)) {
							finalSign = v;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(finalSign)) {
			Logger.logDebug("SignHelper", "sign=" + finalSign);
			// The md5 of sign is cut to characters 6 through 13, eight in all, which become the
			// DES key; a URL without sign yields an empty key, and decryptIfNeeded then skips
			// decryption.
			finalSign = AppUtils.md5(finalSign);
			if (!TextUtils.isEmpty(finalSign) && finalSign.length() > 14) {
				finalSign = finalSign.substring(6, 14);
			}
		}
		return finalSign;
	}
}
