/*
 * Named, annotated, typed declaration with an equivalence check and a text description.
 */
package reflect;

public interface Declaration<T> extends Named, Annotated, Typed {
    boolean isEquivalentTo(Object obj);

    String describe();

    @Override
    int hashCode();
}
