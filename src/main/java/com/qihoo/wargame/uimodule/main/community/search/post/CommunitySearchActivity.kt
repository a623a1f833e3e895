/*
 * Runs a community post search screen with two fragments held by a FragmentAdapter: tab 0 (the
 * "before" fragment) and tab 1 (the "after" fragment, which loads suggestions). Typing flows
 * through a debounced RxBinding stream into SearchTextHandler, which either stops the after
 * fragment's suggestion task and returns to tab 0 or calls its suggestWordLoad. Enter and the IME
 * search action go through performSearch, which also calls suggestWordLoad. Tab 1 is shown only
 * when an EventBus SearchRemindWrapper arrives that matches the current box text. onCreate
 * registers with EventBus and sends a close-activity broadcast, and onDestroy disposes the text
 * stream and unregisters.
 */
package com.qihoo.wargame.uimodule.main.community.search.post

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.community.model.SearchRemindWrapper
import app.route.AppUtils
import app.route.KeyboardUtils
import app.route.LengthInputFilter
import app.route.Logger
import app.ui.BaseActivity
import app.ui.BroadcastHelper
import app.view.ThrottledClickListener
import app.widget.ToastUtils
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.CommunitySearchAfterFragment
import com.qihoo.wargame.uimodule.main.community.search.post.fragment.CommunitySearchBeforeFragment
import com.qihoo.wg.wows.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import adapter.FragmentAdapter
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class CommunitySearchActivity : BaseActivity() {
    val logTag = "CommunitySearchActivity"
    /**
     * Array order must match beforeTabIndex (0) and afterTabIndex (1), because initFragments and
     * showTab cast the fragment at each index to the matching class.
     */
    val fragmentClasses = arrayOf<Class<*>>(CommunitySearchBeforeFragment::class.java, CommunitySearchAfterFragment::class.java)
    val afterTabIndex = 1
    val beforeTabIndex = 0
    var beforeFragment: CommunitySearchBeforeFragment? = null
    var afterFragment: CommunitySearchAfterFragment? = null
    var searchKeyword: String? = null
    var fragmentAdapter: FragmentAdapter? = null
    /**
     * Set true when tab 0 is shown and false by performSearch; SearchTextHandler only logs it.
     */
    var beforeEnabled = true
    /**
     * Id returned by sendCloseActivity in onCreate and handed back to shouldCloseActivity, which
     * decides whether a received broadcast finishes this activity.
     */
    var broadcastId = 0
    @JvmField
    var searchEditText: EditText? = null
    var closeButton: ImageView? = null
    /**
     * Kept so onDestroy can dispose the text-change subscription, which holds a reference to this
     * activity through SearchTextHandler.
     */
    private var textChangesDisposable: io.reactivex.disposables.Disposable? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // ColorDrawable(0) is fully transparent, so the window paints no background of its own.
        getWindow().setBackgroundDrawable(ColorDrawable(0))
        setContentLayout(R.layout.activity_community_search)
        EventBus.getDefault().register(this)
        broadcastId = BroadcastHelper.sendCloseActivity("CommunitySearchActivity")
        getTitleHelper().hide()
        initViews()
        // Must run before showTab, which reads fragmentAdapter; with a null adapter showTab would
        // pass a null fragment and then fail its cast.
        initFragments()
        showTab(beforeTabIndex)
        // After 500 ms the search box takes focus and the soft keyboard is opened.
        AppUtils.getMainHandler().postDelayed({
            searchEditText?.requestFocus()
            KeyboardUtils.showSoftInput(this@CommunitySearchActivity)
        }, 500L)
    }

    fun initFragments() {
        fragmentAdapter = FragmentAdapter(getSupportFragmentManager(), fragmentClasses)
        beforeFragment = fragmentAdapter!!.getItem(0) as CommunitySearchBeforeFragment
        afterFragment = fragmentAdapter?.getItem(1) as CommunitySearchAfterFragment
        // Both fragments get the same searchKeyword under the key "search_type".
        setSearchArguments(beforeFragment, searchKeyword)
        setSearchArguments(afterFragment, searchKeyword)
    }

    override fun onDestroy() {
        // Disposing first stops pending debounced emissions from reaching SearchTextHandler after
        // the activity is gone.
        textChangesDisposable?.dispose()
        textChangesDisposable = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    public override fun onBroadcastReceiver(action: String?, bundle: Bundle?) {
        super.onBroadcastReceiver(action, bundle)
        if (BroadcastHelper.shouldCloseActivity(action, bundle, "CommunitySearchActivity", broadcastId)) {
            finish()
        }
    }

    fun initViews() {
        val llBack = findViewById<LinearLayout>(R.id.ll_back)
        llBack?.setOnClickListener { finish() }
        searchEditText = findViewById(R.id.search_t_text)
        searchEditText?.setFilters(arrayOf<InputFilter>(LengthInputFilter(100)))
        searchEditText?.setOnKeyListener(keyListener)
        searchEditText?.addTextChangedListener(textWatcher)

        // Observe the search box text and hand each change to SearchTextHandler on the main thread
        searchEditText?.let {
            // textChanges emits the current text on subscribe, so an empty box fires the handler
            // once at startup. Debounce then passes only the last change after 500 ms of quiet:
            // typing "a" then "ab" quickly yields one call.
            textChangesDisposable = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(it)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(SearchTextHandler(it, this))
        }

        // Only IME_ACTION_SEARCH is consumed (returns true); other actions return false so default
        // handling continues.
        searchEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Logger.logDebug(logTag, "click search")
                KeyboardUtils.toggleSoftInput(getContext(), false)
                if (v == null) {
                    return@OnEditorActionListener true
                }
                val searchKeyword = v.text.toString()
                performSearch(searchKeyword)
                return@OnEditorActionListener true
            }
            false
        })

        closeButton = findViewById(com.qihoo.wg.wows.R.id.search_close_btn)
        closeButton?.setOnClickListener(clearClickListener)
    }

    fun setSearchArguments(fragment: androidx.fragment.app.Fragment?, word: String?) {
        if (fragment == null) return
        // A fragment whose state is already saved rejects new arguments with an exception, so the
        // call is skipped instead.
        if (fragment.isStateSaved) return

        val args = Bundle()
        args.putString("search_type", word)
        fragment.arguments = args
    }

    /**
     * Null or empty text is ignored. Otherwise the cursor goes after the last character, e.g.
     * "tank" puts it at 4.
     */
    fun setSearchText(text: String?) {
        if (text.isNullOrEmpty()) return
        val searchText = findViewById<EditText>(R.id.search_t_text)
        searchText?.setText(text)
        searchText?.setSelection(text.length)
    }

    /**
     * The cursor is moved to the end only when the new text is non-empty, and any exception from
     * setting it is swallowed.
     */
    fun setTextAndCursor(editText: EditText?, text: String?) {
        editText?.setText(text)
        try {
            val spannableString = editText?.text
            if (spannableString != null && spannableString.toString() != "") {
                Selection.setSelection(spannableString, spannableString.length)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Refreshes the fragment's arguments, then updates the cached reference for the chosen tab.
     * Index 1 also calls updateChanged; other indices only get arguments.
     */
    fun showTab(index: Int) {
        Logger.logDebug(logTag, "showTab:" + index)
        Logger.logDebug(logTag, "showTab:" + searchKeyword)
        val fragment = fragmentAdapter?.getFragment(index)
        setSearchArguments(fragment, searchKeyword)
        if (index == beforeTabIndex) {
            beforeFragment = fragment as CommunitySearchBeforeFragment
            beforeEnabled = true
        } else if (index == afterTabIndex) {
            afterFragment = fragment as CommunitySearchAfterFragment
            afterFragment?.updateChanged()
        }
    }

    fun performSearch(word: String) {
        // A blank check is made on the trimmed word, but the untrimmed word is written back and
        // searched, so "  ab " keeps its spaces.
        if (TextUtils.isEmpty(word.trim())) return

        Logger.logDebug(logTag, "word：$word")
        beforeEnabled = false
        setTextAndCursor(searchEditText, word)
        // The tab does not change here; the switch to tab 1 happens in onEvent when the matching
        // reminder arrives.
        if (!TextUtils.isEmpty(word)) {
            afterFragment?.suggestWordLoad(word)
        }
        Logger.logDebug(logTag, "开始搜索页面")
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // A count of 0 means nothing was inserted (pure deletion), so length is checked only
            // when characters are added.
            if (count != 0) {
                validateInputLength()
            }
        }

        override fun afterTextChanged(s: Editable) {
            s.toString().trim()
        }
    }

    /**
     * Acts on ACTION_DOWN of Enter only. It returns true just when validateInputLength fails,
     * which includes an empty box; otherwise it returns false after searching.
     */
    private val keyListener = View.OnKeyListener { v: View?, keyCode: Int, event: KeyEvent? ->
        if (keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN) {
            searchEditText?.clearFocus()
            KeyboardUtils.toggleSoftInput(this@CommunitySearchActivity, false)
            var input = searchEditText?.text.toString().trim()
            if (!validateInputLength()) {
                return@OnKeyListener true
            }
            performSearch(input)
        }
        false
    }

    private val clearClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            searchEditText?.setText("")
        }
    }

    /**
     * Returns false for a null or empty box and for text over 100 characters, so Enter does not
     * search in those cases. Long text is cut to 100 characters with the cursor clamped: 105
     * characters with the cursor at 105 become 100 characters with the cursor at 100.
     */
    fun validateInputLength(): Boolean {
        val spannableString = searchEditText?.text
        if (spannableString == null || spannableString.toString() == "") {
            return false
        }
        if (spannableString.length > 100) {
            ToastUtils.showToast("输入搜索词不能超过100个字")
            var cursorPosition = Selection.getSelectionEnd(spannableString)
            val truncated = spannableString.toString().substring(0, 100)
            searchEditText?.setText(truncated)
            val updatedSpannable = searchEditText?.text
            if (cursorPosition > (updatedSpannable?.length ?: 0)) {
                cursorPosition = (updatedSpannable?.length ?: 0)
            }
            Selection.setSelection(updatedSpannable, cursorPosition)
            return false
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchRemindWrapper) {
        val currentSearch = searchEditText?.text.toString()
        Logger.logDebug("SearchingPage", "CommunitySearchActivity 收到消息 curText:" + currentSearch)
        // Stale reminders are dropped: with "abc" in the box, an event for "ab" is ignored. Events
        // with empty words always switch tabs.
        if (!TextUtils.isEmpty(event.remindList.words) && event.remindList.words != currentSearch) return
        showTab(afterTabIndex)
    }

    /**
     * Each call looks the view up by id instead of using searchEditText.
     */
    fun getSearchEditText(): EditText = findViewById(R.id.search_t_text)

    fun getSearchText(): String = readSearchText()

    private fun readSearchText(): String {
        val searchText = findViewById<EditText>(R.id.search_t_text)
        return searchText?.text.toString()
    }

    // Loads suggestions for the current query, or goes back to the first tab when the query is empty
    class SearchTextHandler(private val editText: EditText, private val activity: CommunitySearchActivity) : (CharSequence) -> Unit {
        override fun invoke(input: CharSequence) {
            // The emitted value is not used; the box is re-read and trimmed, so whitespace-only
            // input counts as empty.
            val query: String = editText.text.toString().trim()
            if (query == "") {
                Logger.logDebug("SearchingPage", "不请求")
                // Setting the stop flag before returning to tab 0 lets the after fragment halt any
                // suggestion task still running; the flag is cleared again in the else branch
                // before the next load.
                activity.afterFragment?.mIsStopSuggestWordTask = true
                activity.showTab(activity.beforeTabIndex)
                activity.closeButton?.visibility = View.GONE
            } else {
                Logger.logDebug("SearchingPage", "开始请求:$query")
                activity.afterFragment?.mIsStopSuggestWordTask = false
                activity.closeButton?.visibility = View.VISIBLE
                Logger.logDebug("SearchingPage", "REMIND_FUNC_SWITCHER:" + activity.beforeEnabled)
                if (!TextUtils.isEmpty(query)) {
                    activity.afterFragment?.suggestWordLoad(query)
                }
            }
        }
    }
}
