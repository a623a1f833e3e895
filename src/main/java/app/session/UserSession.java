/*
 * Holds the current account's fields in memory, while the cookie lives only in native storage,
 * encrypted with cryptKey through CookieCipher and decrypted again on every read. Construction
 * first refreshes the key from DeviceIds, then reloads the fields and cookie from the user table.
 * Cookies are reduced to their "Q=" and "T=" parts joined by ';', and getQToken and getTToken
 * parse those parts back out. persistUserToDb and saveUser copy the fields plus the decrypted
 * cookie into the table.
 */
package app.session;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.jni.QHSdkJNI;
import com.qihoo.wargame.usercenter.db.UserDBInf;

import app.crypto.CookieCipher;
import app.route.DeviceIds;
import app.route.Logger;
import app.ui.BaseApplication;

/**
 * Cookie-based user session whose cookie is stored encrypted via JNI.
 */
public class UserSession {

    /**
     * Static and shared by every session, so reassigning it changes how all later reads and writes
     * encrypt and decrypt.
     */
    public static String cryptKey = "CRYPTKEY";

    public String accountId;
    public String accountName;
    public String accessToken;
    public String displayName;
    public String mobile;

    public UserSession() {
        initCryptKey();
        loadUserFromDb();
    }

    /**
     * The new key is "v7" followed by the first six characters of the hash, so a hash starting
     * "9f3c1a" gives "v79f3c1a"; a hash that is empty or shorter than six characters leaves the
     * previous key in place.
     */
    public static void initCryptKey() {
        String md5 = DeviceIds.getAndroidIdMd5(BaseApplication.getInstance());
        if (!TextUtils.isEmpty(md5) && md5.length() >= 6) {
            String newKey = "v7" + md5.substring(0, 6);
            Logger.logDebug("_CurrentUser", "[init] cryptKey updated");
            cryptKey = newKey;
            Logger.logDebug("fw_user", "SO_PWD updated");
        }
    }

    /**
     * Overwrites the native store with an encrypted empty string rather than removing the entry.
     */
    public void clearCookie() {
        Logger.logDebug("_CurrentUser", "clearCookie");
        writeCookie("");
    }

    /**
     * Runs before every reload, so a load that finds no usable row leaves an empty session with no
     * cookie.
     */
    public void clearUserFields() {
        accountId = null;
        accountName = null;
        accessToken = null;
        displayName = null;
        mobile = null;
        clearCookie();
    }

    public String getCookie() {
        String cookie = readEncryptedCookie();
        Logger.logDebug("_CurrentUser", "getCookie empty=" + TextUtils.isEmpty(cookie));
        return cookie;
    }

    /**
     * One trailing ';' is dropped before splitting, so "Q=a;T=b;" gives ["Q=a", "T=b"]; an empty
     * or unreadable cookie gives null.
     */
    public String[] getCookieArray() {
        String cookieStr = getCookie();
        String[] entries = null;
        if (!TextUtils.isEmpty(cookieStr)) {
            if (cookieStr.endsWith(";")) {
                cookieStr = cookieStr.substring(0, cookieStr.length() - 1);
            }
            entries = cookieStr.split(";");
        }
        if (entries != null) {
            Logger.logDebug("_CurrentUser", "getCookieArray size=" + entries.length);
        }
        return entries;
    }

    /**
     * Decrypts on each call; any exception from the native call or the cipher is logged and yields
     * null.
     */
    public final String readEncryptedCookie() {
        try {
            Logger.logDebug("_CurrentUser", "[getCookies_So]");
            return CookieCipher.decrypt(QHSdkJNI.getData_So(), cryptKey);
        } catch (Exception e) {
            Logger.logInfo("_CurrentUser", "getCookies_So error:" + e.toString());
            return null;
        }
    }

    public SdkUserInfo buildUserInfo() {
        SdkUserInfo info = new SdkUserInfo();
        info.accountId = getAccountId();
        info.accessToken = getAccessToken();
        info.cookie = getCookie();
        info.mobile = getMobile();
        info.displayName = getDisplayName();
        info.accountName = getAccountName();
        return info;
    }

    public void loadUserFromDb() {
        Logger.logDebug("_CurrentUser", "getCurrentUserInfoFromDb start");
        clearUserFields();
        SdkUserInfo user = UserDBInf.querySdkUser();
        Logger.logDebug("dana_login", "user：" + user);
        // A stored row is used only if it has both an account id and a cookie.
        if (user == null || TextUtils.isEmpty(user.accountId) || TextUtils.isEmpty(user.cookie)) return;
        accountId = user.accountId;
        accountName = user.accountName;
        // The stored cookie is encrypted back into native storage, which succeeds only if it
        // contains a ';'.
        saveCookieString(user.cookie);
        accessToken = user.accessToken;
        mobile = user.mobile;
        displayName = user.displayName;
    }

    /**
     * Needs at least two entries and checks only the first two; for example, ["Q=a", "T=b"]
     * returns "a".
     */
    public String getQToken() {
        String[] cookies = getCookieArray();
        if (cookies != null && cookies.length > 1) {
            String q0 = cookies[0];
            if (!TextUtils.isEmpty(q0) && q0.startsWith("Q=")) return q0.substring(2);
            String q1 = cookies[1];
            if (!TextUtils.isEmpty(q1) && q1.startsWith("Q=")) return q1.substring(2);
        }
        return null;
    }

    /**
     * Mirrors getQToken for the "T=" prefix, so ["Q=a", "T=b"] returns "b".
     */
    public String getTToken() {
        String[] cookies = getCookieArray();
        if (cookies != null && cookies.length > 1) {
            String t0 = cookies[0];
            if (!TextUtils.isEmpty(t0) && t0.startsWith("T=")) return t0.substring(2);
            String t1 = cookies[1];
            if (!TextUtils.isEmpty(t1) && t1.startsWith("T=")) return t1.substring(2);
        }
        return null;
    }

    /**
     * Returns false without writing when the string is empty or has no ';', so a lone "Q=a" is not
     * saved.
     */
    public boolean saveCookieString(String cookieRaw) {
        Logger.logDebug("_CurrentUser", "saveCookie(String cookie, String separator) -->Cookie empty=" + TextUtils.isEmpty(cookieRaw));
        return !TextUtils.isEmpty(cookieRaw)
                && cookieRaw.indexOf(";") != -1
                && saveCookieArray(cookieRaw.split(";"));
    }

    /**
     * For each entry, keeps the text from the first "Q=" through the next ';' (or to the end, with
     * a ';' added), then does the same for "T=", dropping everything else; ["Q=a; path=/", "T=b"]
     * gives "Q=a;T=b;". Nothing is written when no entry contains either prefix.
     */
    public boolean saveCookieArray(String[] cookies) {
        if (cookies == null || cookies.length <= 0) return false;
        StringBuilder sb = new StringBuilder();
        for (String raw : cookies) {
            if (!TextUtils.isEmpty(raw)) {
                String q = "Q=";
                int idx = raw.indexOf(q);
                if (idx >= 0) {
                    // The +1 keeps the ';' inside the substring; an indexOf result of -1 becomes
                    // 0, which selects the else branch.
                    int end = raw.indexOf(";", idx) + 1;
                    if (end > 0) {
                        sb.append(raw.substring(idx, end));
                    } else {
                        sb.append(raw.substring(idx));
                        sb.append(";");
                    }
                }
                String t = "T=";
                int idx2 = raw.indexOf(t);
                if (idx2 >= 0) {
                    int end2 = raw.indexOf(";", idx2) + 1;
                    if (end2 > 0) {
                        sb.append(raw.substring(idx2, end2));
                    } else {
                        sb.append(raw.substring(idx2));
                        sb.append(";");
                    }
                }
            }
        }
        String combined = sb.toString();
        Logger.logDebug("_CurrentUser", "saveCookie(String[] cookies) --> Cookie empty=" + TextUtils.isEmpty(combined));
        if (TextUtils.isEmpty(combined)) return false;
        writeCookie(combined);
        return true;
    }

    /**
     * Deletes the table before writing, while saveUser writes through createOrUpdate without
     * deleting first.
     */
    public void persistUserToDb() {
        UserDBInf.deleteSdkUserTable();
        SdkUserInfo info = new SdkUserInfo();
        info.accountId = accountId;
        info.accountName = accountName;
        info.cookie = getCookie();
        info.accessToken = accessToken;
        info.displayName = displayName;
        info.mobile = mobile;
        UserDBInf.createOrUpdateSdkUserTable(info);
    }

    /**
     * Failures are only logged, and the method reports nothing back to its callers.
     */
    public void writeCookie(String cookieData) {
        try {
            Logger.logDebug("_CurrentUser", "[setCookies_So]");
            QHSdkJNI.setData_So(CookieCipher.encrypt(cookieData, cryptKey));
        } catch (Exception e) {
            Logger.logInfo("_CurrentUser", "setCookies_So error:" + e.toString());
        }
    }

    public void saveUser() {
        SdkUserInfo info = new SdkUserInfo();
        info.accountId = accountId;
        info.accountName = accountName;
        info.cookie = getCookie();
        info.accessToken = accessToken;
        info.displayName = displayName;
        info.mobile = mobile;
        UserDBInf.createOrUpdateSdkUserTable(info);
    }

    /**
     * Clears memory and the native cookie, then deletes the table.
     */
    public void logoutUser() {
        clearUserFields();
        UserDBInf.deleteSdkUserTable();
    }

    public String getAccessToken() { return accessToken; }

    public String getDisplayName() { return displayName; }

    public String getMobile() { return mobile; }

    public String getAccountId() { return accountId; }

    public String getAccountName() { return accountName; }

    public void setAccessToken(String v) { accessToken = v; }

    public void setDisplayName(String v) { displayName = v; }

    public void setMobile(String v) { mobile = v; }

    public void setAccountId(String v) { accountId = v; }

    public void setAccountName(String v) { accountName = v; }
}
