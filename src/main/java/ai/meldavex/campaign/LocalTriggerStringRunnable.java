package ai.meldavex.campaign;

/**
 * kind 0 calls onMessageDisplayed. Every other kind calls onMessageNotDisplayed with the same manager and string.
 */
public final class LocalTriggerStringRunnable implements Runnable {
    public final LocalTriggerManager manager;
    public final String name;
    public final int kind;

    public LocalTriggerStringRunnable(LocalTriggerManager manager, String name, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.name = name;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        String name = this.name;
        LocalTriggerManager localTriggerManager = this.manager;
        switch (kind) {
            case 0:
                localTriggerManager.onMessageDisplayed(name);
                return;
            default:
                localTriggerManager.onMessageNotDisplayed(name);
                return;
        }
    }
}
