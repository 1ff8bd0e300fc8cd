package unnamed;

/**
 * A view whose expanded state ExpandedStateHelper keeps; implementations are Views.
 */
public interface ExpandableLayout {
}
