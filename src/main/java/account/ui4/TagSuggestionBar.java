/*
 * Builds a bar of alternative login options from a pipe-separated list of provider tags. The first
 * tag that resolves to a provider fills the fixed header view. Up to three more resolved providers
 * are inflated as weighted items into the container. Tapping any entry passes the provider's name
 * and a newly created login view to the auth callback. Providers are looked up through a
 * per-instance map before the registry is asked.
 */
package account.ui4;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import account.ui2.AuthClickHost;
import app.host.AccountPageHost;
import app.login.provider.LoginProvider;
import app.login.provider.LoginProviderRegistry;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.inflate.ResourceUtils;

public class TagSuggestionBar {
    public AccountPageHost host;
    public View root;
    public View firstTagView;
    public TextView label;
    public ImageView icon;
    public AuthClickHost.AuthCallback listener;
    public ViewGroup container;
    /**
     * Maps each tag to its resolved provider. Failed lookups are stored as null.
     */
    public Map<String, LoginProvider> tagCache = new HashMap<>();

    public TagSuggestionBar(AccountPageHost context, View root) {
        host = context;
        this.root = root;
        firstTagView = root.findViewById(ViewIds.firstTagViewId);
        icon = (ImageView) root.findViewById(ViewIds.tagIconId);
        label = (TextView) root.findViewById(ViewIds.tagLabelId);
        container = (ViewGroup) root.findViewById(ViewIds.tagContainerId);
    }

    /**
     * A null provider adds nothing. showTags relies on this to skip tags that did not resolve.
     */
    public final void addTagItem(final LoginProvider provider) {
        if (provider == null) {
            return;
        }
        View itemView = LayoutInflater.from(host.getAppViewActivity())
                .inflate(LayoutIds.tagItemLayout, container, false);
        ImageView icon = (ImageView) itemView.findViewById(ViewIds.tagItemIconId);
        icon.setImageDrawable(ResourceUtils.getDrawable(host.getAppViewActivity(), provider.getSelectedIconResId()));
        TextView title = (TextView) itemView.findViewById(ViewIds.tagItemTitleId);
        title.setText(ResourceUtils.getString(host.getAppViewActivity(), provider.getLabelResId()));
        // Weight 1 on every item shares the container's space equally between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    String name = provider.getName();
                    // A new login view is created on each tap, not once when the item is built.
                    listener.onAuth(name, provider.createLoginView());
                }
            }
        });
        container.addView(itemView, params);
    }

    /**
     * Scans recursively from index until a tag resolves, then binds that provider to the header
     * and returns its index. If none resolves, it returns tags.length. For example, "x|qq|sms"
     * with x unresolved returns 1 and the header shows the second provider.
     */
    public final int findFirstValidTag(final String[] tags, int index) {
        if (index >= tags.length) {
            return index;
        } else {
            final LoginProvider provider = resolveTag(tags[index]);
            if (provider == null) {
                return findFirstValidTag(tags, index + 1);
            } else {
                firstTagView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (listener != null) {
                            String name = provider.getName();
                            listener.onAuth(name, provider.createLoginView());
                        }
                    }
                });
                label.setText(ResourceUtils.getString(host.getAppViewActivity(), provider.getTitleResId()));

                return index;
            }
        }
    }

    /**
     * A cached null is indistinguishable from a missing entry, so unresolved tags are retried with
     * the registry on every call. Only successful lookups are effectively reused.
     */
    public final LoginProvider resolveTag(String tag) {
        LoginProvider provider = tagCache.get(tag);
        if (provider == null) {
            provider = LoginProviderRegistry.getInstance().createProvider(tag);
        }
        tagCache.put(tag, provider);
        return provider;
    }

    public void showTags(String tagsStr) {
        if (!TextUtils.isEmpty(tagsStr)) {
            // The pipe is escaped because split takes a regular expression.
            String[] tags = tagsStr.split("\\|");
            if (tags != null && tags.length >= 0) {
                // Starts at 1 to count the header. The loop then begins one past the header's
                // index, so when no tag resolves, start exceeds the array and nothing is added.
                int validCount = 1;
                int start = findFirstValidTag(tags, 0) + 1;
                int i = start;

                // The first valid tag fills the header; at most three more are added below it
                while(i < tags.length && validCount < 4) {
                    LoginProvider provider = resolveTag(tags[i]);
                    if (provider != null) {
                        ++validCount;
                    }

                    // Unresolved tags still move i forward but add nothing, so the bar can scan
                    // past them to reach more valid tags.
                    addTagItem(provider);
                    ++i;
                }
            }
        }

    }

    public void setListener(AuthClickHost.AuthCallback listener) {
        this.listener = listener;
    }
}
