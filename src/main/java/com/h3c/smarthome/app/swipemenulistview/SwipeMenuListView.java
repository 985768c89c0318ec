/*
 * Adds a slide-to-reveal menu to each row of an ordinary ListView. setAdapter wraps the app's
 * adapter in MenuAdapter, which puts each row view inside a MenuRow holding the menu the creator
 * filled. Touch handling runs in two steps: onInterceptTouchEvent records the down point and the
 * row under it, and once a move is mostly horizontal and past the touch slop the list takes the
 * gesture and onTouchEvent drags that row's content. On release the row snaps open or shut, and
 * mOpenRow tracks the single open row so the next touch can close it.
 */
package com.h3c.smarthome.app.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list whose rows slide to the left under a horizontal swipe and show, behind them, the menu the
 * menu creator made for the row. A swipe let go past half the menu's width leaves it open, else
 * it closes again; one row is open at a time, and a touch elsewhere closes it. A tap on a row is
 * reported to the swipe listener's onItemClick, a tap on a menu item to the menu item listener.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Told when a drag on a row begins and ends, with the row's adapter position; onItemClick
     * carries the list's normal row taps, since the constructor takes over the item click
     * listener.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);

        void onItemClick(int position);
    }

    public interface OnMenuItemClickListener {
        /** The item at index of the row's menu was tapped; true closes the menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);

        /** A swipe left the row's menu open. */
        void onMenuItem(int position, SwipeMenu menu);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Distance in pixels a finger must travel sideways before a drag can count as a swipe, from
     * the system configuration.
     */
    private final int mTouchSlop;
    /**
     * Where the current gesture went down, in list coordinates; every move is measured from here.
     */
    private float mDownX;
    private float mDownY;
    /**
     * The touched row's offset at the down event, so dragging an already open row continues from
     * -menuWidth instead of jumping back to 0.
     */
    private float mDownOffset;
    /**
     * Row under the down point, or null when the point is between rows or on a child that is not a
     * MenuRow; no swipe can start without it.
     */
    private MenuRow mTouchRow;
    /**
     * The one row whose menu is open, set by open and cleared by close.
     */
    private MenuRow mOpenRow;
    /**
     * True from the move that startsSwipe accepts until the up or cancel that ends the gesture.
     */
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The list's own item click listener is used for forwarding to
        // mOnSwipeListener.onItemClick; calling setOnItemClickListener later would replace this
        // forwarding.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onItemClick(position);
                }
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through so the list can be emptied; any other adapter is wrapped anew on
        // each call, with its own data observer.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down only records the gesture start and is still handled normally, so taps and scrolls
        // work; once a move qualifies as a swipe, returning true takes the rest of the gesture
        // from the child views, which receive a cancel.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When the swipe is first recognised here, the list's own scrolling and press
                // state are cancelled first with a copy of the event turned into a cancel.
                if (!mSwiping && startsSwipe(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy came from obtain, so it is recycled once used.
                    cancel.recycle();
                }
                // Also reached on the move that just started the swipe, so the row follows the
                // finger from the first accepted move.
                if (mSwiping) {
                    // Target offset is the row's offset at the down plus the finger's travel;
                    // slide clamps it. E.g. an open 200 px menu (offset -200) dragged 50 px right
                    // gives -150.
                    mTouchRow.slide(mDownOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The snap threshold is half the menu; a cancel snaps too. E.g. with a 200 px
                    // menu, an offset of -120 opens it fully and -80 closes it.
                    if (mTouchRow.offset() < -mTouchRow.menuWidth() / 2f) {
                        mTouchRow.open();
                    } else {
                        mTouchRow.close();
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchRow.position);
                    }
                    // Consumed so the list does not also treat the release as a tap or fling.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
        // An open row is closed when the touch lands on another row, or on the open row's content
        // left of its menu, so a tap on a menu button still reaches the button. E.g. a 1080 px row
        // with a 200 px menu stays open for a down at x 900 and closes for one at x 500; closing
        // first makes mDownOffset read 0 for it.
        if (mOpenRow != null && (mOpenRow != mTouchRow || mDownX < mOpenRow.getWidth() - mOpenRow.menuWidth())) {
            mOpenRow.close();
        }
        mDownOffset = mTouchRow == null ? 0 : mTouchRow.offset();
    }

    /** Whether the move is a horizontal swipe over a row with a menu; it starts the swipe if so. */
    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Rejected when already swiping, with no row or an empty menu, with sideways travel within
        // the slop, or with a move at least as vertical as horizontal, which is left to list
        // scrolling. E.g. with a slop of 16, dx 20 and dy 10 start a swipe; dx 20 and dy 25 do
        // not.
        if (mSwiping || mTouchRow == null || mTouchRow.menuWidth() == 0 || Math.abs(dx) <= mTouchSlop
                || Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mSwiping = true;
        // Stops an enclosing scrolling parent from taking over the drag once it has begun.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(mTouchRow.position);
        }
        return true;
    }

    /** Wraps each row view of the given adapter in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {
        /**
         * The app's adapter; all data and view-type queries pass straight through to it.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the inner adapter's change notices, so the list refreshes when the app
            // notifies only its own adapter.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // View types pass through, so the list recycles a MenuRow only for rows of the same
            // type and the content inside suits the position.
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is always a MenuRow, because this adapter returns nothing else.
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.content, parent);
            // If the inner adapter reused the old content, the wrapper and its menu are kept;
            // otherwise a new row with a newly created menu is built.
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(content, menu);
            } else {
                // A reused row may have been left open for another position, so it is shut before
                // it shows new data.
                row.close();
            }
            // Refreshed on every bind because the menu click and swipe callbacks read it.
            row.position = position;
            return row;
        }
    }

    /** A row: its menu at the right, under the row's own view that slides off it. */
    private class MenuRow extends FrameLayout {
        final View content;
        final SwipeMenu menu;
        /**
         * The buttons, side by side and pinned to the row's end beneath the content.
         */
        final LinearLayout menuView;
        int position;

        MenuRow(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener decides: true shuts the menu after the click, false leaves
                        // it open.
                        if (mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            close();
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            // Hidden until the content actually moves, so at rest nothing of the menu shows
            // through the content.
            menuView.setVisibility(INVISIBLE);
            // The menu is added before the content, so the content is drawn over it.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * Sum of the item widths, recomputed on each call; 0 for an empty menu, which startsSwipe
         * treats as nothing to reveal.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        /**
         * The content's horizontal translation: 0 when shut, down to -menuWidth when fully open.
         */
        float offset() {
            return content.getTranslationX();
        }

        void slide(float offset) {
            // Clamped between -menuWidth and 0, so a drag past either edge stops there. E.g. a 200
            // px menu and a requested -260 give -200.
            content.setTranslationX(Math.max(-menuWidth(), Math.min(0, offset)));
            // Follows the clamped offset, so the menu shows whenever any part of it is uncovered.
            menuView.setVisibility(offset() < 0 ? VISIBLE : INVISIBLE);
        }

        void open() {
            slide(-menuWidth());
            // Recorded so that down can close this row at the next touch elsewhere.
            mOpenRow = this;
            if (mOnMenuItemClickListener != null) {
                // Called on every open, including a re-open of an already open row after a short
                // drag.
                mOnMenuItemClickListener.onMenuItem(position, menu);
            }
        }

        void close() {
            slide(0);
            // Only the row recorded as open clears the record, so closing some other row does not
            // forget the open one.
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }
    }
}
