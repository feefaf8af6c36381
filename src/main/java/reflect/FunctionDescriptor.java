/*
 * Function descriptor adding external, infix, inline and operator flags, and redeclaring isSuspend
 * from CallableDescriptor.
 */
package reflect;

import kotlin.jvm.internal.FunctionBase;

public interface FunctionDescriptor<R> extends CallableDescriptor<R>, FunctionBase<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override // reflect.CallableDescriptor
    boolean isSuspend();
}
