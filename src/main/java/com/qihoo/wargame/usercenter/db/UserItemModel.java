package com.qihoo.wargame.usercenter.db;

import androidx.annotation.Keep;

import com.raizlabs.android.dbflow.structure.BaseModel;

@Keep
public class UserItemModel extends BaseModel {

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
     * UserDBInf keeps the access token in ext1 and the display name in ext2; ext3 to ext5 are unused.
     */
    public String ext1 = null;
    public String ext2 = null;
    public String ext3 = null;
    public String ext4 = null;
    public String ext5 = null;

}
