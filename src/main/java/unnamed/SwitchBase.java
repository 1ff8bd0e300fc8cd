/*
 * Holds an enabled flag; its constructor passes null and zero to ViewBase.
 */
package unnamed;

public class SwitchBase extends ViewBase {
	public boolean enabled;

	public boolean isReady() {
		throw null;
	}

	protected SwitchBase() {
		super(null, 0);
	}
}
