/*
 * Stand-in for the ad SDK's overlay container: it reaches the activity that hosts the ad.
 */
package unnamed;

import android.app.Activity;

public final class HostContainer {
    public final Host host;

    public HostContainer(Activity activity) {
        host = new Host(activity);
    }

    public static final class Host {
        public final Activity activity;

        public Host(Activity activity) {
            this.activity = activity;
        }
    }
}
