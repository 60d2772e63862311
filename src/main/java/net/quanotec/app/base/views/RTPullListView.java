/*
 * Watches raw touches for a downward drag that starts at the list's top or reaches it, and watches
 * scrolling for reaching the last row. Either one fires its listener once and sets mIsLoading,
 * which blocks both until sendHandle clears it. The pull distance is scaled from dp to pixels
 * once, at creation. A get-more fires only when the rows, not counting headers and footers, fill
 * at least one page.
 */
package net.quanotec.app.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for a refresh when pulled down at its top, and for more when scrolled to
 * its end. Only one request runs at a time; sendHandle ends it.
 */
public class RTPullListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * How far (dp) the list must be pulled down to refresh.
	 */
	private static final int PULL_DISTANCE = 60;

	private int mPageSize;
	private int mPullDistance;
	private float mStartY;
	private boolean mIsRecord;
	private boolean mIsPulled;
	private boolean mIsLoading;

	private OnRefreshListener mRefreshListener;
	private OnGetMoreListener mGetMoreListener;

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Converts dp to pixels: at a density of 3.0 the list must be pulled 180 px.
		mPullDistance = (int) (PULL_DISTANCE * context.getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setOnGetMoreListener(OnGetMoreListener getMoreListener) {
		mGetMoreListener = getMoreListener;
	}

	/**
	 * Ends the running refresh or get-more, so another can start.
	 */
	public void sendHandle(int what) {
		mIsLoading = false;
	}

	private boolean isAtTop() {
		// The list is at its top when the first row is shown and not scrolled above the padding;
		// an empty list also counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsRecord = isAtTop();
			mIsPulled = false;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull that reaches the top after the touch began counts from there.
			if (!mIsRecord && isAtTop()) {
				mIsRecord = true;
				mStartY = ev.getY();
			}
			// Worked out again on every move, so dragging back under the distance before lifting
			// drops the refresh.
			mIsPulled = mIsRecord && ev.getY() - mStartY > mPullDistance;
			break;
		case MotionEvent.ACTION_UP:
			if (mIsPulled && !mIsLoading && mRefreshListener != null) {
				mIsLoading = true;
				mRefreshListener.onRefresh();
			}
			mIsRecord = false;
			mIsPulled = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsRecord = false;
			mIsPulled = false;
			break;
		default:
			break;
		}
		// The list still scrolls as usual; the pull is only watched here and is never consumed.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// Example: with mPageSize 10 and one footer, 11 rows in total give 10 items, so reaching
		// the last row asks for more, while 9 items would not. With no page size set (0), any
		// non-empty list asks.
		if (items > 0 && items >= mPageSize
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& !mIsLoading && mGetMoreListener != null) {
			mIsLoading = true;
			mGetMoreListener.onGetMore();
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnGetMoreListener {
		void onGetMore();
	}
}
