/*
 * Supplies a base fragment that obtains a fragment-scoped ViewModel, whose class comes from
 * ViewModelClassHelper, and hands control to subclasses. onViewCreated fixes the order: the
 * ViewModel is stored first, then initView runs, then createObserver, so both subclass hooks can
 * rely on mViewModel.
 */
package com.qihoo.architecure.mvvm.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import paging.PagingViewModel;
import paging.ViewModelClassHelper;

import com.qihoo.wargame.base.BaseFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Describe 业务逻辑统一在此处理
 */
public abstract class BaseVmFragment<VM extends PagingViewModel> extends BaseFragment {

    public VM mViewModel;

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState,@Nullable View view) {
        //注入ViewModel
        setMViewModel(createViewModel());
        initView(savedInstanceState);
        //创建LiveData数据观察者
        createObserver();
    }

    /**
     * 创建viewModel
     */
    private VM createViewModel() {
        // ViewModelProvider(this) keeps the instance in this fragment's store, so later calls get
        // the same object back; the raw Class cast lets a runtime-chosen class satisfy get's
        // generic signature.
        return (VM) new ViewModelProvider(this).get((Class) ViewModelClassHelper.getViewModelClass(this));
    }

    @NotNull
    public final VM getMViewModel() {
        return mViewModel;
    }

    public final void setMViewModel(@NotNull VM mViewModel) {
        this.mViewModel = mViewModel;
    }

    public abstract void createObserver();

    public abstract void initView(@Nullable Bundle savedInstanceState);
}
