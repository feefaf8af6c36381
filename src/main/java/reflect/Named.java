package reflect;

/**
 * An element that has a name (Declaration extends it).
 */
public interface Named {
}
