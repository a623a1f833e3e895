/*
 * Extends the base header with a title block that has two layouts. The compact one has a title and
 * optional subtitle, and its container height switches between 75 and 85 dp. The full-page one is
 * inflated from a ViewStub when the arguments set the full-page flag. fullPage records whether
 * that stub was inflated, and the title, subtitle and logo setters branch on it to write either
 * the full-page views or the compact ones. Texts come from argument keys the caller names, with a
 * string resource as fallback.
 */
package account.ui4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.host.AccountPageHost;
import app.res.DrawableRes;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;
import account.ui3.DensityUtils;
import androidx.core.content.ContextCompat;
import image.ImageLoader;

public class FullPageTitleBar extends BaseTitleBar {
    public Context context;

    public LinearLayout titleContainer;
    public TextView title;
    public TextView subtitle;
    public View compactView;

    // full page
    public boolean fullPage;
    /**
     * Looked up only after the stub inflates, and null otherwise.
     */
    public ImageView logo;
    public TextView fullPageTitle;
    public TextView fullPageSubtitle;
    public View fullPageStub;

    /**
     * The arguments must be non-null here, since the full-page flag is read from them directly. If
     * the stub view is absent, fullPage stays false and the compact views are used.
     */
    public FullPageTitleBar(AccountPageHost page, View rootView, Bundle arguments) {
        super(page, rootView, arguments);

        context = rootView.getContext();

        titleContainer = (LinearLayout) rootView.findViewById(ViewIds.titleContainerId);
        title = (TextView) rootView.findViewById(ViewIds.titleTextId);
        subtitle = (TextView) rootView.findViewById(ViewIds.subtitleId);
        compactView = rootView.findViewById(ViewIds.compactViewId);

        if (arguments.getBoolean("qihoo_account_is_full_page", false)) {
            ViewStub stub = (ViewStub) rootView.findViewById(ViewIds.fullPageStubId);
            if (stub == null) {
                return;
            }
            stub.inflate();
            fullPage = true;
            logo = (ImageView) rootView.findViewById(ViewIds.logoId);
            fullPageTitle = (TextView) rootView.findViewById(ViewIds.fullPageTitleId);
            fullPageSubtitle = (TextView) rootView.findViewById(ViewIds.fullPageSubtitleId);
            fullPageStub = stub;
        }
    }

    /**
     * A missing key falls back to defaultTitleRes, while an empty string is kept as is. In
     * full-page mode the text goes to fullPageTitle and the compact title is cleared; the header
     * bar title is cleared in both modes.
     */
    public void setTitle(Bundle args, String titleKey, int defaultTitleRes) {
        if (args == null) {
            return;
        }
        String titleText = args.getString(titleKey);
        if (titleText == null) {
            titleText = ResourceUtils.getString(context, defaultTitleRes);
        }
        if (fullPage && fullPageTitle != null) {
            title.setText("");
            fullPageTitle.setText(titleText);
            setTitleText("");
        } else {
            title.setText(titleText);
            setTitleText("");
        }
    }

    /**
     * Differs from setTitle in two ways. Full-page placement also requires fullPageFallback, and
     * the compact branch copies the text into the header bar title. Any exception is swallowed,
     * leaving the views as they were when it was thrown.
     */
    public void setTitleWithFallback(Bundle args, String titleKey, int defaultTitleRes, boolean fullPageFallback) {
        if (args == null) {
            return;
        }
        try {
            String titleText = args.getString(titleKey);
            if (titleText == null) {
                titleText = ResourceUtils.getString(context, defaultTitleRes);
            }
            if (fullPage && fullPageTitle != null && fullPageFallback) {
                title.setText("");
                fullPageTitle.setText(titleText);
                setTitleText("");
            } else {
                title.setText(titleText);
                setTitleText(titleText);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads whichever title view the setters write to in the current mode.
     */
    public String getTitle() {
        if (fullPage && fullPageTitle != null) {
            return fullPageTitle.getText().toString();
        } else {
            return title.getText().toString();
        }
    }

    public void hideFullPageStub() {
        if (fullPageStub != null) {
            fullPageStub.findViewById(ViewIds.fullPageStubId).setVisibility(View.GONE);
        }
    }

    /**
     * Compact form used when there is no subtitle: it shows compactView, hides the subtitle and
     * sets the container height to 75 dp in pixels, changing the params object in place.
     */
    public final void showShortLayout() {
        compactView.setVisibility(View.VISIBLE);
        subtitle.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
        params.height = DensityUtils.dip2px(context, 75.0F);
    }

    /**
     * Tall form used when there is a subtitle, with the container height set to 85 dp.
     */
    public final void showTallLayout() {
        compactView.setVisibility(View.GONE);
        subtitle.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = titleContainer.getLayoutParams();
        params.height = DensityUtils.dip2px(context, 85.0F);
    }

    /**
     * Does nothing outside full-page mode. A positive drawable id in the arguments replaces the
     * default drawable, and failures in that lookup are ignored. A null URL shows the default, an
     * empty URL hides the logo, and any other value sets that id as a placeholder and loads the
     * URL with caching.
     */
    public void setupLogo(Bundle args) {
        if (args == null || !fullPage) {
            return;
        }
        Drawable logoDefaultImageDrawable = ResourceUtils.getDrawable(context, DrawableRes.defaultLogo);
        String logoImgUrl = args.getString("qihoo_account_full_page_title_logo");
        String designatedLogoDefaultKey = "qihoo_account_full_page_title_logo_default";
        int logoDefault = args.getInt(designatedLogoDefaultKey, 0);
        if (logoDefault > 0) {
             try {
                 logoDefaultImageDrawable = ContextCompat.getDrawable(context, logoDefault);
             }catch (Exception e){

             }
         }
        boolean logoImgNotSet = logoImgUrl == null;
        boolean noLogoImg = "".equals(logoImgUrl);
        if (logoImgNotSet) {
            logo.setImageDrawable(logoDefaultImageDrawable);
            logo.setVisibility(View.VISIBLE);
        } else if (noLogoImg) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
            logo.setImageResource(logoDefault);
            ImageLoader.ImageRequestBuilder builder = new ImageLoader.ImageRequestBuilder(context);
            builder.imageView(logo).url(logoImgUrl).cache(true).build().load();
        }

    }

    /**
     * In full-page mode the subtitle is revealed only when there is text, and is otherwise left as
     * it was. In compact mode null or empty text selects the short layout, and any other text
     * selects the tall layout and is written to the subtitle.
     */
    public void setSubtitle(Bundle args, String subtitleKey) {
        if (args == null) {
            return;
        }
        String subtitle = args.getString(subtitleKey);
        if (fullPage && fullPageSubtitle != null) {
            if (!TextUtils.isEmpty(subtitle)) {
                fullPageSubtitle.setVisibility(View.VISIBLE);
                fullPageSubtitle.setText(subtitle);
            }
        } else {
            if (TextUtils.isEmpty(subtitle)) {
                showShortLayout();
            } else {
                showTallLayout();
                this.subtitle.setText(subtitle);
            }
        }
    }

    /**
     * Unlike setSubtitle, a missing key falls back to defaultTitleRes, and the compact branch
     * always uses the tall layout, even for empty text. The full-page branch is gated on
     * fullPageTitle and skips only an exactly empty string.
     */
    public void setFullPageSubtitle(Bundle args, String subtitleKey, int defaultTitleRes) {
        if (args == null) {
            return;
        }
        String subtitleText = args.getString(subtitleKey);
        if (subtitleText == null) {
            subtitleText = ResourceUtils.getString(context, defaultTitleRes);
        }
        if (fullPage && fullPageTitle != null) {
            if (!"".equals(subtitleText)) {
                fullPageSubtitle.setText(subtitleText);
                fullPageSubtitle.setVisibility(View.VISIBLE);
            }
        } else {
            showTallLayout();
            subtitle.setText(subtitleText);
        }
    }

    /**
     * Same rules as setSubtitle, but with the text passed in directly. args only gates the call
     * and is not read.
     */
    public void setSubtitleText(Bundle args, String subtitleText) {
        if (args == null) {
            return;
        }
        if (fullPage && fullPageSubtitle != null) {
            if (!TextUtils.isEmpty(subtitleText)) {
                fullPageSubtitle.setVisibility(View.VISIBLE);
                fullPageSubtitle.setText(subtitleText);
            }
        } else {
            if (TextUtils.isEmpty(subtitleText)) {
                showShortLayout();
            } else {
                showTallLayout();
                this.subtitle.setText(subtitleText);
            }
        }
    }
}
