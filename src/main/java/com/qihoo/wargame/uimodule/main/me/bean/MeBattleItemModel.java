/*
 * Data bean for one battle-data section: a title and title type, plus content holding a rank and
 * two lists of name, number and Chinese-name entries; @Keep stops shrinking from renaming the
 * fields.
 */
package com.qihoo.wargame.uimodule.main.me.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MeBattleItemModel {


    public String title;
    public String title_type;

    public Content content;


    @Keep
    public static class Content {
        public String rank;
        public List<BattleItem1> top_list;
        public List<BattleItem1> d_list;
    }

    @Keep
    public static class BattleItem1 {
        public String name;
        public String num;
        public String cname;    // 中文名

    }

}
