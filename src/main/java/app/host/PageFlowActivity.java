/*
 * Hosts a stack of pages inside one FrameLayout, switching between them with slide or fade
 * animations rather than starting new activities. onCreate has the subclass register page classes,
 * builds the maps, container and navigator, then shows the first page named in the intent extras.
 * Each shown page is keyed by its generateCurrentKey(); parallel maps hold its instance, its
 * presenters (built from its PresenterBinding annotation), its caller arguments and an optional
 * result code, and pageKeyStack orders them. showPage pushes a page and starts its presenters;
 * popPageWithResult pops and hands the popped code to the page beneath, and popping the last page
 * finishes the activity. Activities launched by presenters get packed request codes that
 * onActivityResult routes back through pendingResults.
 */
package app.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import account.ui.CountryStore;
import account.ui.CustomDialogs;
import account.ui.ErrorHelper;
import account.ui.KeyboardUtils;
import account.ui.LoadingDialog;
import account.ui.ToastManager;

import account.ui2.DialogView;
import account.ui2.HeaderView;
import account.ui2.InputValidator;
import account.ui2.PopupView;

import app.resource.AssetsReader;
import app.ui.inflate.ResourceUtils;
import app.ui.inflate.ViewInflaterFactory;

import auth.LoginManager;

import core.presenter.BasePresenter;

/**
 * <p/>
 * 主Activity，添加页面容器，管理页面跳转(可链式或返回跳转)，管理Fragment
 */
public abstract class PageFlowActivity extends Activity {
    /**
     * 从intent中读取的bundle参数
     */
    public Bundle intentExtras = null;
    /**
     * Root view holding the page views; built by createContainer in onCreate and made the content
     * view by attachContainer.
     */
    public FrameLayout container = null;
    /**
     * The view currently on top; null until the first page is shown, after which the replace
     * methods switch it, usually when an animation ends.
     */
    public View currentView = null;
    /**
     * 注册的页面，等待跳转
     */
    public Map<String, Class<? extends AccountPageHost>> pageClasses = new HashMap<String, Class<? extends AccountPageHost>>();
    /**
     * 第一个页面内容
     */
    public String firstPageKey = "qihoo_account_login_view";
    

    /**
     * Keys of the shown pages with the visible page on top; the depth at push time becomes the new
     * page's index. Created in initManagers, so it is null before onCreate reaches that call.
     */
    public Stack<String> pageKeyStack = null;

    /**
     * 已经生成的页面
     */
    public Map<String, AccountPageHost> pageInstances = null;

    /**
     * 页面对应的handler，页面生成时同时生成对应的handler
     */
    public Map<String, ArrayList<BasePresenter>> pageHandlers = null;

    /**
     * 页面携带的参数
     */
    public Map<String, Bundle> pageArgs;

    /**
     * 页面对应的resultCode
     */
    public Map<String, Integer> pageResultCodes = null;

    /**
     * 页面的inflater
     */
    public LayoutInflater inflater = null;

    /**
     * 进行页面转跳
     */
    public PageNavigator jumper = null;


   
    /**
     * 挂起的返回数据型Activity
     *
     * @see #allocRequestCode
     */
    public Map<Integer, BasePresenter> pendingResults;
    /**
     * Next slot to try in pendingResults; wraps modulo maxRequests, so slots run from 0 to
     * maxRequests - 1.
     */
    public int requestCodeSeed = 0;
    /**
     * Cap on pending presenter requests; allocRequestCode throws once this many are outstanding.
     */
    public final int maxRequests = 0xfffe;

    /**
     * 获得传输进来的数据
     *
     * @param pageKey 页面携带的参数
     * @return bundle
     */
    public final Bundle mergeArgs(Bundle pageKey) {
        // 传入intent的数据
        Bundle returnedArgs = new Bundle();
        // 参数覆盖
        if (pageKey != null) {
            // Page arguments go in first, so a key also present in the intent extras is
            // overwritten by the intent's value.
            returnedArgs.putAll(pageKey);
        }
        
        if (intentExtras != null) {
            returnedArgs.putAll(intentExtras);
        }
        
        // Always a fresh Bundle, empty when both sources are null, so callers can read values with
        // defaults without null checks.
        return returnedArgs;
    }

    /**
     * 生成返回结果的Intent
     */
    public void finishWithAccount(UserTokenInfo accountInfo) {
        // Puts the converted account under "data", reports RESULT_OK and closes; finish() also
        // releases the LoginManager.
        Intent acct = new Intent();
        acct.putExtra("data", accountInfo.toQihooAccount());
        setResult(RESULT_OK, acct);
        finish();
    }
    
    /**
     * Same steps and result as finishWithAccount.
     */
    public void finishWithAccountResult(UserTokenInfo accountInfo) {
        Intent acct = new Intent();
        acct.putExtra("data", accountInfo.toQihooAccount());
        setResult(RESULT_OK, acct);
        finish();
    }

    /**
     * 子类继承
     *
     * @return
     */
    public abstract PageNavigator createJumper();

    /**
     * 添加要用到的fragment
     */
    public abstract void initPages();

    /**
     * 子类设置loading页面
     *
     * @return
     */
    public abstract Class<? extends HeaderView> getHeaderClass();

    /**
     * 子类提供ErrorHelper使用的页面类
     *
     * @return
     */
    public abstract Class<? extends PopupView> getChoiceListClass();

    /**
     * 子类设置message页面
     *
     * @return
     */
    public abstract Class<? extends DialogView> getMessageClass();

    /**
     * 子类设置dialog的宿主
     *
     * @return
     */
    public abstract Class<? extends DialogView> getSecondaryMessageClass();

    /**
     * 初始化变量
     */
    public final void initManagers() {
        // Fresh collections on every call, so calling this again drops all page state.
        pageKeyStack = new Stack<String>();
        pageInstances = new HashMap<String, AccountPageHost>();
        pageHandlers = new HashMap<String, ArrayList<BasePresenter>>();
        pageResultCodes = new HashMap<String, Integer>();
        pageArgs = new HashMap<String, Bundle>();

        // Same inflater that onCreate fitted with the ViewInflaterFactory, so page views inflate
        // through that factory.
        inflater = LayoutInflater.from(this);
        /**
         * singletons
         */
        LoadingDialog.getInstance().setContentClass(getHeaderClass());
        // Hands the subclass-supplied view classes and the optional interceptor to the shared
        // loading, error, dialog and toast helpers.
        ErrorHelper.getInstance().setContentClass(getChoiceListClass());
        CustomDialogs.getInstance().setContentClass(getSecondaryMessageClass());
        ToastManager.getInstance().setInterceptor(getDialogHandler());
        ToastManager.getInstance().setToastClass(getMessageClass());

        /**
         * init jumper
         */
        jumper = createJumper();

        // pendingResults is created only when missing, so requests already in flight survive a
        // repeated call; the seed resets only together with it.
        if (pendingResults == null) {
            pendingResults = new HashMap<Integer, BasePresenter>();
            requestCodeSeed = 0;
        }
    }

    /**
     * 子类可覆写
     *
     * @return
     */
    public InputValidator getDialogHandler() {
        // Default null, so ToastManager gets no interceptor unless a subclass overrides this.
        return null;
    }

    /**
     * 创建页面前调用，参数为intent中的数据
     */
    public void onBeforeCreate(Bundle extras) {
    }

    /**
     * Read from the intent by readFirstPage; false when the extra is absent.
     */
    public boolean antiHijackEnabled = false;

    public final void readFirstPage() {
        try {
            // intentExtras is null when the intent carries no extras; the exception is swallowed
            // and the key check below still runs.
            firstPageKey = intentExtras.getString("qihoo_account_first_page");
            antiHijackEnabled = intentExtras.getBoolean("qihoo_account_antihijack_enable", false);
        } catch (Exception e) {
        }
        // A missing or empty key falls back to the login page key.
        if (TextUtils.isEmpty(firstPageKey)) {
            firstPageKey = "qihoo_account_login_view";
        }
    }

    /**
     * 给fragment设置handler
     *
     * @param fragment
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public final void attachHandlers(AccountPageHost fragment) throws IllegalAccessException, InstantiationException {

        // An existing list for this key is reused but emptied, so binding a page again replaces
        // its presenters instead of adding duplicates.
        String nameForStack = fragment.generateCurrentKey();
        ArrayList<BasePresenter> handlerList = pageHandlers.get(fragment.generateCurrentKey());
        if (null == handlerList)
            handlerList = new ArrayList<BasePresenter>();
        handlerList.clear();
        pageHandlers.put(nameForStack, handlerList);
        // A page class without the annotation ends up with an empty presenter list.
        PresenterBinding annotation = fragment.getClass().getAnnotation(PresenterBinding.class);

        if (null != annotation) {
            Class<? extends BasePresenter>[] bindeds = annotation.value();
            if (null != bindeds) {
                for (Class<? extends BasePresenter> handlerClass : bindeds) {
                    // Needs an accessible no-argument constructor; failures propagate to
                    // getOrCreatePage, which rethrows them as IllegalArgumentException.
                    BasePresenter newHandler = handlerClass.newInstance();
                    // Each presenter gets this activity as callback, the page as its view and the
                    // shared navigator.
                    newHandler.setCallback(this);
                    newHandler.setView(fragment);
                    newHandler.setNavigator(jumper);
                    handlerList.add(newHandler);
                }
            }
        }
    }

    /**
     * Needs container to exist; makes it fill the window as the content view.
     */
    public void attachContainer() {
        // 填入容器
        FrameLayout.LayoutParams containerLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(container, containerLayout);
    }

    public final AccountPageHost getOrCreatePage(String pageKey, int index) {
        // Cache lookup uses the page key joined with the index, e.g. key "login" at depth 2 looks
        // up "login2"; on a miss a new instance is built from the registered class.
        AccountPageHost mPage = pageInstances.get(pageKey + index);
        if (mPage == null) {
            Class<? extends AccountPageHost> pageClass = pageClasses.get(pageKey);
            if (pageClass == null) {
                // Keys must be registered through addPage in initPages before they can be shown.
                throw new IllegalArgumentException("Not exist page with key:" + pageKey + ", you must add it in method initAllPages().");
            }
            try {
                mPage = pageClass.newInstance();
                mPage.setJump(jumper);
                mPage.setActivity(this);
                mPage.mKey = pageKey;
                mPage.mIndex = index;
                attachHandlers(mPage);
            } catch (Exception e) {
                // Any instantiation or presenter-binding failure becomes IllegalArgumentException
                // naming the class; the cause is not attached.
                throw new IllegalArgumentException("can not instance of " + pageClass.getName());
            }
        }
        return mPage;
    }

    /**
     * 记录当前的页面名称
     */
    public final void registerPage(AccountPageHost page, int resultCode) {
        // Called by showPage only after the view is shown and presenters started, so from here the
        // page is the top of the stack.
        String nameForStack = page.generateCurrentKey();
        pageInstances.put(nameForStack, page);
        pageKeyStack.add(nameForStack);
        // Integer.MIN_VALUE means no result code, so popTop later returns null and the page
        // beneath gets no onActivityResult.
        if (resultCode != Integer.MIN_VALUE) {
            // 返回时使用
            pageResultCodes.put(nameForStack, resultCode);
        }
    }

    /**
     * 切换语言
     */
    public final void applyLanguage() {
        // Falls back to zh_CN when the language lookup throws.
        String lan = "zh_CN";
        try {
            lan = ResourceUtils.getLanguage(this, RequestClient.LANGUAGE);
        } catch (Exception e) {
        }
        ClientAuthKey.setQucLanguage(lan);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        String pageKey = null;
        try {
            // peek on an empty stack throws EmptyStackException; it is caught, the key stays null
            // and the press goes straight to goBack.
            pageKey = pageKeyStack.peek();
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(pageKey)) {
            // 判断当前的Fragment的状态
            AccountPageHost topFragment = pageInstances.get(pageKey);
            // State is read before the page's own onBackPressed runs; when it is false the page
            // keeps the press and nothing is popped.
            boolean handleFragmentBack = topFragment.getBackPressState();
            topFragment.onBackPressed();
            if (!handleFragmentBack) {
                return;
            }
            // 判断当前Fragment的Handler的状态
            ArrayList<BasePresenter> handlerList = pageHandlers.get(pageKey);
            // Any presenter returning true from handleBackPressed also stops the pop.
            if (null != handlerList)
                for (BasePresenter handler : handlerList)
                    if (handler.handleBackPressed())
                        return;
        }
        // Pops the top page, or finishes the activity when only one page remains.
        goBack();
    }

    /**
     * Override point for a different root view; called once in onCreate.
     */
    public FrameLayout createContainer() {
        return new FrameLayout(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableAutofill();
        intentExtras = getIntent().getExtras();
        // Subclasses see the raw extras before any page, map or container exists.
        onBeforeCreate(intentExtras);
        applyLanguage();
        LayoutInflater infla = LayoutInflater.from(this);
        // LayoutInflater accepts a factory only once per instance, so this must happen before
        // anything inflates; the previous factory is passed in to be wrapped.
        infla.setFactory(createInflaterFactory(infla.getFactory()));

        // initPages fills pageClasses before initManagers, and both precede resetPagesTo, which
        // needs the maps, container and navigator.
        initPages();
        initManagers();
        container = createContainer();
        attachContainer();
        readFirstPage();
        // Clears the stack and shows the first page with the intent extras as its arguments.
        resetPagesTo(firstPageKey, intentExtras, true);
    }

    /**
     * Override point for the inflater factory; the default wraps the inflater's previous factory.
     */
    public ViewInflaterFactory createInflaterFactory(LayoutInflater.Factory factory) {
        return new ViewInflaterFactory(factory);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared again by finish(), and by startActivityForHandler when the request code is
        // 10000.
        resumed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the asset reader is notified and the language is applied
        // again.
        AssetsReader.getInstance().notifyLanguageChanged();
        applyLanguage();
    }

    @Override
    public void onPause() {
        // Dismisses the loading dialog so none stays up while the activity is paused.
        LoadingDialog.getInstance().dismissDialog(this);
        super.onPause();
    }

    public final void disableAutofill() {
        // The autofill API exists from Android 8.0; the call is made by reflection and any failure
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Targets the decor view, the root of the window's view tree.
                View rootView = getWindow().getDecorView();
                Method method = View.class.getDeclaredMethod("setImportantForAutofill", int.class);
                method.setAccessible(true);
                method.invoke(rootView, 8);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // 通知所有页面onStop
        while (!pageKeyStack.isEmpty()) {
            // Stops and detaches the presenters of every stacked page, top first, before emptying
            // all page maps.
            String key = pageKeyStack.pop();
            ArrayList<BasePresenter> handlerList = pageHandlers.get(key);
            if (null != handlerList)
                for (BasePresenter handler : handlerList) {
                    handler.onStop();
                    handler.clearReferences();
                }
        }
        pageInstances.clear();
        pageHandlers.clear();
        pageArgs.clear();
        pageResultCodes.clear();
        CountryStore.initCountry(this);
        super.onDestroy();
    }

    /**
     * Hook run by finishWithResult right after finish().
     */
    public void onFinishing() {
    }

    /**
     * 是否处于前台
     */
    public boolean resumed = false;

    /**
     * 结束页面流程
     *
     * @param resultCode 与Activity定义的常用结果码保持一致
     * @param data       返回的数据
     */
    public void finishWithResult(int resultCode, Intent data) {
        // Result is set before finish so the caller receives it.
        setResult(resultCode, data);
        finish();
        onFinishing();
        // 0 means no enter animation for the activity revealed beneath.
        overridePendingTransition(0, AnimIds.popExit);

    }

    @Override
    public void finish() {
        // 释放接口管理引用
        LoginManager.getInstance(getApplicationContext()).release();
        super.finish();

        resumed = false;
    }

    public final void notifyPageShown(final AccountPageHost page, final Bundle args) {
        /**
         * 通知Handler onStart()
         */
        ArrayList<BasePresenter> handlerList = pageHandlers.get(page.generateCurrentKey());
        if (null != handlerList)
            for (BasePresenter handler : handlerList) {

                handler.onRestoreState(args);
                handler.onStart2();
            }
    }

    public final void pauseTopHandlers() {
        if (!pageKeyStack.isEmpty()) {
            // Called before the new page is pushed, so peek still returns the page about to be
            // covered.
            String key = pageKeyStack.peek();
            ArrayList<BasePresenter> handlerList = pageHandlers.get(key);
            if (null != handlerList)
                for (BasePresenter handler : handlerList) {
                    handler.onStop();
                }
        }
    }

    /**
     * Hook called when a page animation starts.
     */
    public void onTransitionStart() {
    }

    /**
     * Hook called from the animation end listeners.
     */
    public void onTransitionEnd() {
    }

    /**
     * Runs whenever currentView changes, including the first page, which is not animated.
     */
    public void onPageChanged() {
    }

    public final void replaceWithSlide(final View newView) {
        // The first page has nothing to animate against and becomes current at once.
        if (currentView == null) {
            currentView = newView;
            onPageChanged();
            return;
        }

        Animation inAnim = AnimationUtils.loadAnimation(this, AnimIds.pushEnter);
        Animation outAnim = AnimationUtils.loadAnimation(this, AnimIds.pushExit);

        // Listener sits on the incoming animation; at its end the old view is removed and the new
        // one becomes current, read through the static accessors at that later time.
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentView(PageFlowActivity.this).clearAnimation();
                containerOf(PageFlowActivity.this).removeView(getCurrentView(PageFlowActivity.this));
                setCurrentView(PageFlowActivity.this, newView);
                onPageChanged();
                onTransitionEnd();
            }
        });

        // Both views animate together; the old view stays in the container until the enter
        // animation ends.
        newView.startAnimation(inAnim);
        currentView.startAnimation(outAnim);
        onTransitionStart();
    }

    public final void replaceWithFade(final View newView) {
        if (currentView == null) {
            currentView = newView;
            onPageChanged();
            return;
        }

        // Only children tagged "background" and "dialog" animate, and the old view is never
        // removed, so this page overlays the one beneath.
        Animation inAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        if (newView.findViewWithTag("background") != null) {
            newView.findViewWithTag("background").startAnimation(inAnim);
        }

        Animation outAnim = AnimationUtils.loadAnimation(this, AnimIds.dialogEnter);

        // At the end the new view becomes current; unlike the slide, the previous view stays in
        // the container.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentView(PageFlowActivity.this).clearAnimation();
                setCurrentView(PageFlowActivity.this, newView);
                onPageChanged();
                onTransitionEnd();
            }
        });

        // The end listener, and with it the switch of currentView, runs only when a child tagged
        // "dialog" exists.
        if (newView.findViewWithTag("dialog") != null) {
            newView.findViewWithTag("dialog").startAnimation(outAnim);
            onTransitionStart();
        }

    }

    /**
     * Same steps as replaceWithSlide with the pop animations, used when returning to a page
     * beneath.
     */
    public final void replaceWithSlideBack(final View newView) {
        if (currentView == null) {
            currentView = newView;
            onPageChanged();
            return;
        }

        Animation inAnim = AnimationUtils.loadAnimation(this, AnimIds.popEnter);
        Animation outAnim = AnimationUtils.loadAnimation(this, AnimIds.popExit);

        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentView(PageFlowActivity.this).clearAnimation();
                containerOf(PageFlowActivity.this).removeView(getCurrentView(PageFlowActivity.this));
                setCurrentView(PageFlowActivity.this, newView);
                onPageChanged();
                onTransitionEnd();
            }
        });

        newView.startAnimation(inAnim);
        currentView.startAnimation(outAnim);
        onTransitionStart();
    }

    /**
     * Takes away an overlay shown by replaceWithFade, whose underlying view is still in the
     * container.
     */
    public final void removeTopView() {
        if (container == null) {
            return;
        }

        if (currentView == null) {
            // With no current view the last child becomes current; Math.max keeps the index at 0,
            // and getChildAt returns null for an empty container.
            currentView = container.getChildAt(Math.max(0, container.getChildCount() - 1));
            onPageChanged();
            return;
        }

        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        if (currentView.findViewWithTag("background") != null) {
            currentView.findViewWithTag("background").startAnimation(fadeOut);
        }

        Animation outAnim = AnimationUtils.loadAnimation(this, AnimIds.dialogExit);

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getCurrentView(PageFlowActivity.this).clearAnimation();
                // After removal the topmost remaining child becomes current.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        containerOf(PageFlowActivity.this).removeView(getCurrentView(PageFlowActivity.this));
                        setCurrentView(PageFlowActivity.this, containerOf(PageFlowActivity.this).getChildAt(Math.max(0, containerOf(PageFlowActivity.this).getChildCount() - 1)));
                        onPageChanged();
                    }
                });

                onTransitionEnd();
            }
        });

        // As in replaceWithFade, the removal only happens when a child tagged "dialog" exists.
        if (currentView.findViewWithTag("dialog") != null) {
            currentView.findViewWithTag("dialog").startAnimation(outAnim);
            onTransitionStart();
        }
    }

    /**
     * Hook to decorate each page view; applied both when showing a page and when rebuilding one on
     * return.
     */
    public View wrapView(View orig) {
        return orig;
    }

    // static getters and setters
    public static FrameLayout containerOf(PageFlowActivity act) {
        return act.container;
    }

    public static View getCurrentView(PageFlowActivity act) {
        return act.currentView;
    }

    /**
     * Returns the view passed in.
     */
    public static View setCurrentView(PageFlowActivity act, View v) {
        act.currentView = v;
        return v;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public final Integer popTop() {
        // pop throws EmptyStackException on an empty stack; popPageWithResult only calls this with
        // at least two pages.
        String key = pageKeyStack.pop();

        // 通知Handler onStop
        ArrayList<BasePresenter> handlerList = pageHandlers.get(key);

        // All presenters are stopped before any has its references cleared.
        if (null != handlerList)
            for (BasePresenter handler : handlerList) {
                handler.onStop();
            }
        if (null != handlerList) {
            for (BasePresenter handler : handlerList) {
                handler.clearReferences();
            }
        }

        pageInstances.remove(key);
        pageArgs.remove(key);
        pageHandlers.remove(key);
        Integer requestCode = pageResultCodes.get(key);
        pageResultCodes.remove(key);
        // The page's code from showPage, or null when it was shown with Integer.MIN_VALUE.
        return requestCode;
    }

    public void cancel() {
        // Ends the whole flow with RESULT_CANCELED and no data, regardless of stack depth.
        finishWithResult(RESULT_CANCELED, null);
    }

    /**
     * Add a page to the activity-controlled page set.
     * The key will be used for later navigation.
     *
     * @param key
     * @param clz
     */
    public void addPage(String key, Class<? extends AccountPageHost> clz) {
        // A second call with the same key replaces the class.
        pageClasses.put(key, clz);
    }

    /**
     * If {@code clear} is set, clear all pages on the stack; then navigate to the page specified by the key.
     * the {@code args} will be passed to the page as bundle parameters.
     *
     * @param key  the page key
     * @param args bundles
     */
    public void resetPagesTo(String key, Bundle args, boolean clear) {
        // With clear, every stacked page's presenters are stopped and detached top first and all
        // maps emptied, so the new page gets index 0.
        if (clear) {
            while (!pageKeyStack.isEmpty()) {
                String mKey = pageKeyStack.pop();
                ArrayList<BasePresenter> handlerList = pageHandlers.get(mKey);
                if (null != handlerList) {
                    for (BasePresenter handler : handlerList) {
                        handler.onStop();
                        handler.clearReferences();
                    }
                }
            }
            pageInstances.clear();
            pageHandlers.clear();
            pageArgs.clear();
            pageResultCodes.clear();
        }
        // MIN_VALUE gives the page no result code.
        showPage(key, args, Integer.MIN_VALUE);
    }

    /**
     * Display the page as a subpage over current top page.
     * The key will be used for later navigate operations.
     *
     * @param newPageKey the page key
     * @param pageArgs   bundlers passed to the page
     * @param requestCode
     */
    public void showPage(String newPageKey, Bundle pageArgs, int requestCode) {
        // 隐藏软键盘
        KeyboardUtils.hideKeyboard(this);
        // Index is the current depth, e.g. 0 for the first page and 2 when two pages are stacked.
        AccountPageHost fResultFragment = getOrCreatePage(newPageKey, pageKeyStack.size());


        if (pageKeyStack.isEmpty()) {
            // Only a page shown on an empty stack is marked first.
            fResultFragment.setFirstPage(true);
        } else {
            fResultFragment.setFirstPage(false);
        }

        // 拿到参数数据
        Bundle combinedArguments = mergeArgs(pageArgs);


        // Defaults to true; non-full-screen pages get the rounded background below.
        boolean fullScreen = combinedArguments.getBoolean("qihoo_account_is_full_page", true);
        fResultFragment.setFullScreen(fullScreen);

        // 放置内容
        View pageRootView = fResultFragment.onCreateView(inflater,container,combinedArguments);
        pageRootView = wrapView(pageRootView);

        // Stores the caller's arguments, not the merged ones; popPageWithResult rebuilds this
        // page's view and reads its cover flag from these.
        this.pageArgs.put(fResultFragment.generateCurrentKey(), pageArgs);

        // Cover mode, default true, slides the page in and removes the old view; false fades it in
        // as an overlay with the old view still beneath.
        boolean beCover = combinedArguments.getBoolean("qihoo_account_be_cover", true);


        // A null view skips display, presenter start and registration, so the page is never
        // pushed.
        if (pageRootView != null) {

            if (beCover) {
                // Only a covering page stops the presenters of the page beneath; an overlay leaves
                // them running.
                pauseTopHandlers();
                container.addView(pageRootView);
                replaceWithSlide(pageRootView);
            } else {
                container.addView(pageRootView);
                replaceWithFade(pageRootView);
            }

            if (!fullScreen) {
                ResourceUtils.setBackgroundRes(this, pageRootView, "qihoo_account_view_radius_bg");
            }

            notifyPageShown(fResultFragment, combinedArguments);
            // 记录跳转的Page以供返回时使用
           
            registerPage(fResultFragment, requestCode);
        }

    }

    /**
     * Pop current top page, navigate to next page directly.
     * If there is no subpage to navigate, exit the page flow.
     */
    public void goBack() {
        // Pops with RESULT_CANCELED and no data, or finishes when one page remains.
        popPageWithResult(RESULT_CANCELED, null);
    }

    public void popPageWithResult(int requestCode, Intent data) {
        KeyboardUtils.hideKeyboard(this);

        // Needs at least two pages; otherwise the flow ends and requestCode becomes the activity
        // result code.
        if (null != pageKeyStack && pageKeyStack.size() > 1) {

            boolean topSlide = true;
            // Cover flag of the top page, from its stored arguments; true when it had none.
            if (pageArgs.get(pageKeyStack.peek()) != null) {
                topSlide = pageArgs.get(pageKeyStack.peek()).getBoolean("qihoo_account_be_cover", true);
            }

            // The popped page's code is kept to deliver below; the page now on top decides how it
            // is revealed.
            Integer poppedResultCode = popTop();
            boolean nextSlide = true;
            if (pageArgs.get(pageKeyStack.peek()) != null) {
                nextSlide = pageArgs.get(pageKeyStack.peek()).getBoolean("qihoo_account_be_cover", true);
            }
            String nextKey = "";
            // Both covering: the view beneath was removed when covered, so it is rebuilt from its
            // stored arguments and slid back in.
            if (topSlide && nextSlide) {
                nextKey = pageKeyStack.peek();
                Bundle pArgs = pageArgs.get(nextKey);
                AccountPageHost nextPage = pageInstances.get(nextKey);
                View pageRootView = nextPage.onCreateView(inflater,container,pArgs);
                pageRootView = wrapView(pageRootView);
                container.addView(pageRootView);
                replaceWithSlideBack(pageRootView);
            } else if (topSlide && !nextSlide) {
                //pop two
                popTop();
                // The top covered an overlay, so the overlay is popped too, e.g. stack A, B
                // (overlay), C (cover) ends with A rebuilt and shown and C's code delivered to A.
                nextKey = pageKeyStack.peek();
                Bundle pArgs = pageArgs.get(nextKey);
                AccountPageHost nextPage = pageInstances.get(nextKey);
                View pageRootView = nextPage.onCreateView(inflater,container,pArgs);
                pageRootView = wrapView(pageRootView);
                container.addView(pageRootView);
                replaceWithSlideBack(pageRootView);
            } else if (!topSlide) {
                // The view of the page beneath is still in the container, so only the overlay view
                // is removed.
                nextKey = pageKeyStack.peek();
                removeTopView();
            }

            // The presenters of the page now on top are restarted and given the result.
            ArrayList<BasePresenter> handlerList = pageHandlers.get(nextKey);
            // Each presenter of the new top restarts; when a code exists it is passed as the
            // request code and this method's requestCode argument as the result code.
            if (null != handlerList) {
                for (BasePresenter handler : handlerList) {
                    handler.onStart2();
                    if (poppedResultCode != null) {
                        handler.onActivityResult(poppedResultCode, requestCode, data);
                    }
                }
            }
            if (poppedResultCode != null) {
                // callback to activity
                onActivityResult(poppedResultCode, requestCode, data);
            }
        } else {
            finishWithResult(requestCode, data);
        }

    }

    public void startActivityForHandler(BasePresenter basePresenter, Intent intent, int requestCode) {

        if (requestCode == -1) {
            // -1 passes through unchanged and no pending slot is taken.
            startActivityForResult(intent, requestCode);
        } else {
            // Packs slot + 1 into the upper 16 bits and the presenter's code into the lower 16,
            // e.g. slot 0 with code 5 gives (1 << 16) + 5 = 65541; the + 1 keeps an upper part of
            // 0 for codes not from presenters.
            startActivityForResult(intent, ((allocRequestCode(basePresenter) + 1) << 16) + (requestCode & 0xffff));

        }
        // Request code 10000 clears the resumed flag.
        if (requestCode == 10000) {
            resumed = false;
        }
    }

    public final int allocRequestCode(BasePresenter basePresenter) {
        // Throwing once every slot is taken also guarantees the probing loop below ends.
        if (pendingResults.size() >= maxRequests) {
            throw new IllegalStateException("Too many pending Fragment activity results.");
        }
        // Probes forward from the seed to the next free slot, wrapping from maxRequests - 1 back
        // to 0.
        while (pendingResults.containsKey(requestCodeSeed)) {
            requestCodeSeed = (requestCodeSeed + 1) % maxRequests;
        }
        pendingResults.put(requestCodeSeed, basePresenter);
        int allocatedRequestCode = requestCodeSeed;
        // The seed moves past the slot just taken so the next allocation starts after it.
        requestCodeSeed = (requestCodeSeed + 1) % maxRequests;
        return allocatedRequestCode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Upper 16 bits hold slot + 1 as packed by startActivityForHandler; 0 marks a code not
        // from a presenter.
        int handlerId = requestCode >> 16;

        if (handlerId != 0) {
            int index = handlerId - 1;
            // The slot is freed whether or not a presenter is found; e.g. code 65541 gives handler
            // id 1, slot 0 and presenter code 5.
            final BasePresenter basePresenter = pendingResults.get(index);
            pendingResults.remove(index);
            if (basePresenter == null) {
                return;
            }
            if (data != null) {
                // The presenter gets back its own lower-16-bit code, and only when data is
                // non-null.
                basePresenter.onActivityResult(requestCode & 0xffff, resultCode, data);
            }

        } else {
            if (null != data) {
                // Codes not from presenters go to LoginManager and then the platform handler, and
                // only when data is present.
                LoginManager.getInstance(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
