/*
 * Callable property descriptor adding const and lateinit flags; its accessors are function
 * descriptors.
 */
package reflect;

public interface PropertyDescriptor<V> extends CallableDescriptor<V> {
    boolean isConst();

    boolean isLateinit();

    public interface PropertyAccessor<V> extends FunctionDescriptor<V> {
    }
}
