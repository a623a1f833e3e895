/*
 * Describes what a player may do with tank ratings, how many battles each action needs, and a
 * tank's score breakdown. The permission flags start true and their tip texts start empty rather
 * than null. An instance built with the no-arg constructor therefore allows every feature and has
 * no message until other values are assigned.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.bean;

import androidx.annotation.Keep;

@Keep
public class TankRatingScoreModel {

    /**
     * Vote counts for five stars down to one star, plus an average and an overall count; good_rate
     * is kept as a String, not a number.
     */
    @Keep
    public static class TankScore {
        public float average;               // 均分
        public int score_5_count;
        public int score_4_count;
        public int score_3_count;
        public int score_2_count;
        public int score_1_count;
        public String good_rate;           // 好评率
        public int score_count;
    }

    // 权限
    public boolean global_allow_state = true;     // 全局公告，是否开放功能
    public boolean user_allow_state = true;       // 用户权限，是否允许访问该功能
    public boolean user_comment_state = true;     // 是否允许提交评论
    public boolean user_comment2_state = true;    // 是否允许提交评论2
    public boolean user_score_state = true;       // 是否允许提交评分
    /**
     * Tip texts that pair with each flag above and with tank_score_min_count.
     */
    public String global_allow_state_tips = "";
    public String user_allow_state_tips = "";
    public String user_comment_state_tips = "";
    public String user_comment2_state_tips = "";
    public String user_score_state_tips = "";
    public String tank_score_min_count_tips = "";

    // APP端业务参数
    public int my_score;                    // 玩家本人的坦克评分
    public long battle;               // 玩家实际游玩场次
    public int battle_count_comment;        // 提交评价需要游玩的场次
    public int battle_count_comment2;        // 提交评论需要游玩的场次
    public int battle_count_score;          // 提交评分需要游玩的场次
    public int tank_score_min_count;        // 坦克评分最少参与人数

    // 坦克评分详情
    public TankScore tank_score;   // 坦克评分详情

}
