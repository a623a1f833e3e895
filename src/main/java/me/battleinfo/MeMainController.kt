/*
 * Drives a profile page for a MeBattleInfoFragment, switching between a logged-out prompt with a
 * video and a main layout filled from two network requests. loadAll sends a user-info request and
 * a battle-info request. Each reports back through onLoadStepDone, and after both have done so the
 * ResultCallback learns whether both succeeded. Battle-info results go to five panel objects,
 * which showMainLayout must first bind to the freshly inflated main view. Two sticky events,
 * avatar updates and a privacy flag, are observed for the lifetime of the fragment's view, and the
 * privacy flag replaces the info area with a MeArchivePrivacyView.
 */
package me.battleinfo

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.data.json.GsonModelParser
import app.http.ApiResponse
import app.http.HttpCallback
import app.http.HttpError
import app.livedata.StickyEventRegistry
import app.me.MeHistoryStore
import app.profile.MeMaxRecordSection
import app.profile.MeShipCarportSection
import app.profile.MeUserInfoHelper
import app.profile.ShipViewUtils
import app.profile.TrendChartSection
import app.profile.WinRateRadarSection
import app.route.AppUtils
import app.route.ListUtils
import app.route.Logger
import app.route.SdkInfo
import app.router.AppRouter
import app.session.LoginManager
import stats.EventReporter
import app.tabs.setGoneAll
import app.tabs.setVisibleAll
import app.upload.ApiConfig
import app.upload.HttpHelper
import app.user.model.MeDataWrapper
import app.view.ResultCallback
import app.view.ThrottledClickListener
import app.widget.LoadingDialogManager
import com.luck.picture.lib.utils.ActivityCompatHelper
import com.qihoo.wg.wows.R
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr
import com.qihoo.wargame.uimodule.main.me.MeVideoPlayer
import com.qihoo.wargame.uimodule.main.me.bean.MeMainModel
import com.qihoo.wargame.uimodule.main.me.main.sub.MeBattleInfoFragment
import com.qihoo.wargame.uimodule.main.me.main.sub.view.MeSearchHintView
import com.qihoo.wargame.uimodule.main.me.main.view.MeArchivePrivacyView
import com.qihoo.wargame.uimodule.main.wiki.SieveInfo
import com.qihoo.wargame.usercenter.bean.MeData
import com.qihoo.wargame.utils.SmartImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.center.blurview.ShapeBlurView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Must be constructed after the fragment's view exists, because init looks up every container
 * through fragment.view and leaves a field null when that view is missing.
 */
class MeMainController(private val fragment: MeBattleInfoFragment) {
    /**
     * Taken from the fragment at construction and used for inflation, requests and navigation.
     */
    private var context: Context? = null
    private var videoPlayer: MeVideoPlayer? = null

    /**
     * Receives the parsed battle-info list together with a flag saying whether any mode name is
     * selected.
     */
    private var modePanel: BattleDataPresenter? = null

    /**
     * Shows carport ships from battle info and also receives the MeData from a successful
     * user-info request.
     */
    private var rankPanel: MeShipCarportSection? = null

    private var teamPanel: WinRateRadarSection? = null

    private var ratingPanel: TrendChartSection? = null

    /**
     * Shows max records; like rankPanel it receives both the battle list and MeData.
     */
    private var heroPanel: MeMaxRecordSection? = null

    /**
     * Holds the logged-out prompt and is visible only while setLoggedIn(false) is in effect.
     */
    private var loginLayout: LinearLayout? = null

    /**
     * Holds either the inflated main layout or the privacy view; both paths call removeAllViews
     * first, so only one of them is shown.
     */
    private var infoLayout: LinearLayout? = null

    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * The currently attached logged-out view, kept so it can be detached before a new one is added
     * or when the user logs in.
     */
    private var emptyLoginView: View? = null

    private var topInfoBg: View? = null

    private var topTitleBack: View? = null

    private var topTitleLayout: View? = null

    /**
     * Re-inflated on every showMainLayout call, so the view references taken from it are replaced
     * each time.
     */
    private var mainView: View? = null

    private var nicknameView: TextView? = null

    private var nationalServiceView: TextView? = null

    private var avatarView: ImageView? = null

    private var ipAddressView: TextView? = null

    /**
     * Shows the zone text, mapping null or empty input to an empty value; it does nothing until
     * showMainLayout has looked up the view.
     */
    @SuppressLint("")
    fun setIpAddress(zone: String) {
        var zoneText = zone
        if (this.ipAddressView != null) {
            if (TextUtils.isEmpty(zoneText)) {
                zoneText = ""
            }
            this.ipAddressView?.setText("" + zoneText)
        }
    }

    private var weeklyTimerDayView: TextView? = null

    private var parallaxView: NestedScrollView? = null

    /**
     * Set by loadAll and invoked once for each completed pair of load steps.
     */
    private var resultCallback: ResultCallback<Boolean>? = null

    /**
     * The last successfully parsed user info; it is cleared on logout and read by the click
     * handlers and the privacy view.
     */
    private var meData: MeData? = null
    private var privacyView: MeArchivePrivacyView? = null
    /**
     * Success flags of the two loadAll requests, combined with AND once both have finished.
     */
    private var userInfoLoaded = false
    private var battleInfoLoaded = false
    /**
     * Number of finished loadAll requests; it is reset to 0 on reaching 2, in loadAll and on
     * logout.
     */
    private var pendingLoadSteps = 0

    private var titleParent: View? = null
    private var blurView: ShapeBlurView? = null

    init {
        this.context = fragment.context
        this.videoPlayer = MeVideoPlayer(fragment)
        this.modePanel = BattleDataPresenter(fragment)
        rankPanel = MeShipCarportSection(fragment)
        teamPanel = WinRateRadarSection(fragment)
        ratingPanel = TrendChartSection(fragment)
        heroPanel = MeMaxRecordSection(fragment)
        loginLayout = fragment.view?.findViewById(R.id.me_login_linear)
        infoLayout = fragment.view?.findViewById(R.id.me_info_linear)
        refreshLayout = fragment.view?.findViewById(R.id.swipe_refresh2)
        topInfoBg = fragment.view?.findViewById(R.id.me_top_info_bg)
        topTitleBack = fragment.view?.findViewById(R.id.top_title_back_layout)
        topTitleLayout = fragment.view?.findViewById(R.id.top_title_layout)
        parallaxView = fragment.view?.findViewById(R.id.parallax_view)
        titleParent = fragment.view?.findViewById(R.id.me_title_parent)
        blurView = fragment.view?.findViewById(R.id.blurview)

        // Registers the player so it receives the fragment's lifecycle callbacks.
        fragment.lifecycle.addObserver(videoPlayer!!)

        // A value posted to this sticky event earlier is delivered on subscription; observing with
        // viewLifecycleOwner ties delivery to the fragment view's lifetime.
        StickyEventRegistry.INSTANCE.getOrCreateEvent<Any?>("ACTION_AVATAR_IMAGE_UPDATE")
            .observe(fragment.viewLifecycleOwner) { url: Any? ->
                this.loadAvatar(
                    url
                )
            }
        StickyEventRegistry.INSTANCE
            .getOrCreateEvent<Any?>("ME_LAYOUT_IS_SHOW_ME_ARCHIVE_PRIVACY")
            .observe(fragment.viewLifecycleOwner) { value: Any? ->
                val privacyFlag = value as String
                // The info area is cleared for every flag value but refilled only for "0";
                // fetchBattleModes posts "0" when the server answers with errno 499.
                infoLayout?.removeAllViews()
                if (privacyFlag == "0") {
                    val meArchivePrivacyView = MeArchivePrivacyView(
                        context!!
                    )
                    infoLayout?.addView(meArchivePrivacyView)
                    privacyView = meArchivePrivacyView
                    // Without cached user info, a user-info request is sent that does not count as
                    // a load step. The view is filled again after 1000 ms with whatever meData
                    // holds by then, and a successful response also fills it directly through
                    // privacyView.
                    if (meData == null) {
                        fetchUserInfo(false)
                        AppUtils.getMainHandler().postDelayed(
                            Runnable { meArchivePrivacyView.setUserInfo(this@MeMainController.meData) },
                            1000L
                        )
                    } else {
                        meArchivePrivacyView.setUserInfo(this@MeMainController.meData)
                    }
                }
            }
    }

    /**
     * Called with the mode list from loadBattleModelData. When the list has items and a selection
     * object exists, a missing battle mode becomes the first item and a missing team mode becomes
     * a new SieveInfo built from two empty strings; existing choices are left as they are.
     */
    private fun applyDefaultModes(items: ArrayList<SieveInfo>?) {
        if (!ListUtils.isEmpty(items)) {
            Logger.logDebug("HttpHelper", "重新设置mBeanChooseBattleData")
            val beanChooseBattleData = if (fragment.selectMyModelHelper != null) fragment.selectMyModelHelper!!.battleData else null
            if (beanChooseBattleData?.battleModeKey == null && beanChooseBattleData != null) {
                beanChooseBattleData.battleModeKey = items?.get(0)
            }
            if (beanChooseBattleData?.teamModeKey == null && beanChooseBattleData != null) {
                beanChooseBattleData.teamModeKey = SieveInfo("", "")
            }
        }
    }

    /**
     * Reloads the avatar from the posted value as a 44 dp round image.
     */
    private fun loadAvatar(url: Any?) {
        Logger.logDebug("LiveDataBus2", "收到更换头像的通知。。。。")
        SmartImageLoader.getInstance().loadRound(this.avatarView, url, AppUtils.dpToPx(44f), AppUtils.dpToPx(44f), -1)
    }

    /**
     * Pads the top of the main view by the fragment's content padding. When that padding is 0 it
     * uses twice the status bar height, so a 24 px status bar gives 48 px.
     */
    private fun adjustTopPadding() {
        val paddingTop = fragment.mContentPaddingTop
        if (paddingTop == 0) {
            if (this.mainView != null) {
                mainView!!.setPadding(0, AppUtils.getStatusBarHeight(fragment.activity) * 2, 0, 0)
            }
        } else if (this.mainView != null) {
            mainView!!.setPadding(0, paddingTop, 0, 0)
        }
    }

    /**
     * Resets the pair counter and both flags before starting, so the callback reflects only this
     * round. fetchBattleModes is sent before loadBattleModes delivers the mode list, so its mode
     * keys come from whatever selection already exists.
     */
    fun loadAll(listener: ResultCallback<Boolean>?) {
        this.pendingLoadSteps = 0
        this.userInfoLoaded = false
        this.battleInfoLoaded = false
        this.resultCallback = listener
        fetchUserInfo()
        this.fetchBattleModes()
        this.loadBattleModes()
    }

    /**
     * Requests battle info for the current target and mode selection and passes the result to the
     * panels. Every outcome except an activity that is gone or finishing ends in exactly one
     * onLoadStepDone call.
     */
    fun fetchBattleModes() {
        val map = HashMap<String?, String?>()
        // The own profile sends no account parameter; another player is identified by uid, or by
        // mQid when uid is empty.
        if (!fragment.isMyself) {
            if (!TextUtils.isEmpty(fragment.uid)) {
                map.put("accountId", fragment.uid)
                // When uid is the logged-in account, the cached wg_id from MeHistoryStore replaces
                // it, provided a cache with currentUserInfo exists.
                if (fragment.uid == LoginManager.getInstance().getAccountId()) {
                    if (MeHistoryStore.loadMeData() != null && MeHistoryStore.loadMeData()!!.currentUserInfo != null) {
                        map.put("accountId", MeHistoryStore.loadMeData()!!.currentUserInfo.wg_id)
                    }
                }
            } else if (!TextUtils.isEmpty(fragment.mQid)) {
                map.put("look", fragment.mQid)
            }
        }
        // A missing selection is sent as an empty mode value rather than left out.
        map.put(
            "mode",
            fragment.selectMyModelHelper.battleData?.battleModeKey?.ename ?: ""
        )
        map.put(
            "tmode",
            fragment.selectMyModelHelper.battleData?.teamModeKey?.ename ?: ""
        )
        Logger.logDebug("", "mode: " + map.get("mode"))
        Logger.logDebug("", "tmode是: " + map.get("tmode"))
        HttpHelper.getAsync(
            fragment.activity,
            ApiConfig.ME_BATTLE_INFO_URL,
            map,
            object : HttpCallback {
                override fun onFailure(url: String, error: HttpError) {
                    Logger.logDebug("", error.message + error.code + error)
                    battleInfoLoaded = false
                    this@MeMainController.onLoadStepDone()
                }

                public override fun onResponse(result: ApiResponse) {
                    // The loading dialog is dismissed on every response, before the activity
                    // check.
                    LoadingDialogManager.dismissLoadingForFragment(fragment)
                    try {
                        // Returning here skips onLoadStepDone, so the loadAll callback does not
                        // fire for this round.
                        if (fragment.activity == null) return
                        val activity = fragment.activity
                        if (activity != null && activity.isFinishing) {
                            return
                        }
                        val errno = result.errno
                        if (errno == 0) {
                            // MainModelListToken supplies the generic list type that Gson needs
                            // for the data payload.
                            val data: MutableList<MeMainModel> = SdkInfo.gson
                                .fromJson<MutableList<MeMainModel>>(
                                    result.data,
                                    MainModelListToken().type
                                )
                            // battleModeEname holds the battle mode cname and teamModeEname is its
                            // non-null copy; gameModeEname and game_mode do the same for the team
                            // mode.
                            val battleModeEname =
                fragment.selectMyModelHelper.battleData?.battleModeKey?.cname
                            val teamModeEname = if (TextUtils.isEmpty(
                                    battleModeEname
                                )
                            ) "" else battleModeEname
                            val gameModeEname =
                fragment.selectMyModelHelper.battleData?.teamModeKey?.cname
                            val game_mode = if (TextUtils.isEmpty(
                                    gameModeEname
                                )
                            ) "" else gameModeEname
                            // True only when both cnames are empty or missing. For example, a
                            // named battle mode with an empty team mode gives false, so bindData
                            // receives true.
                            val isEmptyData = (teamModeEname == "") && (game_mode == "")
                            // All five panels receive the same parsed list.
                            modePanel?.bindData(data, !isEmptyData)
                            rankPanel?.showCarportShips(data)
                            heroPanel?.showMaxRecords(data)
                            teamPanel?.refresh(data)
                            ratingPanel?.refresh(data)
                            this@MeMainController.battleInfoLoaded = true
                            this@MeMainController.onLoadStepDone()
                        } else if (errno == 499) {
                            this@MeMainController.battleInfoLoaded = true
                            StickyEventRegistry.INSTANCE
                                .getOrCreateEvent<Any?>("ME_LAYOUT_IS_SHOW_ME_ARCHIVE_PRIVACY")
                                .postValue("0")
                            this@MeMainController.onLoadStepDone()
                        } else {
                            this@MeMainController.battleInfoLoaded = false
                            this@MeMainController.onLoadStepDone()
                        }
                    } catch (e: Exception) {
                        LoadingDialogManager.dismissLoadingForFragment(fragment)
                        this@MeMainController.battleInfoLoaded = false
                        this@MeMainController.onLoadStepDone()
                    }
                }
            }
        )
    }

    /**
     * Requests the profile for the current target. Passing loadStep false keeps the call out of
     * the loadAll pair count, which the privacy observer relies on. Login platform fields are sent
     * only when they are non-empty.
     */
    private fun fetchUserInfo(loadStep: Boolean = true) {
        val params = HashMap<String?, String?>()
        val loginInfo = LoginManager.getInstance().getUserInfo()
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.ucPlat)) {
            params.put("uc_plat", loginInfo.ucPlat)
        }
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.ucPlatIcon)) {
            params.put("uc_plat_icon", loginInfo.ucPlatIcon)
        }
        var url = ApiConfig.ME_USER_INFO_URL
        // Other players use a different endpoint, and a non-empty id from AppUtils.getCurrentUuId
        // overrides the raw uid.
        if (!fragment.isMyself) {
            url = ApiConfig.OTHER_USER_INFO_URL
            if (!TextUtils.isEmpty(fragment.uid)) {
                params.put("accountId", fragment.uid)
                val currentWgId =
                    AppUtils.getCurrentUuId(fragment.uid)
                if (!TextUtils.isEmpty(currentWgId)) {
                    params.put("accountId", currentWgId)
                }
            } else if (!TextUtils.isEmpty(fragment.mQid)) {
                params.put("look", fragment.mQid)
            }
        }
        HttpHelper.getAsync(this.context, url, params, object : HttpCallback {
            override fun onFailure(url: String, error: HttpError) {
                userInfoLoaded = false
                if (loadStep) this@MeMainController.onLoadStepDone()
            }

            public override fun onResponse(result: ApiResponse) {
                val errno = result.errno
                // errno 2000 is forwarded without loadStep, and onUserInfoResult returns before
                // touching the flag or counting a step.
                if (errno == 2000) {
                    this@MeMainController.onUserInfoResult(2000, null, null)
                } else if (errno != 0) {
                    this@MeMainController.onUserInfoResult(errno, null, "", loadStep)
                } else {
                    // meData is set and passed to the privacy view and both record panels before
                    // onUserInfoResult, so click handlers and panels use the new profile.
                    val data = result.data
                    val me = GsonModelParser.parseMeData(data)
                    meData = me
                    privacyView?.setUserInfo(me)
                    rankPanel?.setMeData(this@MeMainController.meData)
                    heroPanel?.setMeData(this@MeMainController.meData)
                    this@MeMainController.onUserInfoResult(0, me, data, loadStep)
                }
            }
        })
    }

    /**
     * Detaches the logged-out view if it is attached, and releases the video player that played in
     * it.
     */
    private fun clearEmptyLogin() {
        if (emptyLoginView != null && emptyLoginView!!.getParent() != null) {
            (emptyLoginView!!.getParent() as ViewGroup).removeView(emptyLoginView)
            emptyLoginView = null
        }
        videoPlayer?.releasePlayer()
    }

    /**
     * Counts finished requests. On the second it resets the counter and reports true only if both
     * succeeded; for example, user info ok and battle info failed reports false. Each request must
     * call this once per round for the pair to line up.
     */
    private fun onLoadStepDone() {
        this.pendingLoadSteps++
        if (this.pendingLoadSteps == 2) {
            this.pendingLoadSteps = 0
            if (this.resultCallback != null) {
                this.resultCallback!!.onResult(this.userInfoLoaded && this.battleInfoLoaded)
            }
        }
    }

    /**
     * Fills the header from parsed user info. The avatar and nickname are reset first, so null
     * data leaves the defaults instead of the previous user's values.
     */
    private fun bindUserInfo(data: MeData?, json: String?) {
        SmartImageLoader.getInstance().loadRound(this.avatarView, R.drawable.me_default_avatar_icon, AppUtils.dpToPx(44f), AppUtils.dpToPx(44f), -1)
        this.nicknameView?.setText("")
        if (data != null) {
            // Only the own profile is cached to MeHistoryStore, which fetchBattleModes reads; it
            // is also broadcast over EventBus while logged in.
            if (fragment.isMyself) {
                MeHistoryStore.saveMeData(json)
                if (LoginManager.getInstance().isLoggedIn()) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(MeDataWrapper.FACTORY.create(data))
                }
            }

            // The zone comes from user_info, otherwise from settings, otherwise it is cleared.
            if (data.user_info != null) {
                val ipInfo = data.user_info.ip_info
                if (ipInfo == null) {
                    this.setIpAddress("")
                } else {
                    this.setIpAddress(ipInfo.zone ?: "")
                }
                // A missing created_day is shown as "0".
                val created_day = (if (TextUtils.isEmpty(data.currentUserInfo.created_day)) "0" else data.currentUserInfo
                    .created_day)
                this.weeklyTimerDayView?.setText("" + created_day + "")
                val faceUrl = data.user_info.face_url
            } else if (data.settings != null) {
                val ipInfo = data.settings.ip_info
                if (ipInfo == null) {
                    this.setIpAddress("")
                } else {
                    this.setIpAddress(data.settings.ip_info?.zone ?: "")
                }
                ShipViewUtils.buildSizedImageUrl(data.settings.face_url, 132, 132)
            } else {
                this.setIpAddress("")
            }

            // MeUserInfoHelper chooses the avatar URL and the display name, and the default avatar
            // is passed as the fallback image.
            val avatarUrl = MeUserInfoHelper.getAvatarUrl(data)
            SmartImageLoader.getInstance().loadRound(
                this.avatarView,
                avatarUrl,
                AppUtils.dpToPx(44f),
                AppUtils.dpToPx(44f),
                -1,
                R.drawable.me_default_avatar_icon
            )
            val displayName = MeUserInfoHelper.getDisplayName(data)
            this.nicknameView?.setText(displayName)

            // scope 1 is written to the battle-data selection and hides the community entry view;
            // any other scope writes 0 and shows it.
            if (data.scope == 1) {
                fragment.selectMyModelHelper?.battleData?.scope = 1
                this.nationalServiceView?.setText("")
                mainView?.findViewById<View?>(R.id.ll_me_center)?.setVisibility(View.GONE)
            } else {
                fragment.selectMyModelHelper?.battleData?.scope = 0
                mainView?.findViewById<View?>(R.id.ll_me_center)?.setVisibility(View.VISIBLE)
                this.nationalServiceView?.setText("")
            }
        }
    }

    /**
     * Switches between the main layout and the login prompt. Logging in rebuilds the main layout,
     * so the panels are rebound and shown text is blank until the next load. Logging out drops
     * meData and resets the pair counter and both flags.
     */
    fun setLoggedIn(loggedIn: Boolean) {
        if (loggedIn) {
            this.loginLayout?.setVisibility(View.GONE)
            setVisibleAll(this.refreshLayout, this.titleParent)
            // Viewing another player shows the back-button bar instead of the title bar; the blur
            // view stays hidden in both cases.
            if (!fragment.isMyself) {
                this.topTitleLayout?.setVisibility(View.INVISIBLE)
                this.topTitleBack?.setVisibility(View.VISIBLE)
                this.blurView?.visibility = View.GONE
            } else {
                this.topTitleLayout?.setVisibility(View.VISIBLE)
                this.topTitleBack?.setVisibility(View.INVISIBLE)
                this.blurView?.visibility = View.GONE
            }
            this.clearEmptyLogin()
            this.showMainLayout()
            this.bindBackButton()
        } else {
            this.meData = null
            this.pendingLoadSteps = 0
            this.userInfoLoaded = false
            this.battleInfoLoaded = false
            this.loginLayout?.setVisibility(View.VISIBLE)
            setGoneAll(
                this.refreshLayout, this.topTitleLayout, this.topTitleBack, this.topInfoBg,
                this.titleParent, this.blurView
            )
            this.showLoginPrompt()
        }
        // A tag stored under the top_title_back_layout id forces the back bar hidden, overriding
        // both branches.
        if (this.topTitleBack?.getTag(R.id.top_title_back_layout) != null) {
            this.topTitleBack?.setVisibility(View.GONE)
        }
    }

    /**
     * For another player the back button finishes the activity, with throttled clicks; on the own
     * profile the button is hidden.
     */
    private fun bindBackButton() {
        if (!fragment.isMyself) {
            if (this.topTitleBack != null) {
                val backBtn = this.topTitleBack!!.findViewById<View?>(R.id.back_btn2)
                if (backBtn != null) {
                    backBtn
                        .setOnClickListener(object : ThrottledClickListener() {
                            override fun onThrottledClick(v: View) {
                                fragment.activity?.finish()
                            }
                        })
                }
            }
        } else {
            val backBtn = (if (this.topTitleBack != null) this.topTitleBack!!.findViewById<View?>(R.id.back_btn2) else null)
            if (backBtn != null) {
                backBtn.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Replaces any attached logged-out view with a new inflation, so repeated calls do not stack
     * copies. It then binds the player to the login container, gives it the local video asset path
     * and wires the login button.
     */
    private fun showLoginPrompt() {
        if (emptyLoginView != null && emptyLoginView!!.getParent() != null) {
            (emptyLoginView!!.getParent() as ViewGroup).removeView(emptyLoginView)
        }
        emptyLoginView = View.inflate(this.context, R.layout.me_empty_login_layout, null)
        this.loginLayout?.addView(
            emptyLoginView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        videoPlayer?.bindVideoView(loginLayout)

        videoPlayer?.setupVideo(SysConfigMgr.ins().getLocalMeVideoFileAssetsPath())

        if (this.loginLayout != null) {
            val loginBtn = this.loginLayout!!.findViewById<View?>(R.id.login_btn)
            if (loginBtn != null) {
                loginBtn.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        AppRouter.openLogin(this@MeMainController.context)
                    }
                })
            }
        }
    }

    /**
     * Inflates a new main layout into the info area, looks up the header views, wires the click
     * handlers and binds all five panels to the new view. The panels must be rebound here because
     * each call replaces mainView.
     */
    private fun showMainLayout() {
        this.infoLayout?.removeAllViews()
        this.mainView = View.inflate(this.context, R.layout.me_main_layout, null)
        this.avatarView = mainView?.findViewById(R.id.me_avatar1)
        this.nationalServiceView =
            this.mainView?.findViewById<TextView?>(R.id.tv_national_service)
        this.ipAddressView = this.mainView?.findViewById<TextView?>(R.id.tv_ip_address)
        this.weeklyTimerDayView =
            this.mainView?.findViewById<TextView?>(R.id.weekly_timer_day_tv)
        this.nicknameView = this.mainView?.findViewById<TextView?>(R.id.me_fourth_nickname)
        this.nicknameView = this.mainView?.findViewById(R.id.me_fourth_nickname)
        val searchHintView =
            if (this.mainView == null) null else this.mainView!!.findViewById<MeSearchHintView?>(
                R.id.me_search_hint_view
            )
        // Padding is applied through post, which runs after the view is added on the lines below.
        mainView?.post(Runnable { this@MeMainController.adjustTopPadding() })
        this.infoLayout?.addView(this.mainView)
        // Scrolls back to the top because the content was just replaced.
        parallaxView?.scrollTo(0, 0)
        // The search hint appears only on the own profile.
        if (fragment.isMyself) {
            searchHintView?.showHintIfNeeded()
        } else {
            searchHintView?.setVisibility(View.GONE)
        }
        if (this.mainView != null) {
            val xunZhanText = this.mainView!!.findViewById<View?>(R.id.xunzhan_text)
            if (xunZhanText != null) {
                xunZhanText.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        EventReporter.report("allmyachievementsclick")
                        // The own profile opens the achievements URL as it is. Another player
                        // without a usable wg_id (null or "0") gets mQid appended; otherwise
                        // accountId=wg_id is added as a query.
                        val url: String?
                        if (fragment.isMyself) {
                            url = ApiConfig.ALL_ACHIEVEMENTS_URL
                        } else if ((meData == null || meData!!.currentUserInfo == null) ||
                            (meData!!.currentUserInfo.wg_id == null) ||
                            (meData!!.currentUserInfo.wg_id == "0")
                        ) {
                            url = ApiConfig.ALL_ACHIEVEMENTS_URL + "" + fragment.mQid
                        } else {
                            url = ApiConfig.ALL_ACHIEVEMENTS_URL +
                                    "?accountId=" + (if (meData == null)
                                null
                            else (if (meData!!.currentUserInfo == null) null else meData!!.currentUserInfo
                                .wg_id
                                    ))
                        }
                        AppRouter.openFullScreenWebView(this@MeMainController.context, url)
                    }
                })
            }
        }
        if (this.mainView != null) {
            val centerView = this.mainView!!.findViewById<View?>(R.id.ll_me_center)
            if (centerView != null) {
                centerView.setOnClickListener(object : ThrottledClickListener() {
                    override fun onThrottledClick(v: View) {
                        // Clicks are ignored when the context fails ActivityCompatHelper's
                        // validity check.
                        if (!ActivityCompatHelper.assertValidRequest(context)) {
                            return
                        }
                        EventReporter.report("mydiscussclcik")
                        // The XXX placeholder in the community page URL is replaced by a qid,
                        // taken from user_info on the own profile and from currentUserInfo
                        // otherwise, and the URL is then decoded. With no qid nothing opens.
                        var url: String?
                        if (fragment.isMyself) {
                            if (meData != null && meData!!.user_info != null &&
                                meData!!.user_info.qid != null
                            ) {
                                url =
                                    ApiConfig.COMMUNITY_PERSONAL_DETAIL_QID.replace(
                                        "XXX",
                                        (if (meData == null) null
                                        else (if (meData!!.user_info == null) null else meData!!.user_info
                                            .qid)) ?: ""
                                    )
                                url = AppUtils.decodeUrl(url)
                                AppRouter.openFullScreenWebView(this@MeMainController.context, url)
                            }
                        } else if (meData != null && meData!!.currentUserInfo != null &&
                            meData!!.currentUserInfo.qid != null
                        ) {
                            url =
                                ApiConfig.COMMUNITY_PERSONAL_DETAIL_QID.replace(
                                    "XXX",
                                    (if (meData == null) null
                                    else (if (meData!!.currentUserInfo == null) null else meData!!.currentUserInfo
                                        .qid)) ?: ""
                                )
                            url = AppUtils.decodeUrl(url)
                            AppRouter.openFullScreenWebView(this@MeMainController.context, url)
                        }
                    }
                })
            }
        }
        if (this.avatarView != null) {
            // Only the own avatar opens the edit page; taps on another player's avatar do nothing.
            this.avatarView!!.setOnClickListener(object : ThrottledClickListener() {
                override fun onThrottledClick(v: View) {
                    if (fragment.isMyself) {
                        AppRouter.openAvatarEditPage(this@MeMainController.context)
                    }
                }
            })
        }
        // These bindings must come after inflation because they take the new mainView.
        modePanel?.initView(this.mainView)
        rankPanel?.bindViews(this.mainView)
        heroPanel?.bindViews(this.mainView)
        teamPanel?.bindViews(this.mainView)
        ratingPanel?.bindViews(this.mainView)
    }

    /**
     * Binds the data only on errno 0 and records whether it succeeded. errno 2000 returns without
     * changing the flag or counting a step, so this request does not complete the round's pair.
     */
    private fun onUserInfoResult(errno: Int, data: MeData?, json: String?, loadStep: Boolean = true) {
        if (errno == 2000) {
            return
        }
        var success = false
        if (errno == 0) {
            success = true
            this.bindUserInfo(data, json)
        }
        this.userInfoLoaded = success
        if (loadStep) this.onLoadStepDone()
    }

    /**
     * Loads the selectable modes for the current target through selectMyModelHelper, then fills in
     * default selections through applyDefaultModes. It does not count as a load step.
     */
    private fun loadBattleModes() {
        val params = HashMap<String, String>()
        if (!fragment.isMyself) {
            if (!TextUtils.isEmpty(fragment.uid)) {
                params.put("accountId", fragment.uid)
            } else if (!TextUtils.isEmpty(fragment.mQid)) {
                params.put("look", fragment.mQid)
            }
        } else {
            params.put("", LoginManager.getInstance().getAccountId())
        }
        fragment.selectMyModelHelper
            .loadBattleModelData(params) { items: ArrayList<SieveInfo>? ->
                this.applyDefaultModes(items)
            }
    }

    /**
     * Passes the flag straight to the player's setPlaying.
     */
    fun setVideoMuted(mute: Boolean) {
        videoPlayer?.setPlaying(mute)
    }

    companion object {
        /**
         * Formats the current time with a new SimpleDateFormat using Locale.CHINA; creating a
         * formatter per call means no instance of that non-thread-safe class is shared.
         */
        @JvmStatic
        fun currentTimeString(): String {
            val format = SimpleDateFormat("", Locale.CHINA)
            return "" + format.format(Date())
        }
    }
}
