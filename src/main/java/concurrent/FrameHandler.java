package concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import pl.droidsonroids.gif.b_2;

public final class FrameHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep the drawable alive.
     */
    public final WeakReference<b_2> drawableRef;

    public FrameHandler(b_2 drawable) {
        // Main looper, so redraws and listener callbacks run on the UI thread.
        super(Looper.getMainLooper());
        this.drawableRef = new WeakReference<>(drawable);
    }

    @Override
    public final void handleMessage(Message message) {
        b_2 drawable = this.drawableRef.get();
        // The drawable was already collected, so the message is dropped.
        if (drawable == null) {
            return;
        }
        // -1 requests a redraw; any other message notifies the listeners.
        if (message.what == -1) {
            drawable.invalidateSelf();
        } else {
            Iterator<AnimationListener> it = drawable.h.iterator();
            while (it.hasNext()) {
                it.next().onAnimationEvent();
            }
        }
    }
}
