/*
 * Saves and restores the logged-in SDK session through the local user table that UserDataBase.init
 * registers. Saving copies a SdkUserInfo into a UserItemModel row, then saves or updates that row
 * depending on whether a row with the same qid already exists. querySdkUser applies the same field
 * mapping in reverse to the first stored row. The delete methods remove one row or the whole
 * table. Every method catches and logs its exceptions, so a failure shows up as a null result or
 * as no change.
 */
package com.qihoo.wargame.usercenter.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import user.db.UserItemTable;

import app.session.SdkUserInfo;

import app.route.Logger;

@Keep
public class UserDBInf {

    private static final String TAG = "UserTableInf";

    /**
     * A null model or an empty account id is ignored. Any exception is logged, never thrown to the
     * caller.
     */
    public static void createOrUpdateSdkUserTable(SdkUserInfo model) {
        try {
            if ((model == null) || TextUtils.isEmpty(model.accountId)) return;

            // The session's fields go into the table's columns; ext1 and ext2 hold the access
            // token and the display name.
            UserItemModel itemModel = new UserItemModel();
            itemModel.qid = model.accountId;
            itemModel.account = model.accountName;
            itemModel.platform = model.ucPlat;
            itemModel.platform_url = model.ucPlatIcon;
            itemModel.qt = model.cookie;
            itemModel.sec_phone_number = model.mobile;
            itemModel.ext1 = model.accessToken;
            itemModel.ext2 = model.displayName;

            createOrUpdateSdkUserTable(itemModel);
        } catch (Exception e) {
            Logger.logInfo(TAG, "createOrUpdateSdkUserTable "+" "+e.toString());
        }
    }

    /**
     * This overload is picked by argument type: the public method takes a SdkUserInfo and this
     * private one takes the row model.
     */
    private static void createOrUpdateSdkUserTable(UserItemModel model) {
        try {
            // 检测表中是否存在
            UserItemModel mm = new Select().from(UserItemModel.class).where(UserItemTable.qidProperty.eq(model.qid)).querySingle();
            // mm only serves as an existence check by qid; the row written is always the model
            // passed in, never mm.
            if (mm == null) {
                model.save();
                Logger.logDebug("rita_login", "保存新用户信息到数据库");
            } else {
                model.update();
                Logger.logDebug("rita_login", "更新老用户信息到数据库");
            }
        } catch (Exception e) {
            Logger.logInfo("rita_login", "createOrUpdateSdkUserTable "+" "+e.toString());
        }
    }


    /**
     * A null model throws inside the try block, and that exception is logged, not rethrown.
     */
    public static void deleteSdkUser(UserItemModel model) {
        try {
            model.delete();
        } catch (Exception e) {
            Logger.logInfo(TAG, e.toString());
        }
    }

    /**
     * Removes every row; after this call querySdkUser finds no data and returns null.
     */
    public static void deleteSdkUserTable() {
        try {
            Delete.table(UserItemModel.class);
        } catch (Exception e) {
            Logger.logInfo(TAG, e.toString());
        }
    }

    /**
     * Returns null, not an empty list, when the query throws, so callers have to check for both
     * null and empty.
     */
    public static List<UserItemModel> getUserItemArray() {
        try {
            return SQLite.select().from(UserItemModel.class).queryList();
        } catch (Exception e) {
            Logger.logInfo(TAG, e.toString());
        }

        return null;
    }

    /**
     * 查询已登录的用户
     */
    public static SdkUserInfo querySdkUser() {
        Logger.logDebug("rita_login", "querySdkUser start");
        try {
            // Only the first row is used, so the table is treated as holding one logged-in user.
            // Returns null when the table is empty, the row lacks a qid, or the read fails.
            List<UserItemModel> models = getUserItemArray();
            if (models != null && models.size() > 0) {
                UserItemModel model = models.get(0);
                if (model == null || TextUtils.isEmpty(model.qid)) {
                    Logger.logDebug("rita_login", "querySdkUser no qid");
                    return null;
                }

                // Reverses the mapping used when saving, so a stored session reads back with the
                // same values in the same fields.
                SdkUserInfo info = new SdkUserInfo();
                info.accountId = model.qid;
                info.ucPlat = model.platform;
                info.ucPlatIcon = model.platform_url;
                info.accountName = model.account;
                info.cookie = model.qt;
                info.mobile = model.sec_phone_number;
                info.accessToken = model.ext1;
                info.displayName = model.ext2;
                Logger.logDebug("rita_login", "querySdkUser end");
                Logger.logDebug("rita_login", "model:" + info.toString());
                return info;
            } else {
                Logger.logDebug("rita_login", "querySdkUser no data");
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "createOrUpdateSdkUserTable "+" "+e.toString());
        }

        return null;
    }
}
