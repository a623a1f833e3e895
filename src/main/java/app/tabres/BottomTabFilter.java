/*
 * Filters and reorders the bottom-tab list held in a system config model, changing that list in
 * place. It acts only on lists of six or more tabs. It drops the first hidden info or community
 * tab it meets, then the first appmatch tab, then moves the tab that began at index 3 to the end,
 * and finally trims index 2 if more than five remain. Hiding the community tab also sets
 * sns_offline on the model's switch_ctrl when that object exists.
 */
package app.tabres;

import com.qihoo.wargame.sysinit.sysconfig.SysConfigBottomTab;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigDataModel;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigShipTab;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class BottomTabFilter {
    @NotNull
    public static final BottomTabFilter INSTANCE = new BottomTabFilter();

    /**
     * Returns without change when the model, its data or its bottomtab list is null.
     */
    public final void reorderBottomTabs(@Nullable SysConfigContentModel sysNetConfModel) {
        if ((sysNetConfModel != null ? sysNetConfModel.data : null) == null)
            return;
        ArrayList<SysConfigBottomTab> bottomTabs = sysNetConfModel.data.bottomtab;
        if (bottomTabs == null)
            return;

        Intrinsics.checkNotNullExpressionValue(bottomTabs, "sysNetConfModel.data.bottomtab");

        // Lists shorter than six are left untouched, which also keeps the reads at indices 1 to 3
        // in range.
        if (bottomTabs.isEmpty() || bottomTabs.size() < 6)
            return;

        SysConfigBottomTab configBottomTab1 = bottomTabs.get(1);
        Intrinsics.checkNotNullExpressionValue(configBottomTab1, "bottomTabs[1]");
        SysConfigBottomTab configBottomTab2 = bottomTabs.get(2);
        Intrinsics.checkNotNullExpressionValue(configBottomTab2, "bottomTabs[2]");
        // The index-3 tab is captured before any removal, so it still names the same object after
        // later removals shift the indices.
        SysConfigBottomTab configBottomTab3 = bottomTabs.get(3);
        Intrinsics.checkNotNullExpressionValue(configBottomTab3, "bottomTabs[3]");

        //处理 bottomTabs 的 info 数据和社区数据
        Iterator<SysConfigBottomTab> iterator = bottomTabs.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "bottomTabs.iterator()");
        // Both checks share one loop that breaks on the first match, so at most one of info and
        // community is removed per call.
        while (iterator.hasNext()) {
            SysConfigBottomTab bottomTab = iterator.next();

            //info: tab被隐藏时, 移除对应的tab
            if (Intrinsics.areEqual(bottomTab.getKey(), "info") && !bottomTab.isShowTab()) {
                iterator.remove();
                break;
            }
            // community: tab被隐藏时, 移除对应的tab
            if (Intrinsics.areEqual(bottomTab.getKey(), "community") && !bottomTab.isShowTab()) {
                SysConfigShipTab shipTab = null;
                SysConfigDataModel data = sysNetConfModel.data;
                if (data != null) {
                    shipTab = data.switch_ctrl;
                }
                if (shipTab != null) {
                    shipTab.sns_offline = 1;
                }

                iterator.remove();
                break;
            }
        }

        //移除 appmatch tab
        Iterator<SysConfigBottomTab> configBottomTabMutableIterator2 = bottomTabs.iterator();
        Intrinsics.checkNotNullExpressionValue(configBottomTabMutableIterator2, "bottomTabs.iterator()");
        while (configBottomTabMutableIterator2.hasNext()) {
            Object next2 = configBottomTabMutableIterator2.next();
            Intrinsics.checkNotNullExpressionValue(next2, "iterator2.next()");
            SysConfigBottomTab bottomTab2 = (SysConfigBottomTab) next2;
            // Only the first appmatch tab is removed; the loop stops there.
            if (Intrinsics.areEqual(bottomTab2.getKey(), "appmatch")) {
                configBottomTabMutableIterator2.remove();
                break;
            }
        }

        // The original fourth tab is moved to the end. Example: six tabs, only "appmatch"
        // removed: 6 → 5, and the move keeps 5.
        bottomTabs.remove(configBottomTab3);
        bottomTabs.add(configBottomTab3);

        //tab最多显示5个，删除下标为2的tab
        if (bottomTabs.size() > 5) {
            bottomTabs.remove(2);
        }

        sysNetConfModel.data.bottomtab = bottomTabs;
    }
}
