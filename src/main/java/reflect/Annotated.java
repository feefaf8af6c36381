package reflect;

/**
 * An element that can carry annotations (Callable2, Declaration and Signature extend it).
 */
public interface Annotated {
}
