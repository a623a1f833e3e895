/*
 * Holds two process-wide filter trees, primary and secondary, and turns their current selections
 * into display text or a request map. Each tree is a list of SieveInfo groups holding NameValue
 * options. A tree is parsed from its URL on the first get and cached in a static field until it is
 * cleared or replaced. The URL setter must therefore be called before that first get, and changing
 * a URL later does not reload a tree that is already cached. The text and map getters read the
 * cached fields directly, so they see only trees that are already loaded or set.
 */
package sieve;

import android.text.TextUtils;

import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo.NameValue;
import com.qihoo.wargame.uimodule.main.wiki.SieveMainData;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import app.data.json.GsonModelParser;
import app.route.ListUtils;
import app.route.Logger;

public class SieveUtils {

    public static LinkedList<SieveInfo> primaryFilters = null;
    public static LinkedList<SieveInfo> secondaryFilters = null;
    public static String primaryUrl;
    public static String secondaryUrl;

    /**
     * Each kept group contributes its selected cnames joined by a full-width comma and ends with a
     * full-width semicolon; the last semicolon is dropped. A group is left out when nothing in it
     * is selected, when its "all" option is selected, or when the count of selected valid options
     * equals the group's list size. Example: group one has A, B, C with B selected and group two
     * has D, E both selected; group one gives "B；", group two is skipped, and the result is "B".
     */
    public static String buildConditionText(LinkedList<SieveInfo> list) {
        if (ListUtils.isEmpty(list)) {
            return "";
        }

        StringBuilder text = new StringBuilder();
        try {
            for (int i = 0; i < list.size(); i++) {
                SieveInfo info = list.get(i);
                // Groups without a cname, or without options, are skipped entirely.
                if (TextUtils.isEmpty(info.cname)) {
                    continue;
                }
                List<NameValue> filters = info.condition_list;
                if (ListUtils.isEmpty(filters)) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                boolean contianAll = false;
                int filterSize = 0;
                for (int j = 0; j < filters.size(); j++) {
                    NameValue filter = filters.get(j);
                    if (filter == null) {
                        continue;
                    }

                    String ename = filter.ename;
                    String cname = filter.cname;
                    // Options missing either name are ignored and do not count toward filterSize.
                    if (TextUtils.isEmpty(ename) || TextUtils.isEmpty(cname)) {
                        continue;
                    }
                    if (filter.isSelected) {
                        if ("all".equals(ename)) {
                            contianAll = true;
                        }
                        sb.append(cname);
                        sb.append("，");
                        filterSize++;
                    }
                }

                if (!contianAll) {
                    //不包含"all"
                    if (filters.size() != filterSize) {
                        //没有全选，如果选择项不为空 则要拼接到text
                        String tmp = sb.toString();
                        if (!TextUtils.isEmpty(tmp)) {
                            tmp = sb.substring(0, sb.length() - 1);
                            // tmp equals "all" only when a single option is selected and its cname
                            // is that literal; such a group is skipped.
                            if ("all".equals(tmp)) {
                                continue;
                            }
                            //是否是全选，如果是全选，那么该项就不拼接了
                            text.append(tmp);
                            text.append("；");
                        }
                    }
                }
            }
            // Trimming and then cutting one character removes the final semicolon; the full-width
            // semicolon is not whitespace, so trim leaves it in place.
            String tmpText = text.toString().trim();
            if (!TextUtils.isEmpty(tmpText) && tmpText.endsWith("；")) {
                return tmpText.substring(0, tmpText.length() - 1);
            }
        } catch (Exception e) {

        }
        // Reached for an empty result or after an exception; in the second case the partly built
        // text is returned, possibly still ending in a semicolon.
        return text.toString();
    }

    /**
     * Maps each group's ename to the comma-joined enames of its selected options, in group order.
     * Unlike the text builder, this keeps groups whose "all" option is selected or whose options
     * are all selected. Groups with no selection are left out. A later group with the same ename
     * replaces the earlier value but keeps that key's original position.
     */
    public static LinkedHashMap<String, String> buildConditionMap(LinkedList<SieveInfo> list) {
        if (ListUtils.isEmpty(list)) {
            return new LinkedHashMap<>();
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                SieveInfo info = list.get(i);
                String pos = info.ename;
                if (TextUtils.isEmpty(pos)) {
                    continue;
                }
                List<NameValue> filters = info.condition_list;
                if (ListUtils.isEmpty(filters)) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < filters.size(); j++) {
                    NameValue filter = filters.get(j);
                    if (filter == null) {
                        continue;
                    }

                    String ename = filter.ename;
                    String cname = filter.cname;
                    if (TextUtils.isEmpty(ename) || TextUtils.isEmpty(cname)) {
                        continue;
                    }
                    if (filter.isSelected) {
                        sb.append(ename);
                        sb.append(",");
                    }
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    // Cuts the trailing comma: selected x and y give "x,y".
                    map.put(pos, sb.substring(0, sb.length() - 1));
                }
            }
        } catch (Exception e) {
            // The exception is logged, and the groups mapped so far are returned.
            Logger.logDebug("fw_siever", "e:" + e);
        }
        return map;
    }

    /**
     * Always returns a list, which is empty when parsing yields nothing. A group is kept only if
     * it is non-null, has both names and has a non-empty option list; null entries inside an
     * option list are kept.
     */
    public static LinkedList<SieveInfo> parseSieveList(String url) {
        LinkedList<SieveInfo> result = new LinkedList<>();
        SieveMainData mainData = GsonModelParser.parseSieve(url);
        if (mainData == null || ListUtils.isEmpty(mainData.data)) {
            return result;
        }
        result.clear();

        //过滤无效数据
        List<SieveInfo> list = mainData.data;
        for (int i = 0; i < list.size(); i++) {
            SieveInfo data = list.get(i);
            if (data == null) {
                continue;
            }
            if (TextUtils.isEmpty(data.cname) || TextUtils.isEmpty(data.ename)) {
                continue;
            }
            if (ListUtils.isEmpty(data.condition_list)) {
                continue;
            }
            result.add(data);
        }
        return result;
    }

    /**
     * Loads on the first call and caches even an empty result, so a failed parse is not retried
     * until clearPrimaryFilters or setPrimaryFilters(null).
     */
    public static LinkedList<SieveInfo> getPrimaryFilters() {
        if (primaryFilters == null) {
            primaryFilters = loadPrimaryFilters();
        }

        return primaryFilters;
    }

    /**
     * Parses primaryUrl afresh without touching the cache; only the getter stores the result.
     */
    public static LinkedList<SieveInfo> loadPrimaryFilters() {
        LinkedList<SieveInfo> data = new LinkedList<>();
        data.addAll(parseSieveList(primaryUrl));
        return data;
    }

    /**
     * Same lazy caching for the secondary tree; passing null to setSecondaryFilters makes the next
     * call parse secondaryUrl again.
     */
    public static LinkedList<SieveInfo> getSecondaryFilters() {
        if (secondaryFilters == null) {
            secondaryFilters = loadSecondaryFilters();
        }

        return secondaryFilters;
    }

    public static LinkedList<SieveInfo> loadSecondaryFilters() {
        LinkedList<SieveInfo> data = new LinkedList<>();
        data.addAll(parseSieveList(secondaryUrl));
        return data;
    }

    /**
     * Null or empty URLs are ignored and the previous one is kept; setSecondaryUrl has no such
     * check.
     */
    public static void setPrimaryUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        primaryUrl = url;
    }

    /**
     * Reads the field rather than calling getPrimaryFilters, so it never triggers a load.
     */
    public static String getPrimaryConditionText() {
        return buildConditionText(primaryFilters);
    }

    public static LinkedHashMap<String, String> getPrimaryConditionMap() {
        return buildConditionMap(primaryFilters);
    }

    public static String getSecondaryConditionText() {
        return buildConditionText(secondaryFilters);
    }

    public static LinkedHashMap<String, String> getSecondaryConditionMap() {
        return buildConditionMap(secondaryFilters);
    }

    public static String getPrimaryUrl() {
        return primaryUrl;
    }

    public static String getSecondaryUrl() {
        return secondaryUrl;
    }

    /**
     * The next getPrimaryFilters call parses primaryUrl again.
     */
    public static void clearPrimaryFilters() {
        primaryFilters = null;
    }

    /**
     * Stores the given list as the cache; the text and map builders then reflect its current
     * isSelected flags.
     */
    public static void setPrimaryFilters(LinkedList<SieveInfo> filters) {
        primaryFilters = filters;
    }

    public static void setSecondaryFilters(LinkedList<SieveInfo> filters) {
        secondaryFilters = filters;
    }

    public static void setSecondaryUrl(String url) {
        secondaryUrl = url;
    }
}
