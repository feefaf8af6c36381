package ai.meldavex.build.plugin.nativemenu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import b3.d_2;

import e3.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Set;

import k3.l_2;

import l3.e_2;
import l3.i_2;
import l3.q_2;

/**
 * This class serves three callbacks. Only a() branches on kind, while apply() and configure()
 * assume the owner and query types directly.
 */
public final class EventLoader implements RecyclableViewConfigurator, m3.b_2.a_2, q_2.a_2 {
    public final int kind;
    
    public final Object owner;
    
    public final Object query;
    
    @Override
    public final Object a() {
        // Kind 1 treats query as a key and returns the result. Every other kind treats query as an
        // Iterable and returns null.
        switch (kind) {
            case 1:
                l_2 transaction = (l_2) owner;
                s_2 key = (s_2) query;
                
                return transaction.c.k(key);
            default:
                transaction = (l_2) owner;
                Iterable entries = (Iterable) query;
                
                transaction.c.h(entries);
                
                return null;
        }
    }
    
    @Override
    public final Object apply(Object input) {
        q_2 eventDatabase = (q_2) owner;
        s_2 key = (s_2) query;
        SQLiteDatabase database = (SQLiteDatabase) input;
        e_2 limit = eventDatabase.d;
        // Events of the key's own priority come first and fill up to the limit.
        ArrayList events = eventDatabase.q(database, key, limit.c());
        // Fill the remaining capacity with events of the other priorities.
        for (d_2 category : d_2.values()) {
            if (category != key.d()) {
                // With a limit of 200 and 150 events loaded, at most 50 more are requested. Zero
                // or less stops the loop.
                int remaining = limit.c() - events.size();
                if (remaining <= 0) {
                    break;
                }
                e3.j_2.a_2 keyBuilder = s_2.a();
                keyBuilder.b(key.b());
                keyBuilder.c(category);
                // Copied from key, so the built key differs only in priority.
                keyBuilder.b = key.c();
                events.addAll(eventDatabase.q(database, keyBuilder.a(), remaining));
            }
        }
        HashMap metadataPerEvent = new HashMap<>();
        // Builds a clause like "event_id IN (3,7,9)". The ids are appended into the SQL text
        // rather than bound as arguments.
        StringBuilder placeholders = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            placeholders.append(((i_2) events.get(i)).b());
            if (i < events.size() - 1) {
                placeholders.append(',');
            }
        }
        placeholders.append(')');
        Cursor cursor = database.query("event_metadata", new String[] { "event_id", "name", "value" }, placeholders.toString(), null, null, null, null);
        q_2.w(cursor, new CursorHandler(5, metadataPerEvent));
        // Events that have metadata are replaced in place, which keeps their order. Events without
        // metadata stay as loaded.
        ListIterator eventIterator = events.listIterator();
        while (eventIterator.hasNext()) {
            i_2 event = (i_2) eventIterator.next();
            if (metadataPerEvent.containsKey(event.b())) {
                e3.h_2.a_2 payloadBuilder = event.a().i();
                for (q_2.b_2 entry : (Set<q_2.b_2>) metadataPerEvent.get(event.b())) {
                    payloadBuilder.a(entry.a, entry.b);
                }
                eventIterator.set(new l3.b_2(event.b(), event.c(), payloadBuilder.b()));
            }
        }
        return events;
    }
    
    public EventLoader(Object owner, int kind, Object query) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }
    
    /**
     * Applies the menu entry given by query to the view.
     */
    @Override
    public final void configure(View view) {
        NativeMenu.applyMenuToView((NativeMenu) owner, (String) query, view);
    }
}
