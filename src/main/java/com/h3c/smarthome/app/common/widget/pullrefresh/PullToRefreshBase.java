/*
 * Scrolls itself with scrollTo rather than moving its children: the header sits above y 0 and the
 * footer below the height, so a negative scroll shows the header and a positive one the footer.
 * Touches reach the refreshable view until a move past the touch slop, in an allowed direction at
 * the view's edge, starts a drag; onTouchEvent then turns finger movement into scroll through
 * pullBy, and release decides whether to refresh. The header's and footer's State is the shared
 * state: REFRESHING on either blocks new drags and refreshes. All scrolling goes through
 * scrollToY.
 */
package com.h3c.smarthome.app.common.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.common.widget.pullrefresh.ILoadingLayout.State;

/**
 * Pull-to-refresh container: a header above the refreshable view and a footer below it, both
 * outside the visible area until a pull scrolls the container. Pulling down at the top of the view
 * past the header's height and letting go starts a refresh (onPullDownToRefresh); pulling up at
 * the bottom does the same with the footer (onPullUpToRefresh). The header or footer stays shown
 * until onPullDownRefreshComplete / onPullUpRefreshComplete, which may be called from any thread.
 * Whenever the header or footer goes back out of sight, after a refresh or a pull let go too
 * early, the listener hears onPullDownResetHeader / onPullUpResetFooter.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

        void onPullDownResetHeader(PullToRefreshBase<V> refreshView);

        void onPullUpResetFooter(PullToRefreshBase<V> refreshView);
    }

    /** A pull moves the header or footer half as far as the finger. */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 150;

    /**
     * Main-looper handler for delayed refreshes and for moving Complete calls onto the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-down refresh is on by default; pull-up load stays off until setPullLoadEnabled(true).
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * Checked again on every scroll stop, so turning it off later stops end-of-list loading even
     * though the listener stays set.
     */
    private boolean mScrollLoadEnabled = false;
    /**
     * True from the move that starts a drag until the finger is lifted or the gesture is
     * cancelled.
     */
    private boolean mIsBeingDragged;
    /**
     * Chosen when the drag starts and kept for the rest of the gesture.
     */
    private boolean mPullingDown;
    private float mLastMotionY;
    /**
     * The total pull after friction, in pixels, never below 0; each drag starts it again at 0.
     */
    private float mPullDistance;
    /**
     * Movement within this distance counts as a tap, not a drag.
     */
    private int mTouchSlop;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        // Called from this constructor, before a subclass's own field initializers run, so
        // createRefreshableView must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates the view that the container wraps.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * When enabled, a list that comes to rest at its end starts loading as if pulled up.
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        // This replaces any scroll listener the list already had; turning the option off later
        // leaves the listener in place and only the flag stops it.
        if (scrollLoadEnabled && mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loading starts only when scrolling stops with the list unable to scroll
                    // further down and no refresh or load running.
                    if (mScrollLoadEnabled && scrollState == SCROLL_STATE_IDLE && !isRefreshing()
                            && isReadyForPullUp()) {
                        startPullUpRefreshing(true);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    /**
     * Text shown in the header while a pull-down refresh runs.
     */
    public void setHeaderDescId(int resId) {
        // A header that is already refreshing shows the new text at once; otherwise the text is
        // used at the next refresh.
        mHeader.setRefreshingTextId(resId);
    }

    /**
     * Text shown in the footer while a pull-up load runs.
     */
    public void setFooterDescId(int resId) {
        mFooter.setRefreshingTextId(resId);
    }

    /**
     * After delayMillis, shows the header refreshing and calls onPullDownToRefresh, unless a
     * refresh or load is already running. May be called from any thread.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // isRefreshing is checked when the runnable runs, not when it is posted, so two quick
        // calls start only one refresh.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRefreshing()) {
                    startPullDownRefreshing(smoothScroll);
                }
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is checked on the main thread, so completing a refresh that has
                // already ended, or never began, does nothing.
                if (mHeader.getState() == State.REFRESHING) {
                    resetHeader();
                }
            }
        });
    }

    public void onPullUpRefreshComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFooter.getState() == State.REFRESHING) {
                    resetFooter();
                }
            }
        });
    }

    private boolean isRefreshing() {
        return mHeader.getState() == State.REFRESHING || mFooter.getState() == State.REFRESHING;
    }

    private boolean isReadyForPullDown() {
        if (mRefreshableView instanceof AbsListView) {
            // -1 asks about scrolling up, so false means the view is at its top; isReadyForPullUp
            // uses 1 for the bottom.
            return !((AbsListView) mRefreshableView).canScrollList(-1);
        }
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullUp() {
        if (mRefreshableView instanceof AbsListView) {
            return !((AbsListView) mRefreshableView).canScrollList(1);
        }
        return !mRefreshableView.canScrollVertically(1);
    }

    private void startPullDownRefreshing(boolean smoothScroll) {
        // The state is set before the scroll and the listener call, so a drag or doPullRefreshing
        // that arrives during the callback is refused.
        mHeader.setState(State.REFRESHING);
        // Scrolls up by the header's content height to show it fully; before the first layout that
        // height is 0, and onLayout repeats the scroll once sizes are known.
        scrollToY(-mHeader.getContentSize(), smoothScroll);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startPullUpRefreshing(boolean smoothScroll) {
        mFooter.setState(State.REFRESHING);
        scrollToY(mFooter.getContentSize(), smoothScroll);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void resetHeader() {
        mHeader.setState(State.RESET);
        // Scrolls back only when the header is the part shown; a positive scroll belongs to the
        // footer and is left alone.
        if (getScrollY() < 0) {
            scrollToY(0, true);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownResetHeader(this);
        }
    }

    private void resetFooter() {
        mFooter.setState(State.RESET);
        if (getScrollY() > 0) {
            scrollToY(0, true);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpResetFooter(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                // Every gesture starts undragged; the down itself is never taken from the child.
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(ev.getY());
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture is taken from the child: it gets a
        // cancel, and later events come to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch, e.g. over an empty list.
                mLastMotionY = ev.getY();
                // Claiming the down is what lets the later moves arrive here when no child wants
                // them.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(ev.getY());
                } else {
                    // Example: with FRICTION 2, the finger moving 30 px down moves the header 15
                    // px.
                    pullBy(ev.getY() - mLastMotionY);
                    mLastMotionY = ev.getY();
                }
                // Moves are claimed even before a drag starts.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkStartDrag(float y) {
        float dy = y - mLastMotionY;
        // Nothing starts while a refresh or load runs, and small movements leave the touch to the
        // child.
        if (Math.abs(dy) <= mTouchSlop || isRefreshing()) {
            return;
        }
        // Down needs pull-refresh on and the view at its top; up needs pull-load on and the view
        // at its bottom; any other case leaves the gesture to the child.
        if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
            mPullingDown = true;
        } else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
            mPullingDown = false;
        } else {
            return;
        }
        mIsBeingDragged = true;
        mPullDistance = 0;
        // The anchor moves to this point so the slop itself is not counted as pull.
        mLastMotionY = y;
    }

    private void pullBy(float dy) {
        LoadingLayout layout = mPullingDown ? mHeader : mFooter;
        // Moving back toward the start lowers the pull, which is clamped at 0 so the header never
        // passes its resting place. Example: with a header 120 px tall, a 250 px finger move gives
        // 125 px of pull and RELEASE_TO_REFRESH; moving back 20 px gives 115 and PULL_TO_REFRESH
        // again.
        mPullDistance = Math.max(0, mPullDistance + (mPullingDown ? dy : -dy) / FRICTION);
        int distance = (int) mPullDistance;
        scrollToY(mPullingDown ? -distance : distance, false);
        int size = layout.getContentSize();
        // A size of 0, before layout, turns the arrow fully.
        layout.onPull(size > 0 ? distance / (float) size : 1f);
        // With a size of 0, any pull, even 0, reaches RELEASE_TO_REFRESH.
        layout.setState(distance >= size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private void release() {
        if (mPullingDown) {
            // The state left by the last pullBy decides: past the content height the refresh
            // starts; short of it the header goes back out of sight.
            if (mHeader.getState() == State.RELEASE_TO_REFRESH) {
                startPullDownRefreshing(true);
            } else {
                resetHeader();
            }
        } else {
            if (mFooter.getState() == State.RELEASE_TO_REFRESH) {
                startPullUpRefreshing(true);
            } else {
                resetFooter();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // The header spans from minus its height to 0 and the footer from the height downward,
        // both outside the container's bounds, so only scrolling shows them.
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mRefreshableView.layout(0, 0, width, height);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
        // A refresh started before the first layout shows its header or footer once sizes are
        // known.
        if (mScrollAnimator == null || !mScrollAnimator.isRunning()) {
            if (mHeader.getState() == State.REFRESHING) {
                scrollTo(0, -mHeader.getContentSize());
            } else if (mFooter.getState() == State.REFRESHING) {
                scrollTo(0, mFooter.getContentSize());
            }
        }
    }

    private void scrollToY(int y, boolean smooth) {
        // Cancelling first keeps an earlier animation from overwriting the new position.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // When not smooth, or already in place, the scroll jumps at once.
        if (!smooth || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        // Animates from the current scroll to y over SCROLL_DURATION, 150 ms.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before the Complete method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Header (R.layout.pull_to_refresh_header) or footer (R.layout.pull_to_load_footer): a hint
     * text that follows the state, a progress bar shown while refreshing and, in the header, an
     * arrow that turns over as the pull reaches the release point.
     */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {

        /**
         * Its height is both the pull needed to reach RELEASE_TO_REFRESH and the scroll kept while
         * refreshing.
         */
        private View mContent;
        private TextView mHint;
        /**
         * Set for the header only; the footer leaves it null, so every use checks for null.
         */
        private View mArrow;
        private View mProgress;
        private int mPullTextId;
        private int mReleaseTextId;
        /**
         * Both the header and the footer start with this refreshing text until it is set.
         */
        private int mRefreshingTextId = R.string.pull_to_refresh_header_hint_loading;
        /**
         * Starts at NONE so the constructor's setState(RESET) passes the same-state check and sets
         * up the views.
         */
        private State mState = State.NONE;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            if (isHeader) {
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
                mContent = findViewById(R.id.pull_to_refresh_header_content);
                mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
                mArrow = findViewById(R.id.pull_to_refresh_header_arrow);
                mProgress = findViewById(R.id.pull_to_refresh_header_progressbar);
                mPullTextId = R.string.pull_to_refresh_header_hint_normal;
                mReleaseTextId = R.string.pull_to_refresh_header_hint_ready;
            } else {
                LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this);
                mContent = findViewById(R.id.pull_to_load_footer_content);
                mHint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
                mProgress = findViewById(R.id.pull_to_load_footer_progressbar);
                mPullTextId = R.string.pull_to_refresh_header_hint_normal2;
                mReleaseTextId = R.string.pull_to_refresh_footer_hint_ready;
            }
            setState(State.RESET);
        }

        void setRefreshingTextId(int resId) {
            mRefreshingTextId = resId;
            if (mState == State.REFRESHING) {
                mHint.setText(resId);
            }
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void onPull(float scaleOfLayout) {
            if (mArrow != null) {
                // The rotation follows the pull fraction, capped at 180 degrees: half way gives
                // 90.
                mArrow.setRotation(180f * Math.min(scaleOfLayout, 1f));
            }
        }

        @Override
        public void setState(State state) {
            // A repeated state returns early, so pullBy can call this on every move without
            // redoing the work.
            if (state == mState) {
                return;
            }
            mState = state;
            boolean refreshing = state == State.REFRESHING;
            // INVISIBLE rather than GONE keeps the layout the same size in every state.
            mProgress.setVisibility(refreshing ? VISIBLE : INVISIBLE);
            if (mArrow != null) {
                mArrow.setVisibility(refreshing ? INVISIBLE : VISIBLE);
                if (state == State.RESET) {
                    mArrow.setRotation(0);
                }
            }
            mHint.setText(refreshing ? mRefreshingTextId
                    : state == State.RELEASE_TO_REFRESH ? mReleaseTextId : mPullTextId);
        }

        @Override
        public int getContentSize() {
            // getHeight is 0 until this layout has been laid out.
            return mContent.getHeight();
        }
    }
}
