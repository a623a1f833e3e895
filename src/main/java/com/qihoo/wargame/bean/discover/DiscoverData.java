/*
 * Describes one section of the discover feed: a type, a title, jump settings and a set of content
 * lists. Those lists cover header images, mall ships, rankings, news, hot topics, comments,
 * activities and AI comments, and a recent battle record sits beside them.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import com.qihoo.wargame.bean.market.ProductInfo;
import com.qihoo.wargame.uimodule.main.news.NewsListItemModel;

import java.util.ArrayList;

@Keep
public class DiscoverData{

    /**
     * data_type
     * 数据内容类型
     * H：正常数据
     *
     */
    public String data_type = "" ;
    /**
     * data_title
     * 标题
     *
     */
    public String data_title = "" ;

    /**
     * 更多的文字说明
     * 无文字时展示成气泡
     */
    public String jump_text = "" ;

    /**
     * 跳转类型， A-原生页面H-H5H+-H加P端 I-图片V-视频
     */
    public String jump_type = "" ;

    /**
     * 跳转内容
     */
    public String jump_data = "" ;

    /**
     * This is the only field in the class with no initializer, so it stays null when absent. The
     * String fields start empty and every list below starts as an empty list.
     */
    public DiscoverRecentBattle recent_battle ;
    /**
     * 轮播图
     */
    public ArrayList<DiscoverDataSubHeadImage> head_img = new ArrayList<>();
    public ArrayList<ProductInfo> index_mall_ship = new ArrayList<>();
    /**
     * 排行榜
     */
    public ArrayList<DiscoverDataSubTankRankingList> ship_ranking_list = new ArrayList<>();
    public ArrayList<NewsListItemModel> news = new ArrayList<>();

    public ArrayList<DiscoverHotTopic> hot_talk = new ArrayList<>();
    public ArrayList<DiscoverHotComment> hot_comment = new ArrayList<>();
    public ArrayList<DiscoverHotActivity> hot_activity = new ArrayList<>();

    /**
     * ai评论
     */
    public ArrayList<DiscoverDataAiComment> ai_comment = new ArrayList<>();
}
