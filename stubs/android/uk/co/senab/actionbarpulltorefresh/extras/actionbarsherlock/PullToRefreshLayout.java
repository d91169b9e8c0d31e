// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: a pull down from the top of its content
// starts a refresh (a bar shows at its top) and calls the listener; setRefreshComplete() ends it.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private final ProgressBar progress;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null
                && event.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1)) {
            // A single move further down than the touch slop starts the refresh at once;
            // ActionBar-PullToRefresh instead waits for a longer pull, set by its refresh scroll
            // distance.
            setRefreshing(true);
            listener.onRefreshStarted(this);
            return true;
        }
        return false;
    }
}
