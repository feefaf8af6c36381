package reflect;

/**
 * An element that has a type: Declaration extends it and Signature.getReturnType returns it.
 */
public interface Typed {
}
