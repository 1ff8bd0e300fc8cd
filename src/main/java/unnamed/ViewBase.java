package unnamed;

/**
 * Base of SwitchBase, which passes no owner and no flags.
 */
public class ViewBase {
	protected ViewBase(Object owner, int flags) {
	}
}
