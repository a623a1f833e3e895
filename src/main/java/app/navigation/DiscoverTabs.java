/*
 * Holds the discover screen's fixed tab setup: a default icon resource and a static list of six
 * tab models with titles only. The list is built once, when the class is loaded, in display order.
 * Each instance keeps its activity and looks up the root layout main_act_root. The constructor
 * therefore needs a content view that contains that id.
 */
package app.navigation;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.qihoo.wargame.uimodule.main.discover.bean.DiscoverTabModel;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTabs {

    public Activity activity;

    public RelativeLayout rootLayout;

    public DiscoverTabs(Activity activity) {
        this.activity = activity;
        // findViewById returns null when main_act_root is absent from the activity's current view
        // hierarchy.
        rootLayout = activity.findViewById(R.id.main_act_root);
    }

    public static int defaultIcon = R.drawable.main_first_icon_2;
    /**
     * The list is public, static and mutable, and shared by every user of the class. Its index
     * order is the order the six titles were added below.
     */
    public static List<DiscoverTabModel> tabs;

    static {
        tabs = new ArrayList<>();
        tabs.clear();
        DiscoverTabModel model = new DiscoverTabModel();
        model.title = "推荐";
        tabs.add(model);

        model = new DiscoverTabModel();
        model.title = "直播";
        tabs.add(model);

        model = new DiscoverTabModel();
        model.title = "排行榜";
        tabs.add(model);

        model = new DiscoverTabModel();
        model.title = "商城";
        tabs.add(model);

        model = new DiscoverTabModel();
        model.title = "军团";
        tabs.add(model);

        model = new DiscoverTabModel();
        model.title = "比赛";
        tabs.add(model);
    }

}
