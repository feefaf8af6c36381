package reflect;

/**
 * Levels returned by Callable2.getVisibility; reordering the constants changes their ordinals.
 */
public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;
}
