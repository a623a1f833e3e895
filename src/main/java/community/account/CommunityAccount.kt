/*
 * Keeps the community account as one JSON string in KvStore and derives the token and the user id
 * from it. ensureToken reports true at once when a token is stored. Otherwise it calls
 * autoBindUsername through requestNew, stores the returned bean and reports true, and both error
 * handlers report false. Each property read re-parses the stored JSON.
 */
package community.account

import api.ApiProvider
import app.exception.ServerException
import app.prefs.KvStore
import app.route.GsonUtil
import app.route.Logger
import app.view.ResultCallback
import com.qihoo.wargame.uimodule.main.community.bean.BeanCommunityAccount
import paging.requestNew

/**
 * 社区账号管理
 */
object CommunityAccount {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance: CommunityAccount = this

    /**
     * 获取社区token
     */
    fun ensureToken(onFinishListener: ResultCallback<Boolean?>) {
        val localToken = accessToken
        if (localToken.isNullOrEmpty().not()) {
            Logger.logDebug(TAG, "getCommunityTokenByNet: 本地已经有了token")
            onFinishListener.onResult(true)
        } else {
            requestNew({ ApiProvider.wowoApi.autoBindUsername() }, { bean ->
                saveAccount(bean)
                onFinishListener.onResult(true)
            }, { it: ServerException ->
                onFinishListener.onResult(false)
            }) { it: ServerException ->
                onFinishListener.onResult(
                    false
                )
            }
        }
    }

    fun loadAccount(): BeanCommunityAccount? {
        val strAccount = KvStore.instance.getString(KEY, "")
        return if (strAccount.isNullOrEmpty()) null else GsonUtil.fromJson(
            strAccount,
            BeanCommunityAccount::class.java
        )
    }

    private fun saveAccount(account: BeanCommunityAccount?) {
        // Nothing is written unless the bean has a non-empty token, a non-null userId and
        // serializes to non-empty JSON; otherwise any earlier stored account stays.
        if (account == null) return
        if (account.accessToken.isNullOrEmpty()) return
        if (account.userId == null) return
        val json = GsonUtil.toJsonString(account)
        if (json.isNullOrEmpty()) return
        KvStore.instance.put(KEY, json)
    }

    fun clearAccount() {
        KvStore.instance.remove(KEY)
    }

    val accessToken: String?
        get() {
            val account = loadAccount()
            // With no stored account this yields "", but a stored account whose token is null
            // yields null.
            if (account == null) return ""
            return account.accessToken
        }

    val userId: String
        get() {
            val account = loadAccount()
            if (account == null) return ""
            // A missing account or a null userId both give "", so callers never receive null.
            return if (account.userId == null) "" else account.userId.toString()
        }

    private const val KEY = "key_community_user"
    private const val TAG = "okhttp"
}
