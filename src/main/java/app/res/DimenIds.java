/*
 * Gives six acc_-prefixed dimension resource ids fields, each named as its resource without the
 * acc_ prefix.
 */
package app.res;

import com.qihoo.wg.wows.R;

/**
 * Dimensions of the account pages.
 */
public final class DimenIds {
    public static final int captchaVerifyViewHeight = R.dimen.acc_captchaVerifyViewHeight;
    public static final int findPwdViewHeight = R.dimen.acc_findPwdViewHeight;
    public static final int loginViewHeight = R.dimen.acc_loginViewHeight;
    public static final int phonePwdLoginViewHeight = R.dimen.acc_phonePwdLoginViewHeight;
    public static final int smsPhoneLoginViewHeight = R.dimen.acc_smsPhoneLoginViewHeight;
    public static final int umcLoginViewHeight = R.dimen.acc_umcLoginViewHeight;
}
