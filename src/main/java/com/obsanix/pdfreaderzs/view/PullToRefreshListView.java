/*
 * Wraps a ListView in the pull-down header of PullToRefreshBase and adds page loading on scroll
 * through a footer LoadingLayout. The list reports its scrolling to this view through onScroll.
 * When scroll-load is on, more data is expected, neither a page load nor a pull refresh is
 * running, and the end of the list shows, it sets mLoading, shows the footer refreshing and calls
 * onPullUpToRefresh. The owner ends that load with onPullUpRefreshComplete, and calls
 * setHasMoreData(false) to stop further loads.
 */
package com.obsanix.pdfreaderzs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * PullToRefreshBase over a ListView. With scroll-load on, reaching the list's end while more data
 * is set asks the listener for the next page (onPullUpToRefresh) and shows the footer.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Created by setScrollLoadEnabled(true) and removed by setScrollLoadEnabled(false), so it is
     * null whenever scroll-load is off.
     */
    private LoadingLayout mFooterLayout;
    private boolean mScrollLoadEnabled;
    /**
     * Starts true so that the first scroll to the end can already ask for a page.
     */
    private boolean mHasMoreData = true;
    /**
     * Set when a page is requested and cleared only by onPullUpRefreshComplete, so further scrolls
     * to the end while a page loads ask for nothing.
     */
    private boolean mLoading;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Runs from the base constructor, so it reads no field of this class; registering this
        // view as the scroll listener is what feeds onScroll.
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = mRefreshableView;
        ListAdapter adapter = listView.getAdapter();
        // A list with no adapter, an empty adapter or no laid-out children counts as being at its
        // top, so a pull down is allowed.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // With top padding 8, a first child at top 8 means the list is at its top; a first child
        // at top 3 means it has scrolled 5 px, so this returns false.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        // Enabling twice keeps the one footer; it is added as not selectable with no data object.
        if (scrollLoadEnabled && mFooterLayout == null) {
            mFooterLayout = new LoadingLayout(getContext(), true);
            mRefreshableView.addFooterView(mFooterLayout, null, false);
        } else if (!scrollLoadEnabled && mFooterLayout != null) {
            mRefreshableView.removeFooterView(mFooterLayout);
            mFooterLayout = null;
        }
    }

    /**
     * false shows "没有更多数据了" and stops scroll-load; true allows it again.
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // Without a footer only the flag changes.
        if (mFooterLayout != null) {
            mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    public void onPullUpRefreshComplete() {
        mLoading = false;
        // Re-applying the current flag moves the footer out of REFRESHING into RESET or
        // NO_MORE_DATA.
        setHasMoreData(mHasMoreData);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The listener is set only on the ListView made in createRefreshableView, so view is that
        // list.
        ListView listView = (ListView) view;
        // Only a list with rows of its own asks for more, once its last row or the footer shows.
        if (mScrollLoadEnabled && mHasMoreData && !mLoading && !isPullRefreshing() && mRefreshListener != null
                && totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            // mScrollLoadEnabled can only be true after setScrollLoadEnabled(true) created the
            // footer, so it is non-null here. For example, with no headers, one footer and ten
            // rows, totalItemCount is 11; showing positions 5 to 10 gives 5 + 6 >= 11, so the
            // request is made.
            mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
            mRefreshListener.onPullUpToRefresh(this);
        }
    }
}
