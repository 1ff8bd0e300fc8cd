package unnamed;

/**
 * Only picks a constructor overload; it carries nothing.
 */
public final class ConstructorTag {
}
