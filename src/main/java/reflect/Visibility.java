package reflect;

/**
 * Levels returned by CallableDescriptor.getVisibility; reordering the constants changes their ordinals.
 */
public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;
}
