/*
 * Runnable that, when run, sets the given drawable as the window background of the activity
 * reached through the owner's host.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class BackgroundApplier implements Runnable {
	public final HostContainer owner;
	public final Drawable drawable;

	@Override public final void run() {
		owner.host.activity.getWindow().setBackgroundDrawable(drawable);
	}

	public BackgroundApplier(HostContainer owner, Drawable drawable) {
		super();
		this.owner = owner;
		this.drawable = drawable;
	}
}
