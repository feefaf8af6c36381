/*
 * Scheduled executor with one core thread whose DiscardPolicy silently drops any task it rejects,
 * such as one submitted after shutdown; Holder supplies a shared instance.
 */
package concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscardingExecutor extends ScheduledThreadPoolExecutor {
    public static final int MODE = 0;

    public DiscardingExecutor() {
        super(1, new ThreadPoolExecutor.DiscardPolicy());
    }

    /** Holds the shared instance, created on first access. */
    public static final class Holder {
        public static final DiscardingExecutor INSTANCE = new DiscardingExecutor();
    }
}
