package com.qihoo.wargame.usercenter.db;

import androidx.annotation.Keep;

@Keep
public class UserDataBase {
    /**
     * Constant database name and version number, public so other classes can refer to them.
     */
    public static final String NAME = "USER_DB";
    public static final int VERSION = 1;
}
