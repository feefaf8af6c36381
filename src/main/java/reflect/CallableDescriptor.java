/*
 * Reflective view of a callable: invoke it positionally or by an argument map, and inspect its
 * parameters, return signature, visibility and modifiers.
 */
package reflect;

import java.util.List;
import java.util.Map;

public interface CallableDescriptor<R> extends Annotated {
    R call(Object... args);

    R callBy(Map<Object, ? extends Object> map);

    List<Object> getParameters();

    Signature getReturnType();

    List<Object> getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
