/*
 * Shows an agreement prompt whose HTML text holds clickable links. Each link is mapped by its
 * position to a URL. bindViews reads the license and privacy URLs from the arguments and puts in
 * fixed defaults when either is empty. It adds the custom URL only when one is given, then hands
 * the list to showProtocolText with a string resource. Clicking a link closes the prompt and asks
 * the host to show the web page view for the matching URL.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import account.ui.ColoredLinkTagHandler;
import account.ui.WebUtil;
import account.ui3.DialogManager;

import app.host.AccountPageHost;
import app.res.ColorIds;
import app.res.StringRes;
import app.ui.inflate.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class LicensePromptDialog extends CommonPromptDialog {

    public LicensePromptDialog(AccountPageHost fragment, Bundle args) {
        super(fragment, args);
    }

    @Override
    public void bindViews(Bundle args) {
        super.bindViews(args);

        String url_license = args.getString("qihoo_account_license_url");
        String url_privacy = args.getString("qihoo_account_privacy_url");
        String url_custom = args.getString("qihoo_account_custom_url");

        List<String> links = new ArrayList<String>();

        if (!TextUtils.isEmpty(url_license)) {
            links.add(url_license);
        } else {
            links.add("https://accounts.example/reg/protocol");
        }

        if (!TextUtils.isEmpty(url_privacy)) {
            links.add(url_privacy);
        } else {
            links.add("https://accounts.example/reg/privacy");
        }

        if (!TextUtils.isEmpty(url_custom)) {
            links.add(url_custom);
        }
        // Positions are fixed: 0 is the license URL, 1 is the privacy URL and 2 is the custom URL
        // only when it is present. Links in the content resolve in that order.
        final String[] str_urls = links.toArray(new String[0]);
        String content = ResourceUtils.getString(fragment.getAppViewActivity(),
                StringRes.license_prompt_content);

        showProtocolText(content, str_urls);
    }

    public void showProtocolText(String content, String... urls) {
        final String[] str_urls = urls;
        final ColoredLinkTagHandler linkTagHandler = new ColoredLinkTagHandler();
        linkTagHandler.setListener(new ColoredLinkTagHandler.LinkClickListener() {
            @Override
            public void onLinkClick(View widget, int index, String key) {
                // An index past the end is ignored. With no custom URL the array has length 2, so
                // a link reported with index 2 does nothing.
                if (index < str_urls.length) {
                    // strip surrounding quotes from the link text
                    boolean isChinese = (key.startsWith("\"") && key.endsWith("\"")) || (key.startsWith("“") && key.endsWith("”"));
                    // The length test stops a lone quote character, which both starts and ends
                    // with the quote, from reaching substring(1, 0) and throwing.
                    if (isChinese && key.length() >= 2) {
                        key = key.substring(1, key.length() - 1);
                    }

                    DialogManager.shared().closeView(fragment, LicensePromptDialog.this);

                    Bundle args = WebUtil.buildWebBundle(key, str_urls[index]);
                    fragment.showView("qihoo_account_web_view", args);
                }
            }
        });

        int linkColor = ResourceUtils.getColor(fragment.getAppViewActivity(), ColorIds.license_link_color);
        linkTagHandler.setLinkColor(linkColor);
        // Html.fromHtml passes tags it does not handle itself to linkTagHandler. The null image
        // getter means no images are loaded.
        Spanned html = Html.fromHtml(content, null, linkTagHandler);
        setContent(html);
    }

    @Override
    public String getViewName() {
        return "qihoo_account_license_prompt_view";
    }

}
