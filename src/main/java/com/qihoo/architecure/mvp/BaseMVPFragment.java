package com.qihoo.architecure.mvp;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.wargame.base.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.ui.BroadcastHelper;
import controller.BaseController;

/**
 * A fragment driven by a presenter P: mPresenter is made from the fragment's declared type argument
 * and attached to the fragment (which implements P's view interface) in onCreate, before the view
 * is built, and detached when the fragment is destroyed. registerBroadcastReceiver adds a receiver
 * for the app's in-process broadcasts that lives until then.
 */
public abstract class BaseMVPFragment<P extends BaseController> extends BaseFragment {

    @Nullable
    public P mPresenter;

    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @SuppressWarnings("unchecked")
    protected P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && type instanceof Class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return ((Class<P>) arg).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make presenter " + arg, e);
        }
    }

    @Nullable
    public P getPresenter() {
        return mPresenter;
    }

    /** Registers receiver for the app's in-process broadcasts until the fragment is destroyed. */
    public void registerBroadcastReceiver(BroadcastReceiver receiver) {
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(receiver, new IntentFilter(BroadcastHelper.INTENT_ACTION));
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (getContext() != null) {
            for (BroadcastReceiver r : receivers) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(r);
            }
        }
        receivers.clear();
        super.onDestroy();
    }
}
