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
        this.messageId = messageId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        String messageId = this.messageId;
        LocalTriggerManager localTriggerManager = this.manager;
        switch (kind) {
            case 0:
                localTriggerManager.onMessageDisplayed(messageId);
                return;
            default:
                localTriggerManager.onMessageNotDisplayed(messageId);
                return;
        }
    }
}
