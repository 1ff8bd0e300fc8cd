/*
 * Stand-in for the ad SDK's start-up call: there is no SDK to start, so the listener hears at once.
 */
package unnamed;

import android.content.Context;

public class mq {
    public static void a(Context context, rr listener) {
        listener.a(new qr());
    }
}
