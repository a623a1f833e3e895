/*
 * A one-argument callback that, when invoked with a list state, hides the search activity's empty
 * and no-network views and ignores the state itself. The search activity hands it to
 * ListLoadHelper when applying hot-topic states.
 */
package com.qihoo.wargame.uimodule.main.community.search.topic;

import base.ListUiState;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class HideStatusViewsAction extends Lambda implements Function1 {
    public final PublishTopicSearchActivity activity;

    public final void hideStatusViews(@NotNull ListUiState<BeanTopicInfo> state) {
        this.activity.hideEmptyView();
        this.activity.hideNoNetView();
    }

    public HideStatusViewsAction(PublishTopicSearchActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object state) {
        // The cast matches the list-state type the callback is invoked with; Unit is returned to
        // satisfy the Function1 contract.
        this.hideStatusViews((ListUiState) state);
        return Unit.INSTANCE;
    }
}
