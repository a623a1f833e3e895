/*
 * Loads one page of replies to the comment whose id the view supplies. It sends an async GET to
 * COMMENT_THREE_FLOOR_URL with pageNo, size and commId, and reports the outcome to the
 * PagingPresenter base through onDataLoaded. A parsed first page either replaces the adapter's
 * items or shows an empty view, later pages are appended, and the view's count label is set from
 * the response. Network errors, unsuccessful responses and unparsable bodies all go through
 * onDataLoaded and then handleLoadFailure, unless the view has detached.
 */
package comment2;

import android.content.Context;

import base.BaseListAdapter;
import base.PagingPresenter;

import com.qihoo.wargame.uimodule.comment.CommentBean;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wg.wows.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResponse;
import app.http.HttpCallback;
import app.http.HttpError;
import app.route.AppUtils;
import app.route.GsonUtil;
import app.ui.BaseActivity;
import app.upload.ApiConfig;
import app.upload.HttpHelper;
import app.widget.ToastUtils;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class CommentListPresenter extends PagingPresenter<CommentItemBean, CommentListView> {

    /**
     * Called after a failed load has been reported. It hides progress, then shows either the
     * no-network view with a retry or only a toast.
     */
    public final void handleLoadFailure(int code) {
        CommentListView curView = getView();
        if (curView != null) {
            curView.hideProgress();
        }
        // When isAdapterEmpty holds for this page, nothing is on screen, so the full no-network
        // view is shown. Otherwise a toast is shown and the existing items stay in place.
        if (isAdapterEmpty(code)) {
            CommentListView currentView = getView();
            if (currentView != null) {
                currentView.showNoNetView(view -> {
                    // The network is checked at click time. If it is available, the view is hidden
                    // and reload() starts over. If not, the view stays and a toast is shown.
                    if (AppUtils.isNetworkAvailable()) {
                        CommentListView noNetView = getView();
                        if (noNetView != null) {
                            noNetView.hideNoNetView();
                        }
                        reload();
                    } else {
                        ToastUtils.showToastResource(R.string.yangxi_netmsg);
                    }
                });
            }
        } else {
            ToastUtils.showToastResource(R.string.yangxi_netmsg);
        }
    }

    @Override
    public void requestData(final int code, int size) {
        // Progress appears only when the adapter is empty for this page, so loading further pages
        // does not cover the list.
        if (isAdapterEmpty(code)) {
            CommentListView curView = getView();
            if (curView != null) {
                curView.showProgress("");
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(code));
        params.put("size", String.valueOf(size));
        
        CommentListView currentView = getView();
        if (currentView != null) {
            String commId = currentView.getCurCommentId();
            // With no view or no comment id, no request is sent. For a null id, the progress shown
            // above is hidden again under the same isAdapterEmpty condition.
            if (commId != null) {
                params.put("commId", commId);
                BaseActivity activity = getActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "activity");
                
                String apiUrl = ApiConfig.COMMENT_THREE_FLOOR_URL;
                Intrinsics.checkNotNullExpressionValue(apiUrl, "COMMENT_THREE_FLOOR_URL");
                
                HttpHelper.getAsync(activity, apiUrl, params, new HttpCallback() {
                    @Override
                    public void onFailure(@Nullable String query, @Nullable HttpError error) {
                        AppUtils.getStringById(R.string.yangxi_netmsg);
                        // After detach the failure is dropped, so neither onDataLoaded nor the
                        // view is touched.
                        if (!isViewDetached()) {
                            onDataLoaded(code, false, checkHasMore(false, 0), true);
                            handleLoadFailure(code);
                        }
                    }

                    @Override
                    public void onResponse(@Nullable ApiResponse apiResponse) {
                        // A null response, or one whose isSuccess is false, takes the final else
                        // branch, the same failure path as onFailure.
                        boolean success = apiResponse != null && apiResponse.isSuccess();
                        if (success) {
                            Object objFromJson = GsonUtil.fromJson(apiResponse.data, CommentBean.class);
                            // A body that GsonUtil cannot turn into a CommentBean is handled like
                            // a network failure.
                            if (objFromJson == null) {
                                AppUtils.getStringById(R.string.yangxi_netmsg);
                                if (!isViewDetached()) {
                                    onDataLoaded(code, false, checkHasMore(false, 0), true);
                                    handleLoadFailure(code);
                                    return;
                                }
                                return;
                            }
                            CommentBean commentBean = (CommentBean) objFromJson;
                            // The detach check comes after parsing. A detached view ends the
                            // callback without calling onDataLoaded.
                            if (isViewDetached()) {
                                return;
                            } else {
                                CommentListView viewOrNull = getView();
                                if (viewOrNull != null) {
                                    viewOrNull.hideProgress();
                                }
                            }
                            
                            final List<CommentItemBean> list = commentBean.data;
                            // When the requested page equals getFirstPage(), the items replace
                            // the adapter contents. Any other page appends to them.
                            if (code == getFirstPage()) {
                                // A first page counts as empty if the list has no items or count
                                // is the string 0. The empty view's retry goes through
                                // RetryClickListener.
                                if (list.size() == 0 || Intrinsics.areEqual(commentBean.count, "0")) {
                                    CommentListView viewOrNull2 = getView();
                                    if (viewOrNull2 != null) {
                                        Context activityContext = getActivity();
                                        viewOrNull2.showEmptyView(activityContext != null ? activityContext.getString(R.string.comment_score_tips_7) : null, new RetryClickListener(CommentListPresenter.this));
                                    }
                                    CommentListPresenter commentListPresenter = CommentListPresenter.this;
                                    String count = commentBean.count;
                                    // A null count makes checkNotNullExpressionValue throw, and a
                                    // non-numeric count makes parseInt throw. Both land in the
                                    // catch, which passes 0 as the total.
                                    try {
                                        Intrinsics.checkNotNullExpressionValue(count, "beanInfo.count");
                                        commentListPresenter.onDataLoaded(code, false, checkHasMore(true, Integer.parseInt(count)), false);
                                    } catch (Exception unused) {
                                        commentListPresenter.onDataLoaded(code, false, checkHasMore(true, 0), false);
                                    }
                                    return;
                                }
                                CommentListView viewOrNull3 = getView();
                                // The refresh toast appears only for a non-empty first page, and
                                // only when the view asks for it.
                                if (viewOrNull3 != null ? viewOrNull3.isShowSuccessToast() : false) {
                                    ToastUtils.showToast("刷新成功");
                                }
                                BaseListAdapter<CommentItemBean> adapter = getView().getAdapter();
                                if (adapter != null) {
                                    // The raw ArrayList casts require the parsed list to be an
                                    // ArrayList; otherwise ClassCastException is thrown.
                                    adapter.replaceItems((ArrayList) list);
                                }
                            } else {
                                BaseListAdapter<CommentItemBean> adapter2 = getView().getAdapter();
                                if (adapter2 != null) {
                                    adapter2.appendItems((ArrayList) list);
                                }
                            }
                            
                            // The count is parsed separately in each block. If it does not parse,
                            // the count label is skipped and the success is reported with more
                            // pages allowed.
                            try {
                                CommentListView viewOrNull4 = getView();
                                if (viewOrNull4 != null) {
                                    String count2 = commentBean.count;
                                    Intrinsics.checkNotNullExpressionValue(count2, "beanInfo.count");
                                    viewOrNull4.setCommentCount(Integer.parseInt(count2));
                                }
                            } catch (Exception unused) {
                            }
                            
                            // A count of 37 passes checkHasMore(true, 37). A null count or abc
                            // passes checkHasMore(false, 0), the same value the failure paths
                            // pass.
                            try {
                                String count3 = commentBean.count;
                                Intrinsics.checkNotNullExpressionValue(count3, "beanInfo.count");
                                int total = Integer.parseInt(count3);
                                CommentListPresenter.this.onDataLoaded(code, true, checkHasMore(true, total), false);
                            } catch (Exception unused2) {
                                CommentListPresenter.this.onDataLoaded(code, true, checkHasMore(false, 0), false);
                            }
                        } else if (!isViewDetached()) {
                            onDataLoaded(code, false, checkHasMore(false, 0), true);
                            handleLoadFailure(code);
                        }
                    }
                });
            } else if (isAdapterEmpty(code)) {
                currentView.hideProgress();
            }
        }
    }
}
