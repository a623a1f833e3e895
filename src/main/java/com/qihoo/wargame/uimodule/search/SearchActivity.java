/*
 * Runs the search screen with two fragment pages: page 0 (BeforeSearchPage) shows search history
 * and hot tags, and page 1 (SearchingPage) shows results. Typed text passes through a 500 ms
 * debounced RxTextView stream into onQueryChanged. Enter, the IME search action, tag taps and
 * history taps go to doSearch instead. Both paths hand the trimmed word and messageHandler to
 * searchingPage.suggestWordLoad and record the word with SearchHistoryManager. Replies arrive in
 * messageHandler, which switches pages. Fields such as searchEditText, closeButton and the two
 * page references are shared by the listeners, the text stream and the handler.
 */
package com.qihoo.wargame.uimodule.search;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.search.before.BeforeSearchPage;
import com.qihoo.wargame.uimodule.search.ing.SearchingPage;
import com.qihoo.wg.wows.R;

import app.widget.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.widget.RxTextView;
import app.view.ThrottledClickListener;
import io.reactivex.disposables.Disposable;
import history.SearchHistoryManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.model.CountedText;
import app.fragment.FragmentPagerHelper;
import io.reactivex.schedulers.Schedulers;
import app.ui.BaseActivity;
import app.ui.BroadcastHelper;
import app.route.AppUtils;
import app.route.KeyboardUtils;
import app.route.LengthInputFilter;
import app.route.Logger;

public class SearchActivity extends BaseActivity {

    /**
     * 搜索输入框
     */
    public EditText searchEditText;
    /**
     * 清空按钮
     */
    public ImageView closeButton;

    /**
     * 一些搜索词汇推荐
     */
    public List<CountedText> suggestWords;

    /**
     * 搜索页面的Fragment管理
     */
    public FragmentPagerHelper pagerAdapter;
    /**
     * 记录当前选中的位置
     */
    public int selectedIndex = 0;

    /**
     * 搜索词汇请求句柄
     */
    public Disposable suggestDisposable;
    /**
     * 在搜索请求结果回来之前，显示之间的界面
     */
    public BeforeSearchPage beforeSearchPage;
    /**
     * 在搜索请求结果后，显示搜索列表
     */
    public SearchingPage searchingPage;

    /**
     * Cleared by doSearch and set back to true whenever showTab(0) runs; in the shown code it is
     * otherwise only logged in onQueryChanged.
     */
    public boolean showSuggest = true;

    /**
     * Index order matters: initFragments, showTab and messageHandler cast position 0 to
     * BeforeSearchPage and position 1 to SearchingPage, so reordering this array breaks those
     * casts.
     */
    public final Class[] pageClasses = new Class[]{BeforeSearchPage.class, SearchingPage.class};

    /**
     * Holds the code returned by sendCloseActivity in onCreate. It stays 0 until then, and every
     * broadcast passes it to shouldCloseActivity.
     */
    public int broadcastCode = 0;

    /**
     * Read from the "search_type" intent extra. It stays null when the extra is absent or reading
     * it throws; then no hint is set and both pages receive a null type.
     */
    public String searchType = null;

    @Override
    public void onBroadcastReceiver(String action, Bundle intent) {
        super.onBroadcastReceiver(action, intent);
        // Finishes this screen when the helper matches the action and extras against this
        // activity's name and the stored code.
        if (BroadcastHelper.shouldCloseActivity(action, intent, "SearchActivity", broadcastCode)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentLayout(R.layout.activity_search);
        getTitleHelper().hideTitleBar();
        // Sends a close broadcast under this activity's name and keeps the returned code for the
        // comparison in onBroadcastReceiver.
        broadcastCode = BroadcastHelper.sendCloseActivity("SearchActivity");
        // Any failure while reading the extra is swallowed, leaving searchType null.
        try {
            searchType = getIntent().getStringExtra("search_type");
        } catch (Exception ex) {
        }
        // Order matters: initFragments creates the pager that showTab(0) needs, and the listeners
        // set up in initViews later use the pages it creates.
        initViews();
        initFragments();
        showTab(0);

        // Empty or unknown types keep the layout's own hint; "tank" and "ship" share the same hint
        // text.
        if (!TextUtils.isEmpty(searchType)) {
            if ("news".equalsIgnoreCase(searchType)) {
                searchEditText.setHint("搜索文章");
            } else if ("tank".equalsIgnoreCase(searchType)) {
                searchEditText.setHint("搜索战舰");
            } else if ("user".equalsIgnoreCase(searchType)) {
                searchEditText.setHint("搜索玩家");
            } else if ("legion".equalsIgnoreCase(searchType)) {
                searchEditText.setHint("搜索军团");
            } else if ("ship".equalsIgnoreCase(searchType)) {
                searchEditText.setHint("搜索战舰");
            }
        }
        // Focus and the soft keyboard are requested 500 ms later on the main handler rather than
        // inside onCreate.
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                KeyboardUtils.showSoftInput(getContext());
            }
        }, 500);
    }

    public final void initFragments() {
        // FragmentPagerHelper builds one fragment per entry of pageClasses, and the two page
        // fields are taken from indexes 0 and 1.
        pagerAdapter = new FragmentPagerHelper(getSupportFragmentManager(), pageClasses);
        beforeSearchPage = (BeforeSearchPage) pagerAdapter.getFragment(0);
        searchingPage = (SearchingPage) pagerAdapter.getFragment(1);
        // Both pages receive the type as the "search_type" argument; BeforeSearchPage reads it in
        // onViewCreated.
        setFragmentArguments(beforeSearchPage, searchType);
        setFragmentArguments(searchingPage, searchType);
    }

    public final void initViews() {
        // 取消按钮
        View cancelButton = findViewById(R.id.search_t_cancelbtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEditText = findViewById(R.id.search_t_text);
        // LengthInputFilter(100) caps input; validateInput also cuts any text longer than 100
        // characters back to 100.
        searchEditText.setFilters(new InputFilter[]{new LengthInputFilter(100)});
        // 回车键
        searchEditText.setOnKeyListener(enterKeyListener);
        // 编辑框文字改变
        searchEditText.addTextChangedListener(textWatcher);
        // 编辑框回车
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Other actions return false, so default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Logger.logDebug("SearchActivity", "click search");
                    KeyboardUtils.toggleSoftInput(getContext(), false);
                    if (v == null) {
                        return true;
                    }
                    String text = v.getText().toString();
                    doSearch(text);
                    return true;
                }
                return false;
            }
        });
        closeButton = findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(clearClickListener);
        // 输入停止500毫秒后再处理查询词
        suggestDisposable = RxTextView
                .textChanges(searchEditText)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((CharSequence text) -> {
                    // Each pause in typing of at least 500 ms delivers the latest text here on the
                    // main thread. onDestroy disposes this subscription through
                    // cancelSuggestRequest.
                    onQueryChanged(text);
                });
    }

    /**
     * Reacts to the hardware Enter key on ACTION_DOWN only, so the matching ACTION_UP does not
     * search again. It returns true only when validateInput rejects the text, consuming the event;
     * after a search it returns false.
     */
    public final View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchEditText.clearFocus();
                KeyboardUtils.toggleSoftInput(getContext(), false);

                // The trimmed copy is taken before validation, but validateInput checks the
                // untrimmed edit content.
                String input = searchEditText.getText().toString().trim();
                // validateInput may already have started a search (empty box with a suggestion) or
                // cut the text; it returns false in those cases, so no second search runs here.
                if (!validateInput()) {
                    return true;
                }
                doSearch(input);
            }
            return false;
        }
    };

    /**
     * 清空按钮的事件
     */
    public final ThrottledClickListener clearClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            searchEditText.setText("");
        }
    };


    public final TextWatcher textWatcher = new TextWatcher() {

        public long lastChangeTime = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters just inserted, so pure deletions skip validation
            // while insertions re-check the 100-character limit.
            if (count != 0) {
                validateInput();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 执行搜索
     */
    public void doSearch(String word) {
        // A word of only spaces passes this check and becomes empty after trim, which is why the
        // check is repeated below; for example "  " empties the box and sends no request.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        word = word.trim();
        Logger.logDebug("SearchActivity", "word：" + word);
        showSuggest = false;

        // Writing the word back into the box also fires the text watchers and the debounced
        // stream, so onQueryChanged later receives this same word.
        setTextAndMoveCursor(searchEditText, word);
        if (!TextUtils.isEmpty(word)) {
            // messageHandler is passed along so the results page can reach the CHANGE_PAGE and
            // UPDATE_SUCCESS_WORD switch.
            searchingPage.suggestWordLoad(searchType, word, messageHandler);
        }
        Logger.logDebug("SearchActivity", "开始搜索页面");

        // A chip is prepended on the history page only when addHistory returns true.
        if (SearchHistoryManager.INSTANCE.addHistory(word)) {
            beforeSearchPage.addSearchHistoryItem(word);
        }
    }

    /**
     * 设置文本，并将焦点移到最后面
     */
    public final void setTextAndMoveCursor(EditText editText, String text) {
        // Moving the selection to edit.length() places the cursor after the last character; for
        // example "abcd" puts it at index 4. Empty text returns early, and any exception is
        // ignored.
        editText.setText(text);
        try {
            Editable edit = editText.getText();
            if (edit == null || edit.toString().equals("")) return;
            Selection.setSelection(edit, edit.length());
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the subscription stops debounced text from reaching onQueryChanged once the
        // activity is destroyed.
        cancelSuggestRequest();
    }

    /**
     * 取消请求
     */
    public void cancelSuggestRequest() {
        if (suggestDisposable != null && !suggestDisposable.isDisposed()) {
            suggestDisposable.dispose();
        }
    }

    /**
     * Message codes read by messageHandler: CHANGE_PAGE shows page 0, and UPDATE_SUCCESS_WORD
     * shows page 1.
     */
    private final static int CHANGE_PAGE = 2000;
    private final static int UPDATE_SUCCESS_WORD = 1000;

    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing or destroyed are dropped before
            // any view or page is touched.
            if (isFinishing() || isDestroyed()) return;
            switch (msg.what) {
                case CHANGE_PAGE:
                    showTab(0);
                    break;
                case UPDATE_SUCCESS_WORD:
                    Logger.logDebug("SearchingPage", "get handle msg");
                    //检查搜索词是否已更改
                    if (msg.obj != null && msg.obj instanceof String) {
                        String txt = (String) msg.obj;
                        Logger.logDebug("SearchingPage", "txt:" + txt);
                        String curText = searchEditText.getText().toString();
                        Logger.logDebug("SearchingPage", "curText:" + curText);
                        if (!TextUtils.isEmpty(txt) && !txt.equals(curText)) {
                            return;
                        }

                    }
                    showTab(1);
                    break;
            }
        }
    };


    /**
     * 验证输入
     */
    public final boolean validateInput() {
        // For an empty box it takes the suggestion at selectedIndex - 1 and searches it, or shows
        // a prompt toast when that entry has no text, and returns false either way. Text over 100
        // characters is cut to 100 with a toast, and false is returned. Any other text returns
        // true.
        Editable content = searchEditText.getText();
        if (content == null || content.toString().equals("")) {
            int showPos = selectedIndex - 1;
            if (suggestWords == null || suggestWords.size() == 0) {
                return false;
            }
            CountedText top = suggestWords.get(showPos);
            if (top != null && !TextUtils.isEmpty(top.getText())) {
                searchEditText.setText(top.getText());
                doSearch(top.getText());
            } else {
                ToastUtils.showToast("请输入关键字");
            }
            return false;
        } else {
            int len = content.length();
            if (len > 100) {
                ToastUtils.showToast("输入搜索词不能超过100个字");
                // The selection end is saved before cutting. If it lay past the new end, for
                // example at 105 after cutting to 100, it is clamped to 100.
                int selEndIndex = Selection.getSelectionEnd(content);
                String text = content.toString();
                String newStr = text.substring(0, 100);
                searchEditText.setText(newStr);
                content = searchEditText.getText();
                int newLen = content.length();
                if (selEndIndex > newLen) {
                    selEndIndex = content.length();
                }
                Selection.setSelection(content, selEndIndex);
                // Returning false stops enterKeyListener from searching with the overlong text it
                // read before this cut.
                return false;
            }
            return true;
        }
    }

    /**
     * 查询词改变了
     */
    public final void onQueryChanged(CharSequence text) {
        String queryWord = text.toString();
        String queryText = queryWord.trim();

        // Blank input, such as only spaces, stops suggestion loading on the results page, returns
        // to page 0 and hides the clear button.
        if (TextUtils.isEmpty(queryText)) {
            Logger.logDebug("SearchActivity", "不请求");
            searchingPage.mIsStopSuggestWordTask = true;
            showTab(0);
            closeButton.setVisibility(View.GONE);
        } else {
            // Non-blank input re-enables suggestion loading, shows the clear button, requests
            // suggestions for the trimmed text and offers it to the history. Each typing pause can
            // therefore add a history entry.
            searchingPage.mIsStopSuggestWordTask = false;
            closeButton.setVisibility(View.VISIBLE);
            Logger.logDebug("SearchActivity", "REMIND_FUNC_SWITCHER:" + showSuggest);
            if (!TextUtils.isEmpty(queryText)) {
                searchingPage.suggestWordLoad(searchType, queryText, messageHandler);
                if (SearchHistoryManager.INSTANCE.addHistory(queryText)) {
                    beforeSearchPage.addSearchHistoryItem(queryText);
                }
            }
        }
    }

    /**
     * 设置Fragment的参数
     */
    public final void setFragmentArguments(BaseFragment frag, String type) {
        // Fragment.setArguments throws once the fragment's state is saved, so the call is skipped
        // then and the fragment keeps its earlier arguments.
        if (frag.isStateSaved()) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("search_type", type);
        frag.setArguments(arguments);
    }

    public void showTab(int page) {
        Logger.logDebug("SearchActivity", "showTab:" + page);
        Logger.logDebug("SearchActivity", "showTab:" + searchType);
        // showFragment returns the fragment now shown. The matching page field is refreshed from
        // it, so later calls reach the instance actually on screen.
        BaseFragment fragment = pagerAdapter.showFragment(page);
        setFragmentArguments(fragment, searchType);
        if (page == 0) {
            beforeSearchPage = (BeforeSearchPage) fragment;
            showSuggest = true;
        } else if (page == 1) {
            searchingPage = (SearchingPage) fragment;
            if (searchingPage != null) {
                searchingPage.updateChanged();
            }
        }
    }

    /**
     * 不保存实例状态
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }
}
