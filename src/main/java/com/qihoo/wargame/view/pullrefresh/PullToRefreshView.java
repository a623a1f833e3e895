package com.qihoo.wargame.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.refresh.RefreshFooterView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.AppUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Refresh layout that installs a CustomRefreshHeader and a RefreshFooterView when built or inflated.
 */
public class PullToRefreshView
  extends SmartRefreshLayout
{
  public CustomRefreshHeader customHeader;
  public TextView footerTextView;
  public RefreshFooterView footerView;
  
  public PullToRefreshView(Context context)
  {
    super(context);
    initLayout();
  }
  
  public PullToRefreshView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  /**
   * An inflated layout installs the header and footer only after SmartRefreshLayout has taken the
   * layout's own child as its content; added earlier, the footer would be taken for the content.
   */
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    initLayout();
  }
  
  public final void initLayout()
  {
    setDragRate(0.6F);
    setEnableLoadMoreWhenContentNotFull(false);
    setupHeaderAndFooter();
  }
  
  public final void setupHeaderAndFooter()
  {
    customHeader = new CustomRefreshHeader(getContext());
    setRefreshHeader(customHeader);
    footerView = new RefreshFooterView(getContext());
    // The footer layout must contain a TextView with id text_view_footer, or this cast fails.
    TextView localTextView = (TextView)footerView.getView().findViewById(com.qihoo.wg.wows.R.id.text_view_footer);
    footerTextView = localTextView;
    setRefreshFooter(footerView);
  }
  
  /**
   * View.GONE means the footer text takes no space. It returns this so calls can be chained.
   */
  public PullToRefreshView hideFooterView()
  {
    finishLoadMore(0);
    footerTextView.setVisibility(View.GONE);
    return this;
  }
  
  /**
   * Ends a load-more and shows the footer text again 100 ms later, the opposite of
   * hideFooterView. It returns this so calls can be chained.
   */
  public PullToRefreshView showFooterDelayed()
  {
    finishLoadMore(0);
    AppUtils.getMainHandler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        footerTextView.setVisibility(View.VISIBLE);
      }
    }, 100L);
    return this;
  }
  
  public PullToRefreshView resetLoadMore()
  {
    finishRefresh(0);
    return this;
  }
  
  @Override
  public boolean autoRefresh()
  {
    return super.autoRefresh();
  }
  
  @Override
  public PullToRefreshView resetNoMoreData()
  {
    super.resetNoMoreData();
    // The footer text becomes visible again 100 ms after super.resetNoMoreData(), which undoes hideFooterView.
    AppUtils.getMainHandler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        footerTextView.setVisibility(View.VISIBLE);
      }
    }, 100L);
    return this;
  }
  
  /**
   * customHeader is not updated, so setRefreshWithTimeRefresh still goes to the original header.
   */
  public void setCustomRefreshHeader(RefreshHeader header)
  {
    setRefreshHeader(header);
  }
  
  /**
   * A null listener still installs both wrappers; they then do nothing.
   */
  public void setListener(RefreshListener refreshListener)
  {
    setOnRefreshListener(new OnRefreshListener()
    {
      @Override
      public void onRefresh(RefreshLayout refreshLayout)
      {
        if (refreshListener != null) {
          refreshListener.onRefresh();
        }
      }
    });
    setOnLoadMoreListener(new OnLoadMoreListener()
    {
      @Override
      public void onLoadMore(RefreshLayout refreshLayout)
      {
        if (refreshListener != null) {
          refreshListener.onLoadMore();
        }
      }
    });
  }
  
  public void setRefreshWithTimeRefresh(String refreshText)
  {
    customHeader.setRefreshWithTimeRefresh(refreshText);
  }
  
  public static abstract interface RefreshListener
  {
    public abstract void onLoadMore();
    
    public abstract void onRefresh();
  }
}
