/*
 * Stand-in for the ad SDK's start-up status, which carries nothing here.
 */
package unnamed;

public class qr {
}
