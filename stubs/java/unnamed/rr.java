/*
 * Stand-in for the ad SDK's listener that hears when the SDK has started.
 */
package unnamed;

public interface rr {
    void a(qr status);
}
