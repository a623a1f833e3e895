package com.qihoo.wargame.usercenter.db;

import androidx.annotation.Keep;

import orm.TableModel;

@Keep
public class UserItemModel extends TableModel {

    /**
     * Defaults to 0. UserDBInf looks rows up by qid, never by _id.
     */
    public int _id = 0;

    /* 数据存储表固定字段 */
    public String qid = null;               // 用户 qid
    public String sec_phone_number = null;  // 手机号码
    public String platform = null;
    public String platform_url = null;
    public String account = null;
    public String qt = null;

    /**
     * UserDBInf neither writes nor reads ext1 to ext5.
     */
    public String ext1 = null;
    public String ext2 = null;
    public String ext3 = null;
    public String ext4 = null;
    public String ext5 = null;

}
