/*
 * Keeps the user's certification as a JSON string under one KvStore key, converting it through
 * GsonUtil on save and read. Clear removes that key, so a later read returns the empty default.
 */
package app.session;

import com.qihoo.wargame.usercenter.login.UserCertification;

import app.prefs.KvStore;
import app.route.GsonUtil;

/**
 * Per-user data kept beside the session (the real-name certification state); cleared on logout.
 */
public class SessionCache {
    public static final SessionCache instance = new SessionCache();

    private static final String KEY_CERTIFICATION = "key_user_certification";

    /**
     * Never null: with nothing stored, an empty certification.
     */
    public UserCertification getCertification() {
        String json = KvStore.instance.getString(KEY_CERTIFICATION, "");
        // A null or empty stored string skips parsing. A null parse result also falls through to
        // the all-null certification below.
        UserCertification certification = json == null || json.isEmpty() ? null
                : GsonUtil.fromJson(json, UserCertification.class);
        return certification != null ? certification
                : new UserCertification(null, null, null, null, null, null, null, null);
    }

    public void saveCertification(UserCertification certification) {
        KvStore.instance.put(KEY_CERTIFICATION, GsonUtil.toJsonString(certification));
    }

    public void clear() {
        KvStore.instance.remove(KEY_CERTIFICATION);
    }
}
