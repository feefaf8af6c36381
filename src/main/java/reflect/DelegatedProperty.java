/*
 * Property descriptor readable via get or as a Function0, exposing its delegate object.
 */
package reflect;

import kotlin.jvm.functions.Function0;

public interface DelegatedProperty<V> extends PropertyDescriptor<V>, Function0<V> {
    V get();

    Object getDelegate();

    DelegatedGetter<V> getGetter();

    public interface DelegatedGetter<V> extends PropertyAccessor<V>, Function0<V> {
    }
}
