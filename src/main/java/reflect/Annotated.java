package reflect;

/**
 * An element that can carry annotations (CallableDescriptor, Declaration and Signature extend it).
 */
public interface Annotated {
}
