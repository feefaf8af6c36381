package ai.meldavex.network;

import kotlin.jvm.functions.Function2;

/**
 * kind decides how the four Object fields are cast in run.
 */
public final class GetConfigurationTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object callback;
    public final Object configurationCallback;

    public GetConfigurationTask(Object owner, Object payload, Object callback, Object configurationCallback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.callback = callback;
        this.configurationCallback = configurationCallback;
    }

    @Override
    public final void run() {
        // Kind 0 asks the RequestManager for the configuration; fields that do not match the casts
        // throw ClassCastException.
        switch (kind) {
            case 0:
                ((RequestManager) owner).getConfiguration((Function2) configurationCallback);
                break;
        }
    }
}
