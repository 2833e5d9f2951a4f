/*
 * Stand-in for ActionBar-PullToRefresh, which no registry here serves: only the members that
 * ListFeedFragment calls.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	/**
	 * This stub ignores the activity, while the library's wizard keeps it so it can put the
	 * refresh header into that activity's action bar.
	 */
	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private ViewGroup viewGroup;
		private int[] pullableIds = new int[0];
		private OnRefreshListener listener;

		public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
			this.viewGroup = viewGroup;
			return this;
		}

		public SetupWizard theseChildrenArePullable(int... ids) {
			this.pullableIds = ids;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Moves the group's children into the layout, which takes their place. A pull starts only
		 * over a shown pullable view that is scrolled to its top.
		 */
		public void setup(final PullToRefreshLayout layout) {
			final FrameLayout content = new FrameLayout(layout.getContext());
			while (viewGroup.getChildCount() > 0) {
				View child = viewGroup.getChildAt(0);
				viewGroup.removeViewAt(0);
				content.addView(child);
			}
			layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewGroup.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			layout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
				@Override
				public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
					boolean pullable = false;
					for (int id : pullableIds) {
						View view = content.findViewById(id);
						if (view != null && view.isShown()) {
							if (ViewCompat.canScrollVertically(view, -1))
								return true;
							pullable = true;
						}
					}
					return !pullable;
				}
			});
			if (listener != null) {
				layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						listener.onRefreshStarted(layout);
					}
				});
			}
		}
	}
}
