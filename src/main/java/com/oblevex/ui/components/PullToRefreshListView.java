/*
 * A ListView that puts a header row above the items and uses it as a pull-to-refresh control,
 * driven by a four-value refreshState. At rest the list sits at position 1, so the header is
 * hidden. As the header is dragged into view, onScroll switches between the pull and release
 * states and flips the arrows. onTouchEvent stretches the header while in the release state and,
 * when the finger lifts, either starts a refresh or hides the header again. A refresh notifies the
 * OnRefreshListener, and the caller must then call onRefreshComplete, since taps and pulls are
 * ignored while the state stays REFRESHING.
 */
package com.oblevex.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblevex.ui.R;

public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * Resting state, in which the header can also be tapped to refresh; resetHeader always returns
     * here.
     */
    private static final int TAP_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    /**
     * New pulls and taps are ignored in this state until onRefreshComplete.
     */
    private static final int REFRESHING = 4;

    /**
     * The caller's scroll listener; the list itself is the listener registered with the superclass
     * and forwards each event here.
     */
    private OnScrollListener onScrollListener;
    private LayoutInflater inflater;

    private RelativeLayout refreshView;
    private TextView refreshViewText;
    private ImageView refreshViewImage1;
    private ImageView refreshViewImage2;
    private TextView refreshViewLastUpdated;

    private int refreshState;

    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;

    /**
     * Header height in pixels, measured once in init and used as the pull threshold.
     */
    private int refreshViewHeight;
    /**
     * Top padding from the layout, restored whenever the header stops being stretched.
     */
    private int refreshOriginalTopPadding;
    /**
     * Y of the last ACTION_DOWN, the origin for the pull distance.
     */
    private int lastMotionY;

    /**
     * Set when a fling reaches the header, so later fling callbacks keep snapping back to position
     * 1; cleared on every touch event and when scrolling goes idle.
     */
    private boolean bounceHack;

    private OnRefreshListener onRefreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // Turns the arrows half a turn around their centres in 250 ms; fillAfter keeps them at the
        // end angle, and the reverse animation turns them back.
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this list as the parent for layout params but not attached, because
        // addHeaderView must add it at adapter position 0.
        refreshView = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        refreshViewText = (TextView) refreshView.findViewById(R.id.pull_to_refresh_text);
        refreshViewImage1 = (ImageView) refreshView.findViewById(R.id.pull_to_refresh_image1);
        refreshViewImage2 = (ImageView) refreshView.findViewById(R.id.pull_to_refresh_image2);
        refreshViewLastUpdated = (TextView) refreshView.findViewById(R.id.pull_to_refresh_updated_at);

        refreshViewImage1.setMinimumHeight(50);
        refreshViewImage2.setMinimumHeight(50);
        refreshView.setOnClickListener(new OnClickRefreshListener());
        refreshOriginalTopPadding = refreshView.getPaddingTop();
        refreshState = TAP_TO_REFRESH;

        addHeaderView(refreshView);
        // Registers with the superclass directly, since the public setOnScrollListener below only
        // stores the caller's listener.
        super.setOnScrollListener(this);

        // Measured before any layout pass, so refreshViewHeight is known at the first scroll
        // callback.
        measureView(refreshView);
        refreshViewHeight = refreshView.getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Position 0 is the header, so selecting 1 starts with it scrolled off; setAdapter repeats
        // this for each new adapter.
        setSelection(1);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setSelection(1);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        onScrollListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            refreshViewLastUpdated.setVisibility(View.VISIBLE);
            refreshViewLastUpdated.setText(lastUpdated);
        } else {
            refreshViewLastUpdated.setVisibility(View.GONE);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {

        final int y = (int) event.getY();
        // Any touch stops the fling snap-back, so a drag after a fling is not pulled back to
        // position 1.
        bounceHack = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Undoes the scroll bar hiding done in applyHeaderPadding during the drag.
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }
                // Acts only while the header is at least partly in view and no refresh is running.
                // A lift in the release state starts a refresh; otherwise a header shorter than
                // its full height or at or above the top edge is reset and scrolled away.
                if (getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
                    if ((refreshView.getBottom() >= refreshViewHeight || refreshView.getTop() >= 0)
                            && refreshState == RELEASE_TO_REFRESH) {
                        refreshState = REFRESHING;
                        prepareForRefresh();
                        onRefresh();
                    } else if (refreshView.getBottom() < refreshViewHeight
                            || refreshView.getTop() <= 0) {
                        resetHeader();
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                applyHeaderPadding(event);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only the release state stretches the header; each historical sample batched into the move
     * event is applied in turn, so the last one decides the padding.
     */
    private void applyHeaderPadding(MotionEvent ev) {

        int pointerCount = ev.getHistorySize();

        for (int p = 0; p < pointerCount; p++) {
            if (refreshState == RELEASE_TO_REFRESH) {
                if (isVerticalFadingEdgeEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }
                
                int historicalY = (int) ev.getHistoricalY(p);

                // Damp the pull distance so the header moves slower than the finger
                int topPadding = (int) (((historicalY - lastMotionY) - refreshViewHeight) / 1.7);

                // With refreshViewHeight 100 and a finger 300 px below lastMotionY, the padding is
                // (300 - 100) / 1.7 = 117 px; a finger 50 px down gives -29 px.
                refreshView.setPadding(
                        refreshView.getPaddingLeft(),
                        topPadding,
                        refreshView.getPaddingRight(),
                        refreshView.getPaddingBottom());
            }
        }
    }

    private void resetHeaderPadding() {
        refreshView.setPadding(
                refreshView.getPaddingLeft(),
                refreshOriginalTopPadding,
                refreshView.getPaddingRight(),
                refreshView.getPaddingBottom());
    }

    /**
     * Does nothing once back at rest, so repeated calls are harmless; it restores the pull label
     * and the arrow images that prepareForRefresh cleared.
     */
    private void resetHeader() {
        if (refreshState != TAP_TO_REFRESH) {
            refreshState = TAP_TO_REFRESH;

            resetHeaderPadding();

            refreshViewText.setText(R.string.pull_to_refresh_pull_label);
            refreshViewImage1.setImageResource(R.drawable.pulltorefresh_arrow);
            refreshViewImage2.setImageResource(R.drawable.pulltorefresh_arrow);

            refreshViewImage1.clearAnimation();
            refreshViewImage2.clearAnimation();

            refreshViewImage1.setVisibility(View.GONE);
            refreshViewImage2.setVisibility(View.GONE);

        }
    }

    /**
     * Measures a view that has not been laid out yet: a positive layout height is used exactly,
     * while a wrap or match height is left unspecified so the header reports its natural size.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // currentScrollState holds IDLE (0) until the first onScrollStateChanged, so no header
        // change happens before a drag starts.
        if (currentScrollState == SCROLL_STATE_TOUCH_SCROLL && refreshState != REFRESHING) {
            if (firstVisibleItem == 0) {
                refreshViewImage1.setVisibility(View.VISIBLE);
                refreshViewImage2.setVisibility(View.VISIBLE);
                // The header must pass its full height by 20 px, or reach the top edge, before
                // release is offered: with a height of 100, a bottom of 125 switches to release
                // and a bottom of 110 switches back to pull.
                if ((refreshView.getBottom() >= (refreshViewHeight + 20)
                        || refreshView.getTop() >= 0)
                        && refreshState != RELEASE_TO_REFRESH) {
                    refreshViewText.setText(R.string.pull_to_refresh_release_label);
                    refreshViewImage1.clearAnimation();
                    refreshViewImage2.clearAnimation();
                    refreshViewImage1.startAnimation(flipAnimation);
                    refreshViewImage2.startAnimation(flipAnimation);
                    refreshState = RELEASE_TO_REFRESH;
                } else if (refreshView.getBottom() < (refreshViewHeight + 20) && refreshState != PULL_TO_REFRESH) {
                    refreshViewText.setText(R.string.pull_to_refresh_pull_label);
                    // Coming from rest, the arrows were never flipped, so the reverse flip runs
                    // only when coming back from release.
                    if (refreshState != TAP_TO_REFRESH) {
                        refreshViewImage1.clearAnimation();
                        refreshViewImage2.clearAnimation();
                        refreshViewImage1.startAnimation(reverseFlipAnimation);
                        refreshViewImage2.startAnimation(reverseFlipAnimation);
                    }
                    refreshState = PULL_TO_REFRESH;
                }
            } else {
                // The header left the screen during the drag, so the header drops back to rest.
                refreshViewImage1.setVisibility(View.GONE);
                refreshViewImage2.setVisibility(View.GONE);
                resetHeader();
            }
        } else if (currentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && refreshState != REFRESHING) {
            // A fling that reaches the header snaps to the first real item instead of showing the
            // header, and bounceHack keeps doing this for the rest of the fling.
            setSelection(1);
            bounceHack = true;
        } else if (bounceHack && currentScrollState == SCROLL_STATE_FLING) {
            setSelection(1);
        }

        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }
    /**
     * Last state from onScrollStateChanged, which onScroll reads to tell a finger drag from a
     * fling.
     */
    private int currentScrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;

        if (currentScrollState == SCROLL_STATE_IDLE) {
            bounceHack = false;
        }

        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Sets REFRESHING itself, so a direct call also blocks further pull and tap refreshes until
     * onRefreshComplete.
     */
    public void prepareForRefresh() {
        resetHeaderPadding();
        refreshViewImage1.setVisibility(View.GONE);
        refreshViewImage2.setVisibility(View.GONE);

        refreshViewImage1.setImageDrawable(null);
        refreshViewImage2.setImageDrawable(null);

        refreshViewText.setText(R.string.pull_to_refresh_pull_label);
        refreshState = REFRESHING;
    }

    public void onRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onRefreshComplete();
    }

    /**
     * Returns to rest and, if the header is still on screen, redraws the rows and scrolls the
     * header away.
     */
    public void onRefreshComplete() {
        resetHeader();

        if (refreshView.getBottom() > 0) {
            invalidateViews();
            setSelection(1);
        }
    }

    /**
     * A tap on the header skips the pull states and refreshes directly, unless a refresh is
     * already running.
     */
    private class OnClickRefreshListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (refreshState != REFRESHING) {
                prepareForRefresh();
                onRefresh();
            }
        }
    }

    public interface OnRefreshListener {

        public void onRefresh();
    }
}
