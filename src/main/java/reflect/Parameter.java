package reflect;

/**
 * One parameter of a Signature.
 */
public interface Parameter extends Annotated {
}
