package ai.meldavex.build.plugin.nativemenu;

import ai.meldavex.build.plugin.splashscreen.splash.VideoViewHelper;
import ai.meldavex.build.plugin.splashscreen.splash.controllers.SplashScreenVideoController;
import ai.meldavex.device.RequestNotificationAuthorizationActivity;
import ai.meldavex.mobile.framework.exported.plugin.plugin.BackButtonDelegate;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import w0.a0_2;

import z0.i_2;

/**
 * Each callback casts host to a different type. An instance must be registered only for callbacks
 * that match its host.
 */
public final class CallbackAdapter implements BackButtonDelegate, VideoViewHelper.OnVideoErrorListener,
        ActivityResultCallback, z0.f_2, SwipeRefreshLayout.f_2 {
    public final Object host;
    
    public CallbackAdapter(Object host) {
        this.host = host;
    }
    
    @Override
    public final void onActivityResult(Object result) {
        RequestNotificationAuthorizationActivity.onNotificationPermissionResult((RequestNotificationAuthorizationActivity) host, (Boolean) result);
    }
    
    @Override
    public final boolean onBackButton() {
        return NativeMenu.handleBackPress((NativeMenu) host);
    }
    
    @Override
    public final void onVideoError() {
        SplashScreenVideoController.markToBeHidden((SplashScreenVideoController) host);
    }
    
    @Override
    public final boolean b(i_2 inputContentInfo, int flags, Bundle opts) {
        View view = (View) host;
        // On API 25 and later, flag bit 1 makes the read permission request mandatory. If that
        // request fails, the content is rejected.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfo.a.d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);

                return false;
            }
            Object inputContentInfoObject = inputContentInfo.a.b();
            InputContentInfo platformContentInfo = (InputContentInfo) inputContentInfoObject;

            // Copies opts so that adding the content info never modifies the caller's bundle.
            opts = (opts == null) ? new Bundle() : new Bundle(opts);
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", platformContentInfo);
        }
        i_2.c contentImpl = inputContentInfo.a;

        w0.c.b_2 builder;
        ClipData clip = new ClipData(contentImpl.a(), new ClipData.Item(contentImpl.c()));
        // The builder class depends on the API level. Both paths pass the same clip and source
        // value.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new w0.c.a_2(clip, 2);
        } else {
            builder = new w0.c.c_2(clip, 2);
        }
        builder.a(contentImpl.e());
        builder.setExtras(opts);

        return a0_2.g(view, builder.build()) == null;
    }
}
