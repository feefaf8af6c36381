package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Holds the shared empty list (Kotlin's emptyList()) that app.sections.WebContentProviders returns.
 */
public final class EmptyLists {
    public static final List<Object> INSTANCE = CollectionsKt.emptyList();

    private EmptyLists() {
    }
}
