/*
 * Collects the view ids that the account layouts and their classes pass to findViewById. The
 * numbered constants are fixed ints. The named constants further down read the generated R.id
 * class. The last group gives several names to one id, so code written against any of those names
 * finds the same view.
 */
package app.res;

public final class ViewIds {

    /**
     * Each numbered constant holds the very number that its name spells.
     */
    public static final int id2131362128 = 2131362128;

    public static final int id2131362929 = 2131362929;

    public static final int id2131362999 = 2131362999;

    public static final int id2131362134 = 2131362134;

    public static final int id2131362931 = 2131362931;

    public static final int id2131363027 = 2131363027;

    public static final int id2131362142 = 2131362142;

    public static final int id2131362932 = 2131362932;

    public static final int id2131363028 = 2131363028;

    /**
     * HeaderView.getTitleView finds the header title text view under this id.
     */
    public static final int contentId = 2131362179;

    public static final int id2131362933 = 2131362933;

    public static final int id2131363029 = 2131363029;

    public static final int id2131362214 = 2131362214;

    public static final int id2131362934 = 2131362934;

    public static final int id2131363041 = 2131363041;

    public static final int id2131362470 = 2131362470;

    public static final int id2131362935 = 2131362935;

    public static final int id2131363042 = 2131363042;

    public static final int id2131362536 = 2131362536;

    public static final int id2131362936 = 2131362936;

    public static final int id2131363043 = 2131363043;

    public static final int id2131362612 = 2131362612;

    public static final int id2131362937 = 2131362937;

    public static final int id2131363044 = 2131363044;

    public static final int id2131362635 = 2131362635;

    public static final int id2131362938 = 2131362938;

    public static final int id2131363095 = 2131363095;

    public static final int id2131362636 = 2131362636;

    public static final int id2131362940 = 2131362940;

    public static final int id2131363096 = 2131363096;

    public static final int id2131362637 = 2131362637;

    public static final int id2131362941 = 2131362941;

    public static final int id2131363104 = 2131363104;

    public static final int id2131362638 = 2131362638;

    public static final int id2131362942 = 2131362942;

    public static final int id2131363146 = 2131363146;

    public static final int id2131362717 = 2131362717;

    public static final int id2131362943 = 2131362943;

    public static final int id2131363147 = 2131363147;

    public static final int id2131362786 = 2131362786;

    public static final int id2131362944 = 2131362944;

    public static final int id2131363152 = 2131363152;

    public static final int id2131362807 = 2131362807;

    public static final int id2131362946 = 2131362946;

    public static final int id2131363182 = 2131363182;

    public static final int id2131362859 = 2131362859;

    public static final int id2131362948 = 2131362948;

    public static final int id2131363230 = 2131363230;

    public static final int id2131362860 = 2131362860;

    public static final int id2131362949 = 2131362949;

    public static final int id2131363343 = 2131363343;

    public static final int id2131362861 = 2131362861;

    public static final int id2131362950 = 2131362950;

    public static final int id2131363344 = 2131363344;

    public static final int id2131362883 = 2131362883;

    public static final int id2131362951 = 2131362951;

    public static final int id2131363345 = 2131363345;

    public static final int id2131362884 = 2131362884;

    public static final int id2131362952 = 2131362952;

    public static final int id2131363349 = 2131363349;

    public static final int id2131362885 = 2131362885;

    public static final int id2131362953 = 2131362953;

    public static final int id2131363380 = 2131363380;

    public static final int id2131362886 = 2131362886;

    public static final int id2131362954 = 2131362954;

    public static final int id2131363385 = 2131363385;

    public static final int id2131362887 = 2131362887;

    public static final int id2131362956 = 2131362956;

    public static final int id2131363401 = 2131363401;

    public static final int id2131362888 = 2131362888;

    public static final int id2131362958 = 2131362958;

    public static final int id2131363498 = 2131363498;

    public static final int id2131362889 = 2131362889;

    public static final int id2131362959 = 2131362959;

    public static final int id2131363589 = 2131363589;

    public static final int id2131362890 = 2131362890;

    public static final int id2131362960 = 2131362960;

    public static final int id2131363617 = 2131363617;

    public static final int id2131361848 = 2131361848;

    public static final int id2131362891 = 2131362891;

    public static final int id2131362961 = 2131362961;

    public static final int id2131363674 = 2131363674;

    public static final int id2131361849 = 2131361849;

    public static final int id2131362892 = 2131362892;

    public static final int id2131362962 = 2131362962;

    /**
     * ChoiceListView, SimpleChoiceListView and MessageView all look up their option or button
     * container under this id.
     */
    public static final int containerId = 2131361885;

    public static final int id2131362893 = 2131362893;

    public static final int id2131362963 = 2131362963;

    /**
     * ChoiceListView's message line, hidden when the message is empty.
     */
    public static final int descriptionId = 2131361886;

    public static final int id2131362895 = 2131362895;

    public static final int id2131362964 = 2131362964;

    /**
     * SimpleChoiceListView's only text line, which shows the message argument.
     */
    public static final int titleId = 2131361887;

    public static final int id2131362896 = 2131362896;

    public static final int id2131362967 = 2131362967;

    public static final int id2131361918 = 2131361918;

    /**
     * Country code text of each country row, held as CountryItemViewHolder.codeView.
     */
    public static final int codeId = 2131362897;

    public static final int id2131362968 = 2131362968;

    public static final int id2131361919 = 2131361919;

    /**
     * Label of a section header row in CountryListAdapter. It shows the section text, not a
     * country name.
     */
    public static final int countryNameId = 2131362898;

    public static final int id2131362969 = 2131362969;

    public static final int id2131361920 = 2131361920;

    /**
     * Country name text of each country row.
     */
    public static final int nameId = 2131362899;

    public static final int id2131362970 = 2131362970;

    public static final int id2131361921 = 2131361921;

    /**
     * MessageView's icon, which setTitle hides.
     */
    public static final int iconId = 2131362903;

    public static final int id2131362971 = 2131362971;

    public static final int id2131361922 = 2131361922;

    /**
     * MessageView's first text line, which receives the showDialog message.
     */
    public static final int messageId = 2131362904;

    public static final int id2131362974 = 2131362974;

    public static final int id2131361923 = 2131361923;

    /**
     * MessageView's second text line, made visible with the text passed to setTitle.
     */
    public static final int valueId = 2131362905;

    public static final int id2131362975 = 2131362975;

    public static final int id2131361924 = 2131361924;

    public static final int id2131362908 = 2131362908;

    public static final int id2131362976 = 2131362976;

    public static final int id2131361925 = 2131361925;

    public static final int id2131362911 = 2131362911;

    public static final int id2131362977 = 2131362977;

    public static final int id2131361926 = 2131361926;

    public static final int id2131362912 = 2131362912;

    /**
     * First of three fixed option slots in ChoiceListView's layout. createView hides all three and
     * adds options as new views instead.
     */
    public static final int optionOneId = 2131362978;

    public static final int id2131361979 = 2131361979;

    public static final int id2131362913 = 2131362913;

    /**
     * Second fixed option slot, hidden by ChoiceListView.createView.
     */
    public static final int optionTwoId = 2131362979;

    public static final int id2131361980 = 2131361980;

    public static final int id2131362914 = 2131362914;

    public static final int id2131362980 = 2131362980;

    public static final int id2131362008 = 2131362008;

    public static final int id2131362915 = 2131362915;

    /**
     * Third fixed option slot, hidden by ChoiceListView.createView.
     */
    public static final int optionThreeId = 2131362981;

    public static final int id2131362009 = 2131362009;

    public static final int id2131362916 = 2131362916;

    public static final int id2131362982 = 2131362982;

    public static final int id2131362010 = 2131362010;

    public static final int id2131362917 = 2131362917;

    /**
     * ChoiceListView's headline, set from the title argument of showPopup.
     */
    public static final int headlineId = 2131362983;

    public static final int id2131362013 = 2131362013;

    public static final int id2131362918 = 2131362918;

    public static final int id2131362984 = 2131362984;

    public static final int id2131362014 = 2131362014;

    public static final int id2131362919 = 2131362919;

    public static final int id2131362986 = 2131362986;

    public static final int id2131362015 = 2131362015;

    public static final int id2131362921 = 2131362921;

    public static final int id2131362987 = 2131362987;

    public static final int id2131362016 = 2131362016;

    public static final int id2131362924 = 2131362924;

    public static final int id2131362988 = 2131362988;

    public static final int id2131362084 = 2131362084;

    public static final int id2131362926 = 2131362926;

    public static final int id2131362989 = 2131362989;

    public static final int id2131362120 = 2131362120;

    public static final int id2131362927 = 2131362927;

    public static final int id2131362992 = 2131362992;

    public static final int id2131362121 = 2131362121;

    public static final int id2131362928 = 2131362928;

    public static final int id2131362993 = 2131362993;

    // Named view ids of the account pages.
    public static final int AUTH_LOGIN_CONTAINER = com.qihoo.wg.wows.R.id.acc_AUTH_LOGIN_CONTAINER;
    public static final int BOTTOM_SECTION = com.qihoo.wg.wows.R.id.acc_BOTTOM_SECTION;
    public static final int BUTTON_ICON = com.qihoo.wg.wows.R.id.acc_BUTTON_ICON;
    public static final int BUTTON_TEXT = com.qihoo.wg.wows.R.id.acc_BUTTON_TEXT;
    public static final int COMPACT_PAGE_PANEL = com.qihoo.wg.wows.R.id.acc_COMPACT_PAGE_PANEL;
    public static final int COMPLETE_BUTTON = com.qihoo.wg.wows.R.id.acc_COMPLETE_BUTTON;
    public static final int COMPLETE_EMAIL_BUTTON = com.qihoo.wg.wows.R.id.acc_COMPLETE_EMAIL_BUTTON;
    public static final int COMPLETE_PHONE_BUTTON = com.qihoo.wg.wows.R.id.acc_COMPLETE_PHONE_BUTTON;
    public static final int COUNTRY_LIST = com.qihoo.wg.wows.R.id.acc_COUNTRY_LIST;
    public static final int EXTRA_PANEL = com.qihoo.wg.wows.R.id.acc_EXTRA_PANEL;
    public static final int HINT_TEXT = com.qihoo.wg.wows.R.id.acc_HINT_TEXT;
    public static final int JUMP_BUTTON = com.qihoo.wg.wows.R.id.acc_JUMP_BUTTON;
    public static final int LOGIN_BUTTON_CONTAINER = com.qihoo.wg.wows.R.id.acc_LOGIN_BUTTON_CONTAINER;
    public static final int REGISTER_BUTTON_CONTAINER = com.qihoo.wg.wows.R.id.acc_REGISTER_BUTTON_CONTAINER;
    public static final int SEND_SMS_BUTTON = com.qihoo.wg.wows.R.id.acc_SEND_SMS_BUTTON;
    public static final int SIDEBAR = com.qihoo.wg.wows.R.id.acc_SIDEBAR;
    public static final int SIDEBAR_HEADER = com.qihoo.wg.wows.R.id.acc_SIDEBAR_HEADER;
    public static final int TOP_SECTION = com.qihoo.wg.wows.R.id.acc_TOP_SECTION;
    public static final int accountAnchorId = com.qihoo.wg.wows.R.id.acc_accountAnchorId;
    public static final int accountEditId = com.qihoo.wg.wows.R.id.acc_accountEditId;
    public static final int account_edit = com.qihoo.wg.wows.R.id.acc_account_edit;
    public static final int account_edit_text = com.qihoo.wg.wows.R.id.acc_account_edit_text;
    public static final int account_login_divider = com.qihoo.wg.wows.R.id.acc_account_login_divider;
    public static final int account_login_text = com.qihoo.wg.wows.R.id.acc_account_login_text;
    public static final int actionButton = com.qihoo.wg.wows.R.id.acc_actionButton;
    public static final int actionIconId = com.qihoo.wg.wows.R.id.acc_actionIconId;
    public static final int actionSubtitleId = com.qihoo.wg.wows.R.id.acc_actionSubtitleId;
    public static final int actionTextId = com.qihoo.wg.wows.R.id.acc_actionTextId;
    public static final int actionTitleId = com.qihoo.wg.wows.R.id.acc_actionTitleId;
    public static final int active_email_btn = com.qihoo.wg.wows.R.id.acc_active_email_btn;
    public static final int active_email_text = com.qihoo.wg.wows.R.id.acc_active_email_text;
    public static final int agreementCheckBoxId = com.qihoo.wg.wows.R.id.acc_agreementCheckBoxId;
    public static final int agreementTextId = com.qihoo.wg.wows.R.id.acc_agreementTextId;
    public static final int arrowIconId = com.qihoo.wg.wows.R.id.acc_arrowIconId;
    /**
     * A separate resource from AUTH_LOGIN_CONTAINER, so the two names do not find the same view.
     */
    public static final int authLoginContainer = com.qihoo.wg.wows.R.id.acc_authLoginContainer;
    public static final int backButton = com.qihoo.wg.wows.R.id.acc_backButton;
    /**
     * A separate resource from backButton above.
     */
    public static final int back_button = com.qihoo.wg.wows.R.id.acc_back_button;
    public static final int bind_email_button = com.qihoo.wg.wows.R.id.acc_bind_email_button;
    public static final int bind_email_extra = com.qihoo.wg.wows.R.id.acc_bind_email_extra;
    public static final int bind_mobile_button = com.qihoo.wg.wows.R.id.acc_bind_mobile_button;
    public static final int bottomPart = com.qihoo.wg.wows.R.id.acc_bottomPart;
    public static final int bottomTitle = com.qihoo.wg.wows.R.id.acc_bottomTitle;
    public static final int bottomViewId = com.qihoo.wg.wows.R.id.acc_bottomViewId;
    public static final int captchaHint = com.qihoo.wg.wows.R.id.acc_captchaHint;
    public static final int captchaImage = com.qihoo.wg.wows.R.id.acc_captchaImage;
    public static final int captchaInput = com.qihoo.wg.wows.R.id.acc_captchaInput;
    public static final int captchaRefresh = com.qihoo.wg.wows.R.id.acc_captchaRefresh;
    public static final int captchaTouchArea = com.qihoo.wg.wows.R.id.acc_captchaTouchArea;
    public static final int captcha_description = com.qihoo.wg.wows.R.id.acc_captcha_description;
    public static final int captcha_refresh = com.qihoo.wg.wows.R.id.acc_captcha_refresh;
    public static final int clearButtonId = com.qihoo.wg.wows.R.id.acc_clearButtonId;
    public static final int closeButton = com.qihoo.wg.wows.R.id.acc_closeButton;
    public static final int compactViewId = com.qihoo.wg.wows.R.id.acc_compactViewId;
    public static final int confirmButton = com.qihoo.wg.wows.R.id.acc_confirmButton;
    /**
     * A separate resource from confirmButton above.
     */
    public static final int confirm_button = com.qihoo.wg.wows.R.id.acc_confirm_button;
    public static final int contentContainer = com.qihoo.wg.wows.R.id.acc_contentContainer;
    public static final int contentLayout = com.qihoo.wg.wows.R.id.acc_contentLayout;
    /**
     * topLayoutId and login_layout below name this same resource, so all three find one view.
     */
    public static final int content_layout = com.qihoo.wg.wows.R.id.acc_content_layout;
    public static final int content_root = com.qihoo.wg.wows.R.id.acc_content_root;
    public static final int countryContainerId = com.qihoo.wg.wows.R.id.acc_countryContainerId;
    public static final int countryDropdownId = com.qihoo.wg.wows.R.id.acc_countryDropdownId;
    public static final int countryPickerId = com.qihoo.wg.wows.R.id.acc_countryPickerId;
    public static final int defaultLoginTag = com.qihoo.wg.wows.R.id.acc_defaultLoginTag;
    public static final int dialogAgreementTextId = com.qihoo.wg.wows.R.id.acc_dialogAgreementTextId;
    public static final int dialogCancelId = com.qihoo.wg.wows.R.id.acc_dialogCancelId;
    public static final int dialogConfirmId = com.qihoo.wg.wows.R.id.acc_dialogConfirmId;
    public static final int editableInputId = com.qihoo.wg.wows.R.id.acc_editableInputId;
    public static final int editableTouchId = com.qihoo.wg.wows.R.id.acc_editableTouchId;
    public static final int emailTextId = com.qihoo.wg.wows.R.id.acc_emailTextId;
    public static final int email_edit_text = com.qihoo.wg.wows.R.id.acc_email_edit_text;
    public static final int email_input_background = com.qihoo.wg.wows.R.id.acc_email_input_background;
    public static final int email_input_container = com.qihoo.wg.wows.R.id.acc_email_input_container;
    public static final int email_input_layout = com.qihoo.wg.wows.R.id.acc_email_input_layout;
    public static final int email_register_text = com.qihoo.wg.wows.R.id.acc_email_register_text;
    public static final int exitButton = com.qihoo.wg.wows.R.id.acc_exitButton;
    public static final int findPasswordEntry = com.qihoo.wg.wows.R.id.acc_findPasswordEntry;
    public static final int find_password_btn = com.qihoo.wg.wows.R.id.acc_find_password_btn;
    public static final int firstRow = com.qihoo.wg.wows.R.id.acc_firstRow;
    public static final int firstRowContainer = com.qihoo.wg.wows.R.id.acc_firstRowContainer;
    public static final int firstTagViewId = com.qihoo.wg.wows.R.id.acc_firstTagViewId;
    public static final int forgotPasswordId = com.qihoo.wg.wows.R.id.acc_forgotPasswordId;
    public static final int fullPageStubId = com.qihoo.wg.wows.R.id.acc_fullPageStubId;
    public static final int fullPageSubtitleId = com.qihoo.wg.wows.R.id.acc_fullPageSubtitleId;
    public static final int fullPageTitleId = com.qihoo.wg.wows.R.id.acc_fullPageTitleId;
    public static final int headerBarId = com.qihoo.wg.wows.R.id.acc_headerBarId;
    public static final int headerViewId = com.qihoo.wg.wows.R.id.acc_headerViewId;
    public static final int helpIconId = com.qihoo.wg.wows.R.id.acc_helpIconId;
    public static final int helpLinkId = com.qihoo.wg.wows.R.id.acc_helpLinkId;
    public static final int hint_text = com.qihoo.wg.wows.R.id.acc_hint_text;
    public static final int iconInputId = com.qihoo.wg.wows.R.id.acc_iconInputId;
    public static final int iconTouchId = com.qihoo.wg.wows.R.id.acc_iconTouchId;
    public static final int iconViewId = com.qihoo.wg.wows.R.id.acc_iconViewId;
    public static final int input_frame = com.qihoo.wg.wows.R.id.acc_input_frame;
    public static final int input_layout = com.qihoo.wg.wows.R.id.acc_input_layout;
    public static final int input_view = com.qihoo.wg.wows.R.id.acc_input_view;
    public static final int itemIcon = com.qihoo.wg.wows.R.id.acc_itemIcon;
    public static final int itemLabel = com.qihoo.wg.wows.R.id.acc_itemLabel;
    public static final int licenseTextView = com.qihoo.wg.wows.R.id.acc_licenseTextView;
    public static final int loadingBar = com.qihoo.wg.wows.R.id.acc_loadingBar;
    /**
     * A separate resource from LOGIN_BUTTON_CONTAINER.
     */
    public static final int loginButtonContainer = com.qihoo.wg.wows.R.id.acc_loginButtonContainer;
    public static final int loginButtonId = com.qihoo.wg.wows.R.id.acc_loginButtonId;
    public static final int loginContainer = com.qihoo.wg.wows.R.id.acc_loginContainer;
    public static final int loginDivider = com.qihoo.wg.wows.R.id.acc_loginDivider;
    public static final int loginIcon = com.qihoo.wg.wows.R.id.acc_loginIcon;
    public static final int loginLabel = com.qihoo.wg.wows.R.id.acc_loginLabel;
    public static final int loginTipText = com.qihoo.wg.wows.R.id.acc_loginTipText;
    /**
     * loginBtnId and btn_login below name this same resource.
     */
    public static final int login_btn = com.qihoo.wg.wows.R.id.acc_login_btn;
    public static final int login_content = com.qihoo.wg.wows.R.id.acc_login_content;
    public static final int logoId = com.qihoo.wg.wows.R.id.acc_logoId;
    public static final int logoImage = com.qihoo.wg.wows.R.id.acc_logoImage;
    public static final int main_card = com.qihoo.wg.wows.R.id.acc_main_card;
    public static final int maskMobile = com.qihoo.wg.wows.R.id.acc_maskMobile;
    public static final int mask_email = com.qihoo.wg.wows.R.id.acc_mask_email;
    public static final int mask_email_layout = com.qihoo.wg.wows.R.id.acc_mask_email_layout;
    public static final int mask_email_text = com.qihoo.wg.wows.R.id.acc_mask_email_text;
    public static final int mask_mobile_layout = com.qihoo.wg.wows.R.id.acc_mask_mobile_layout;
    public static final int maskedNumberId = com.qihoo.wg.wows.R.id.acc_maskedNumberId;
    public static final int maskedNumberRowId = com.qihoo.wg.wows.R.id.acc_maskedNumberRowId;
    public static final int messageText = com.qihoo.wg.wows.R.id.acc_messageText;
    public static final int methodIcon = com.qihoo.wg.wows.R.id.acc_methodIcon;
    public static final int methodTitle = com.qihoo.wg.wows.R.id.acc_methodTitle;
    public static final int mobile_register_text = com.qihoo.wg.wows.R.id.acc_mobile_register_text;
    public static final int modify_email_btn = com.qihoo.wg.wows.R.id.acc_modify_email_btn;
    public static final int moreRow = com.qihoo.wg.wows.R.id.acc_moreRow;
    public static final int nextButtonId = com.qihoo.wg.wows.R.id.acc_nextButtonId;
    public static final int nextStepButtonId = com.qihoo.wg.wows.R.id.acc_nextStepButtonId;
    public static final int otherLoginWays = com.qihoo.wg.wows.R.id.acc_otherLoginWays;
    public static final int other_login_ways = com.qihoo.wg.wows.R.id.acc_other_login_ways;
    public static final int other_ways_text = com.qihoo.wg.wows.R.id.acc_other_ways_text;
    public static final int passwordInputId = com.qihoo.wg.wows.R.id.acc_passwordInputId;
    public static final int passwordToggleId = com.qihoo.wg.wows.R.id.acc_passwordToggleId;
    public static final int passwordTouchId = com.qihoo.wg.wows.R.id.acc_passwordTouchId;
    public static final int passwordVisibilityId = com.qihoo.wg.wows.R.id.acc_passwordVisibilityId;
    public static final int phoneInputId = com.qihoo.wg.wows.R.id.acc_phoneInputId;
    public static final int phoneTouchId = com.qihoo.wg.wows.R.id.acc_phoneTouchId;
    public static final int prompt_cancel_button = com.qihoo.wg.wows.R.id.acc_prompt_cancel_button;
    public static final int prompt_content = com.qihoo.wg.wows.R.id.acc_prompt_content;
    public static final int prompt_ok_button = com.qihoo.wg.wows.R.id.acc_prompt_ok_button;
    public static final int prompt_subtitle = com.qihoo.wg.wows.R.id.acc_prompt_subtitle;
    public static final int prompt_title = com.qihoo.wg.wows.R.id.acc_prompt_title;
    public static final int qrcodeImage = com.qihoo.wg.wows.R.id.acc_qrcodeImage;
    /**
     * A separate resource from REGISTER_BUTTON_CONTAINER.
     */
    public static final int registerButtonContainer = com.qihoo.wg.wows.R.id.acc_registerButtonContainer;
    public static final int registerButtonId = com.qihoo.wg.wows.R.id.acc_registerButtonId;
    public static final int registerLink = com.qihoo.wg.wows.R.id.acc_registerLink;
    public static final int register_btn = com.qihoo.wg.wows.R.id.acc_register_btn;
    public static final int register_button = com.qihoo.wg.wows.R.id.acc_register_button;
    public static final int register_hint_text = com.qihoo.wg.wows.R.id.acc_register_hint_text;
    public static final int register_link = com.qihoo.wg.wows.R.id.acc_register_link;
    public static final int reset_pwd_btn = com.qihoo.wg.wows.R.id.acc_reset_pwd_btn;
    public static final int revalidate_email_layout = com.qihoo.wg.wows.R.id.acc_revalidate_email_layout;
    public static final int revalidate_email_text = com.qihoo.wg.wows.R.id.acc_revalidate_email_text;
    public static final int revalidate_phone_layout = com.qihoo.wg.wows.R.id.acc_revalidate_phone_layout;
    public static final int revalidate_phone_text = com.qihoo.wg.wows.R.id.acc_revalidate_phone_text;
    public static final int revalidate_tips = com.qihoo.wg.wows.R.id.acc_revalidate_tips;
    public static final int sec_ways_container = com.qihoo.wg.wows.R.id.acc_sec_ways_container;
    public static final int sec_ways_tips = com.qihoo.wg.wows.R.id.acc_sec_ways_tips;
    public static final int secondRow = com.qihoo.wg.wows.R.id.acc_secondRow;
    public static final int secondRowContainer = com.qihoo.wg.wows.R.id.acc_secondRowContainer;
    public static final int send_sms_btn = com.qihoo.wg.wows.R.id.acc_send_sms_btn;
    public static final int send_ems_btn = com.qihoo.wg.wows.R.id.acc_send_ems_btn;
    public static final int skip_button = com.qihoo.wg.wows.R.id.acc_skip_button;
    public static final int sms_phone_dialog_header = com.qihoo.wg.wows.R.id.acc_sms_phone_dialog_header;
    public static final int sms_phone_header = com.qihoo.wg.wows.R.id.acc_sms_phone_header;
    public static final int statusIcon = com.qihoo.wg.wows.R.id.acc_statusIcon;
    public static final int statusLayout = com.qihoo.wg.wows.R.id.acc_statusLayout;
    public static final int subTitle = com.qihoo.wg.wows.R.id.acc_subTitle;
    public static final int sub_title = com.qihoo.wg.wows.R.id.acc_sub_title;
    public static final int submitButton = com.qihoo.wg.wows.R.id.acc_submitButton;
    public static final int subtitleId = com.qihoo.wg.wows.R.id.acc_subtitleId;
    public static final int subtitle_text = com.qihoo.wg.wows.R.id.acc_subtitle_text;
    public static final int switchButtonId = com.qihoo.wg.wows.R.id.acc_switchButtonId;
    public static final int tagContainerId = com.qihoo.wg.wows.R.id.acc_tagContainerId;
    public static final int tagIconId = com.qihoo.wg.wows.R.id.acc_tagIconId;
    public static final int tagItemIconId = com.qihoo.wg.wows.R.id.acc_tagItemIconId;
    public static final int tagItemTitleId = com.qihoo.wg.wows.R.id.acc_tagItemTitleId;
    public static final int tagLabelId = com.qihoo.wg.wows.R.id.acc_tagLabelId;
    public static final int tipText = com.qihoo.wg.wows.R.id.acc_tipText;
    public static final int tipsTextId = com.qihoo.wg.wows.R.id.acc_tipsTextId;
    public static final int title = com.qihoo.wg.wows.R.id.acc_title;
    public static final int titleContainerId = com.qihoo.wg.wows.R.id.acc_titleContainerId;
    public static final int titleTextId = com.qihoo.wg.wows.R.id.acc_titleTextId;
    public static final int toastParentId = com.qihoo.wg.wows.R.id.acc_toastParentId;
    public static final int topPart = com.qihoo.wg.wows.R.id.acc_topPart;
    public static final int topTitle = com.qihoo.wg.wows.R.id.acc_topTitle;
    public static final int translucentLayer = com.qihoo.wg.wows.R.id.acc_translucentLayer;
    public static final int webViewId = com.qihoo.wg.wows.R.id.acc_webViewId;
    public static final int welcomeText = com.qihoo.wg.wows.R.id.acc_welcomeText;

    // The carrier one-tap login page (acc_umc_login): the three carrier pages name its views
    // differently.
    public static final int umcIconId = com.qihoo.wg.wows.R.id.acc_umc_icon;
    /**
     * Equal to umcIconId, so a lookup by either name returns the same view.
     */
    public static final int iv_full_header_icon = com.qihoo.wg.wows.R.id.acc_umc_icon;
    /**
     * Also equal to umcIconId.
     */
    public static final int iv_logo = com.qihoo.wg.wows.R.id.acc_umc_icon;
    /**
     * Resolves to the shared content layout id, the same as content_layout above.
     */
    public static final int topLayoutId = com.qihoo.wg.wows.R.id.acc_content_layout;
    public static final int login_layout = com.qihoo.wg.wows.R.id.acc_content_layout;
    /**
     * tipsId, tv_tips and tv_login_tips are one id.
     */
    public static final int tipsId = com.qihoo.wg.wows.R.id.acc_umc_tips;
    public static final int tv_tips = com.qihoo.wg.wows.R.id.acc_umc_tips;
    public static final int tv_login_tips = com.qihoo.wg.wows.R.id.acc_umc_tips;
    /**
     * loginBtnId and btn_login both equal login_btn above.
     */
    public static final int loginBtnId = com.qihoo.wg.wows.R.id.acc_login_btn;
    public static final int btn_login = com.qihoo.wg.wows.R.id.acc_login_btn;
    /**
     * phoneNumberId and tv_phone_number resolve to the same phone number view id.
     */
    public static final int phoneNumberId = com.qihoo.wg.wows.R.id.acc_umc_phone_number;
    public static final int tv_phone_number = com.qihoo.wg.wows.R.id.acc_umc_phone_number;
    /**
     * changeLoginId and change_login resolve to the same id.
     */
    public static final int changeLoginId = com.qihoo.wg.wows.R.id.acc_umc_change_login;
    public static final int change_login = com.qihoo.wg.wows.R.id.acc_umc_change_login;
}
