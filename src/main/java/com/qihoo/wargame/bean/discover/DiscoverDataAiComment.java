/*
 * Holds one AI comment for the discover feed, linked to a ship by id and name, with its text, a
 * jump type, jump data and a position index. The fields are private and are reached through
 * getters and setters.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverDataAiComment {

    /**
     * ai评论id
     */
    private String ai_comment_id;

    /**
     * 评论关联战船id
     */
    private String ai_comment_of_ship_id;

    /**
     * 评论关联战船名称
     */
    private String ai_comment_of_ship_name;

    /**
     * ai评论文案
     */
    private String ai_comment;
    /**
     * 跳转类型，a-原生页面H-H5H+-H加P端I-图片V-视频
     */
    private String jump_type;
    /**
     * 跳转数据
     */
    private String jump_data;

    /**
     * 用于神评所处位置
     */
    private int position = 0 ;

    public String getAi_comment_id() {
        return ai_comment_id;
    }

    public void setAi_comment_id(String ai_comment_id) {
        this.ai_comment_id = ai_comment_id;
    }

    public String getAi_comment_of_ship_id() {
        return ai_comment_of_ship_id;
    }

    public void setAi_comment_of_ship_id(String ai_comment_of_ship_id) {
        this.ai_comment_of_ship_id = ai_comment_of_ship_id;
    }

    /**
     * 评论关联战船名称
     */
    public String getAi_comment_of_ship_name() {
        // Unlike the other fields, the ship name has no setter in this class, so it can only be
        // read through this class's methods.
        return ai_comment_of_ship_name;
    }

    public String getAi_comment() {
        return ai_comment;
    }

    public void setAi_comment(String ai_comment) {
        this.ai_comment = ai_comment;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getJump_data() {
        return jump_data;
    }

    public void setJump_data(String jump_data) {
        this.jump_data = jump_data;
    }

    /**
     * Position defaults to 0 until setPosition stores another index.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Stores the value as given with no range check, so a negative index is kept as well.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
