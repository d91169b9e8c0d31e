// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh.from(activity) and its SetupWizard:
// a() allChildrenArePullable (the layout's content is always pullable here), a(listener), a(layout) setup.
package uk.co.senab.actionbarpulltorefresh.a;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class a_2 {

    private OnRefreshListener listener;

    public static a_2 a(Activity activity) {
        return new a_2();
    }

    public a_2 a() {
        return this;
    }

    public a_2 a(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    public void a(PullToRefreshLayout layout) {
        layout.setOnRefreshListener(listener);
    }
}
