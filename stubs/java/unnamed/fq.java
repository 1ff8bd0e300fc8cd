/*
 * Stand-in for the ad SDK's ad request and its builder: the request holds the test devices named.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class fq {
    public final List<String> testDevices;

    public fq(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class a {
        public final List<String> testDevices = new ArrayList<>();

        /** Adds a test device. */
        public a b(String device) {
            testDevices.add(device);
            return this;
        }

        /** Builds the request. */
        public fq a() {
            return new fq(new ArrayList<>(testDevices));
        }
    }
}
