/*
 * Percent-encodes only spaces, newlines and characters that take more than one byte in the
 * platform default charset; ASCII such as '?', '&' and '%' passes through unchanged, so an
 * already-built URL keeps its structure.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
	/**
	 * 手动Encode
	 * 
	 * @param in
	 * @return out
	 */
	public static String urlEncode(String in) {
		in = in.replaceAll(" ", "%20");
		in = in.replace("\n", "%0a");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			// 判断是否多字节字符
			byte[] b = String.valueOf(c).getBytes();
			if (b != null && b.length > 0) {
				if (b.length == 1) {
					// 单字节编码，如：英文字母、符号等
					out.append(c);
				} else {
					// 多字节编码，如：中文等
					String enc = new String(b);
					try {
						enc = URLEncoder.encode(enc, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// Do nothing...
					}
					out.append(enc);
				}
			} else {
				return "";
			}
		}
		return out.toString();
	}
}
