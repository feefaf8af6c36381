/*
 * Carries a message id to LocalTriggerManager so that a displayed or not-displayed report can be
 * run later as a Runnable.
 */
package ai.meldavex.campaign;

/**
 * kind 0 calls onMessageDisplayed. Every other kind calls onMessageNotDisplayed with the same manager and string.
 */
public final class LocalTriggerStringRunnable implements Runnable {
    public final LocalTriggerManager manager;
    public final String messageId;
    public final int kind;

    public LocalTriggerStringRunnable(LocalTriggerManager manager, String messageId, int kind) {
        this.kind = kind;
        this.manager = manager;
        // The id is stored and forwarded unchanged, with no null or empty check, so the manager
        // receives exactly what the caller passed.
        this.messageId = messageId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                manager.onMessageDisplayed(messageId);
                return;
            default:
                manager.onMessageNotDisplayed(messageId);
                return;
        }
    }
}
