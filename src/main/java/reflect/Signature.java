/*
 * Type signature exposing its parameters, nullability and return type.
 */
package reflect;

import java.util.List;

public interface Signature extends Annotated {
    List<Parameter> getParameters();

    boolean isNullable();

    Typed getReturnType();
}
