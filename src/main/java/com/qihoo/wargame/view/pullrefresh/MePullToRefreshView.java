/*
 * A SmartRefreshLayout that fits itself with a MeCustomRefreshHeader and a RefreshFooterView, then
 * forwards header text modes, footer text and refresh callbacks to them. Instances built in code
 * set up in the constructor and inflated ones in onFinishInflate. Until setup runs, the
 * customHeader, footerView and footerTextView fields are null, and any method that uses them
 * throws.
 */
package com.qihoo.wargame.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.refresh.RefreshFooterView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.route.AppUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Refresh layout that installs a MeCustomRefreshHeader and a RefreshFooterView when built or inflated.
 */
public class MePullToRefreshView
  extends SmartRefreshLayout
{
  public MeCustomRefreshHeader customHeader;
  public TextView footerTextView;
  public RefreshFooterView footerView;
  
  public MePullToRefreshView(Context context)
  {
    super(context);
    // No inflation follows this constructor, so setup happens here instead of in onFinishInflate.
    initLayout();
  }
  
  public MePullToRefreshView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  /**
   * An inflated layout installs the header and footer only after SmartRefreshLayout has taken the
   * layout's own child as its content; added earlier, the footer would be taken for the content
   * and the layout's scroll view for the footer.
   */
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    initLayout();
  }
  
  public final void initLayout()
  {
    // The layout moves 0.6 px per pixel of finger drag, and load-more stays off while the content
    // does not fill the view.
    setDragRate(0.6F);
    setEnableLoadMoreWhenContentNotFull(false);
    setupHeaderAndFooter();
  }
  
  public final void setupHeaderAndFooter()
  {
    customHeader = new MeCustomRefreshHeader(getContext());
    setRefreshHeader(customHeader);
    footerView = new RefreshFooterView(getContext());
    // Kept so that setFooterText and resetNoMoreData can reach the footer's text view directly.
    TextView localTextView = (TextView)footerView.getView().findViewById(com.qihoo.wg.wows.R.id.text_view_footer);
    footerTextView = localTextView;
    setRefreshFooter(footerView);
  }
  
  @Override
  public boolean autoRefresh()
  {
    return super.autoRefresh();
  }
  
  @Override
  public MePullToRefreshView resetNoMoreData()
  {
    super.resetNoMoreData();
    // The footer text is shown 100 ms after super.resetNoMoreData() returns, not in the same call.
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
  
  public void setCustomRefreshHeader(RefreshHeader header)
  {
    // customHeader still refers to the MeCustomRefreshHeader from setupHeaderAndFooter, so the
    // setRefreshWithTime methods keep changing that header even after another one is installed
    // here.
    setRefreshHeader(header);
  }
  
  public void setFooterText(String text)
  {
    footerView.setNoMoreText(text);
    footerTextView.setVisibility(View.VISIBLE);
    // The cast requires the text view's parent in the footer layout to be a LinearLayout; dpToPx
    // turns 10 dp into a pixel top margin.
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)footerTextView.getLayoutParams();
    localLayoutParams.topMargin = AppUtils.dpToPx(10.0F);
    footerTextView.setLayoutParams(localLayoutParams);
  }
  
  public void setListener(RefreshListener refreshListener)
  {
    // Both callbacks go to the one listener; passing null installs callbacks that do nothing.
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
  
  public void setRefreshWithTimeNoRefresh(String refreshText)
  {
    customHeader.setRefreshWithTimeNoRefresh(refreshText);
  }
  
  public void setRefreshWithTimeRefresh(String refreshText)
  {
    customHeader.setRefreshWithTimeRefresh(refreshText);
  }
  
  /**
   * Implemented by callers of setListener: onRefresh answers a pull-down refresh and onLoadMore a
   * pull-up load-more.
   */
  public static abstract interface RefreshListener
  {
    public abstract void onLoadMore();
    
    public abstract void onRefresh();
  }
}
