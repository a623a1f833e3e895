package app.route;

import androidx.core.text.HtmlCompat;

/**
 * Plain text of a community post or reply, whose content comes from the server as HTML.
 */
public final class RouteTextUtils {
    private RouteTextUtils() {
    }

    public static String formatText(String content) {
        if (content == null) {
            return "";
        }
        return HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }
}
