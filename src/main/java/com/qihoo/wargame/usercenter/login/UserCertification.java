/*
 * Holds a user's real-name certification record: age, status strings, birthday, an identity flag,
 * qid, a link and IP info. The identity flag drives the two derived answers. getStatus maps it to
 * a success string, an error string or null, and alreadyCertification returns true only when it is
 * exactly true. Age, ai_status and birthday are final and set once by a constructor, while the
 * other fields also have setters. The masked constructor follows Kotlin's default-argument
 * pattern, and the no-argument constructor nulls every field through it.
 */
package com.qihoo.wargame.usercenter.login;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UserCertification implements Serializable {
    @Nullable
    private final Integer age;
    @Nullable
    private final String ai_status;
    @Nullable
    private final String birthday;
    @Nullable
    private Boolean identit;
    @Nullable
    private String identitStr;
    @Nullable
    private String ip_info;
    @Nullable
    private String qid;
    @Nullable
    private String realname_link;

    /**
     * 获取认证Status
     */
    @Nullable
    public final String getStatus() {
        Boolean bol = this.identit;
        if (bol == null) {
            return null;
        } else {
            // bol cannot be null here, so true gives "status_identify_success" and false gives
            // "status_identify_error".
            return Intrinsics.areEqual(bol, true) ? "status_identify_success" : "status_identify_error";
        }
    }

    /**
     * The parameter order differs from the field order: qid comes before realname_link, and
     * ip_info comes last.
     */
    public UserCertification(@Nullable Integer age, @Nullable String ai_status, @Nullable String birthday, @Nullable Boolean identit, @Nullable String identitStr, @Nullable String qid, @Nullable String realname_link, @Nullable String ip_info) {
        this.age = age;
        this.ai_status = ai_status;
        this.birthday = birthday;
        this.identit = identit;
        this.identitStr = identitStr;
        this.qid = qid;
        this.realname_link = realname_link;
        this.ip_info = ip_info;
    }

    // each set bit of mask replaces the matching argument with its default (null)
    public UserCertification(Integer age, String ai_status, String birthday, Boolean identit, String identitStr, String qid, String realname_link, String ip_info, int mask, DefaultConstructorMarker marker) {

        // Each bit tests one argument in order; for example, mask 0x21 (1 + 0x20) nulls age and
        // qid and keeps the other six.
        this((mask & 1) != 0 ? null : age, (mask & 2) != 0 ? null : ai_status, (mask & 4) != 0 ? null : birthday,
                (mask & 8) != 0 ? null : identit, (mask & 0x10) != 0 ? null : identitStr, (mask & 0x20) != 0 ? null : qid,
                (mask & 0x40) != 0 ? null : realname_link, (mask & 0x80) != 0 ? null : ip_info);

    }

    public UserCertification() {
        // 255 sets all eight low bits, so every argument becomes null whatever is passed.
        this((Integer) null, (String) null, (String) null, (Boolean) null, (String) null, (String) null, (String) null, (String) null, 255, (DefaultConstructorMarker) null);
    }

    /**
     * Null counts as not certified here, while getStatus returns null for the same state.
     */
    public final boolean alreadyCertification() {
        return Intrinsics.areEqual(identit, true);
    }

    @Nullable
    public final Integer getAge() {
        return age;
    }

    @Nullable
    public final String getAi_status() {
        return ai_status;
    }

    @Nullable
    public final String getBirthday() {
        return birthday;
    }

    @Nullable
    public final Boolean getIdentit() {
        return identit;
    }

    @Nullable
    public final String getIdentitStr() {
        return identitStr;
    }

    @Nullable
    public final String getIp_info() {
        return ip_info;
    }

    @Nullable
    public final String getQid() {
        return qid;
    }

    @Nullable
    public final String getRealname_link() {
        return realname_link;
    }

    public final void setIdentit(@Nullable Boolean identit) {
        this.identit = identit;
    }

    public final void setIdentitStr(@Nullable String identitStr) {
        this.identitStr = identitStr;
    }

    public final void setIp_info(@Nullable String ip_info) {
        this.ip_info = ip_info;
    }

    public final void setQid(@Nullable String qid) {
        this.qid = qid;
    }

    public final void setRealname_link(@Nullable String realname_link) {
        this.realname_link = realname_link;
    }
}
