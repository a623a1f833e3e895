package account.ui;

/**
 * The flow a captcha page was opened from.
 */
public enum CaptchaScene {
    LOGIN, REGISTER, FINDPWD, COMPLETE_INFO
}
