/*
 * Static helpers that style ship-list views. They rewrite an image URL with a size segment, map
 * ship type and nation tags to drawables, color a class badge's border and text by its tag, and
 * choose between a gold and a silver price display. No fields are kept, so a view keeps whatever
 * an earlier call set unless a later call overwrites it; applyShipClassBadge, for example, returns
 * early on an empty tag.
 */
package app.profile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.route.AppUtils;

import com.qihoo.wg.wows.R;

import java.text.DecimalFormat;

public class ShipViewUtils {

    // Inserts a "dr/{width}_{height}_" segment right after the scheme and host part of the URL.
    public static String buildSizedImageUrl(String baseUrl, int width, int height) {
        // A null or empty URL, or a width or height that is not positive, returns baseUrl
        // unchanged, so callers can pass raw sizes without checking them.
        if (!TextUtils.isEmpty(baseUrl) && width > 0 && height > 0) {
            String httpHost = "";
            String afterPath = "";

            int protocolIdx = -1;
            try {
                int hostSlash = baseUrl.indexOf("/");
                int pathIdx = baseUrl.indexOf("/", hostSlash + 2);
                protocolIdx = pathIdx;
                // With no slash after the host, pathIdx is -1 and substring throws. The catch
                // leaves httpHost empty, and the next check then returns baseUrl.
                httpHost = baseUrl.substring(0, pathIdx);
            } catch (Exception ignore) {
            }

            if (TextUtils.isEmpty(httpHost)) {
                return baseUrl;
            }

            try {
                if (protocolIdx > 0) {
                    afterPath = baseUrl.substring(protocolIdx, baseUrl.length());
                }
            } catch (Exception ignore) {
            }

            String resPath = "dr/" + width + "_" + height + "_";
            String urlStr = httpHost + "/" + resPath + afterPath;
            return urlStr;
        }
        return baseUrl;
    }

    /**
     * equalsIgnoreCase is called on the literal, so matching ignores case and a null tag is safe.
     * An unknown or null tag yields -1, which callers must check for before passing it to
     * setImageResource.
     */
    public static int getShipTypeIcon(String typeTag) {
        if ("destroyer".equalsIgnoreCase(typeTag)) {
            return R.drawable.quzhujian;
        }
        if ("aircarrier".equalsIgnoreCase(typeTag)) {
            return R.drawable.hangkongmujian;
        }
        if ("battleship".equalsIgnoreCase(typeTag)) {
            return R.drawable.zhanliejian;
        }
        if ("cruiser".equalsIgnoreCase(typeTag)) {
            return R.drawable.xunyangjian;
        }
        if ("submarine".equalsIgnoreCase(typeTag)) {
            return R.drawable.qianting;
        }
        return -1;
    }

    /**
     * Works like getShipTypeIcon, but is keyed by Chinese type names. It returns the same five
     * drawables, and -1 for anything else, including null.
     */
    public static int getShipTypeIconCn(String typeCn) {
        if ("驱逐舰".equalsIgnoreCase(typeCn)) {
            return R.drawable.quzhujian;
        }
        if ("航空母舰".equalsIgnoreCase(typeCn)) {
            return R.drawable.hangkongmujian;
        }
        if ("战列舰".equalsIgnoreCase(typeCn)) {
            return R.drawable.zhanliejian;
        }
        if ("巡洋舰".equalsIgnoreCase(typeCn)) {
            return R.drawable.xunyangjian;
        }
        if ("潜艇".equalsIgnoreCase(typeCn)) {
            return R.drawable.qianting;
        }
        return -1;
    }

    @SuppressLint("WrongConstant")
    public static void applyShipClassBadge(TextView badge, String levelTag) {
        // On a null or empty tag, the badge keeps its previous background and text color.
        if (TextUtils.isEmpty(levelTag)) {
            return;
        }

        String tagColor = "";
        // Tags are compared whole, ignoring case, in this order. Some colors are shared, such as
        // J系 and E系.
        if ("C系".equalsIgnoreCase(levelTag)) {
            tagColor = "#FF3F3F";
        } else if ("S系".equalsIgnoreCase(levelTag)) {
            tagColor = "#513FFF";
        } else if ("D系".equalsIgnoreCase(levelTag)) {
            tagColor = "#7EAF1C";
        } else if ("M系".equalsIgnoreCase(levelTag)) {
            tagColor = "#1CAF78";
        } else if ("F系".equalsIgnoreCase(levelTag)) {
            tagColor = "#AF711C";
        } else if ("Y系".equalsIgnoreCase(levelTag)) {
            tagColor = "#AF1C9A";
        } else if ("R系".equalsIgnoreCase(levelTag)) {
            tagColor = "#F9C23F";
        } else if ("J系".equalsIgnoreCase(levelTag) || "E系".equalsIgnoreCase(levelTag)) {
            tagColor = "#6835E6";
        } else if ("V系".equalsIgnoreCase(levelTag) || "HL系".equalsIgnoreCase(levelTag)) {
            tagColor = "#1CAFAB";
        } else if ("B系".equalsIgnoreCase(levelTag) || "X系".equalsIgnoreCase(levelTag)) {
            tagColor = "#30C6FF";
        } else if ("I系".equalsIgnoreCase(levelTag)) {
            tagColor = "#FF8134";
        } else if ("CW系".equalsIgnoreCase(levelTag)) {
            tagColor = "#F93F92";
        } else if (levelTag.contains("FM系")) {
            tagColor = "#3538DB";
        } else {
            tagColor = "#000000";
        }

        // The background has a white fill, a 1dp stroke in the tag color and 3dp corners. If
        // building it throws, the error is swallowed but the text color below is still applied.
        try {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            int radiusPx = AppUtils.dpToPx(3.0F);
            bgDrawable.setCornerRadius(radiusPx);
            bgDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor(tagColor));
            bgDrawable.setColor(Color.parseColor("#FFFFFF"));
            badge.setBackground(bgDrawable);
        } catch (Exception ignore) {
        }
        badge.setTextColor(Color.parseColor(tagColor));
    }

    /**
     * Gives the badge the same shape and white fill with a fixed neutral border. Unlike
     * applyShipClassBadge, it leaves the text color unchanged, so a badge colored earlier keeps
     * its colored text.
     */
    public static void applyDefaultBadge(TextView badge) {
        try {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            int radiusPx = AppUtils.dpToPx(3.0F);
            bgDrawable.setCornerRadius(radiusPx);
            bgDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor("#D2D2D2"));
            bgDrawable.setColor(Color.parseColor("#FFFFFF"));
            badge.setBackground(bgDrawable);
        } catch (Exception ignore) {
        }
    }

    // Shows the gold price when it is positive, otherwise the silver price; hides both when there is nothing to show.
    public static void showCoinPrice(TextView priceView, ImageView coinIcon, String goldStr, String silverStr) {
        // Both views start hidden, so every early return below leaves nothing visible.
        coinIcon.setVisibility(View.INVISIBLE);
        priceView.setVisibility(View.INVISIBLE);

        // A null or non-integer string keeps -1, because parseInt throws and the catch leaves the
        // default. A parsed negative value falls into the same cases.
        int gold = -1;
        int silver = -1;
        try {
            gold = Integer.parseInt(goldStr);
        } catch (Exception ignore) {
        }
        try {
            silver = Integer.parseInt(silverStr);
        } catch (Exception ignore) {
        }

        // These checks hide the views when both prices are missing, both are zero, or one is zero
        // and the other is missing. Gold 0 with silver 1500 passes them all and shows silver.
        if (gold < 0 && silver < 0) {
            return;
        }
        if ((gold == 0 && silver == 0) || (gold < 0 && silver == 0)) {
            coinIcon.setVisibility(View.INVISIBLE);
            priceView.setVisibility(View.INVISIBLE);
            return;
        }
        if (gold == 0 && silver < 0) {
            coinIcon.setVisibility(View.INVISIBLE);
            priceView.setVisibility(View.INVISIBLE);
            return;
        }
        coinIcon.setVisibility(View.VISIBLE);
        priceView.setVisibility(View.VISIBLE);

        // Gold is shown whenever it is positive, whatever silver holds. The else branch is reached
        // only with silver above zero. The ,### pattern groups thousands with the default locale's
        // separator, so 12500 shows as 12,500 where that separator is a comma.
        if (gold > 0) {
            coinIcon.setImageResource(R.drawable.wiki_ship_vinfo_goldcoin);
            String gStr = new DecimalFormat(",###").format(gold);
            priceView.setText(gStr);
        } else {
            coinIcon.setImageResource(R.drawable.wiki_ship_vinfo_silvercoin);
            String sStr = new DecimalFormat(",###").format(silver);
            priceView.setText(sStr);
        }
    }

    /**
     * nationTag must be non-null, because contains is called on it directly. Keys are tested as
     * substrings in this order, and the first hit wins.
     */
    public static void setNationFlag(ImageView flagView, String nationTag) {
        int deltaResId = -1;
        if (nationTag.contains("china")) {
            deltaResId = R.drawable.china;
        } else if (nationTag.contains("commonwealth")) {
            deltaResId = R.drawable.commonwealth;
        } else if (nationTag.contains("czech")) {
            deltaResId = R.drawable.czech;
        } else if (nationTag.contains("france")) {
            deltaResId = R.drawable.france;
        } else if (nationTag.contains("germany")) {
            deltaResId = R.drawable.germany;
        } else if (nationTag.contains("italy")) {
            deltaResId = R.drawable.italy;
        } else if (nationTag.contains("japan")) {
            deltaResId = R.drawable.japan;
        } else if (nationTag.contains("poland")) {
            deltaResId = R.drawable.poland;
        } else if (nationTag.contains("sweden")) {
            deltaResId = R.drawable.sweden;
        } else if (nationTag.contains("uk")) {
            deltaResId = R.drawable.uk;
        } else if (nationTag.contains("usa")) {
            deltaResId = R.drawable.usa;
        } else if (nationTag.contains("ussr")) {
            deltaResId = R.drawable.ussr;
        }
        
        if (deltaResId != -1) {
            flagView.setImageResource(deltaResId);
            flagView.setVisibility(View.VISIBLE);
        } else {
            // A matched tag sets the image and makes the view visible again, so a view
            // hidden here is shown again if it is reused.
            flagView.setVisibility(View.GONE);
        }
    }
}
