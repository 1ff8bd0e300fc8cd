/*
 * Stand-in for the ad SDK's fetch result: the query that the ad URL is built with.
 */
package unnamed;

public final class FetchResult {
    public final String query;

    public FetchResult(String query) {
        this.query = query;
    }
}
