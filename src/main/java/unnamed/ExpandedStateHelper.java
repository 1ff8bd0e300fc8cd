/*
 * Tracks an expanded flag and a component id hint for a view, and saves both into a Bundle and
 * restores them from one. After restoring an expanded state, it asks a CoordinatorLayout parent to
 * dispatch a change to the views that depend on this one.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandedStateHelper {
	public final View view;
	public boolean expanded = false;
	public int componentIdHint = 0;

	public ExpandedStateHelper(ExpandableLayout layout) {
		view = (View)layout;
	}

	public void restoreState(Bundle bundle) {
		// Missing keys fall back to false and 0, the same as the fields' initial values.
		expanded = bundle.getBoolean("expanded", false);
		componentIdHint = bundle.getInt("expandedComponentIdHint", 0);
		if(expanded) notifyParentLayout();
	}

	public int getComponentIdHint() {
		return componentIdHint;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public Bundle saveState() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("expanded", expanded);
		bundle.putInt("expandedComponentIdHint", componentIdHint);
		return bundle;
	}

	public void setComponentIdHint(int hint) {
		componentIdHint = hint;
	}

	public final void notifyParentLayout() {
		ViewParent parent = view.getParent();
		if(parent instanceof CoordinatorLayout) {
			((CoordinatorLayout)parent).dispatchDependentViewsChanged(view);
		}
	}
}
