/*
 * Binds the splash screen layout to typed view references. inflate loads the layout resource and
 * passes the root to bind, which looks up each required child by ID and builds the binding only
 * when all three are found. The root view itself serves as the background frame, so the layout's
 * top element must be a FrameLayout. Callers place the screen with getRoot and work with the
 * image, logo and video through the public fields.
 */
package ai.meldavex.build.plugin.splashscreen.databinding;

import ai.meldavex.build.plugin.splashscreen.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public final class SplashScreenPluginLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout splashBackground;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final VideoView splashVideo;

  private SplashScreenPluginLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout splashBackground, @NonNull ImageView splashImage,
      @NonNull ImageView splashLogo, @NonNull VideoView splashVideo) {
    this.rootView = rootView;
    this.splashBackground = splashBackground;
    this.splashImage = splashImage;
    this.splashLogo = splashLogo;
    this.splashVideo = splashVideo;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenPluginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenPluginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and attaching is done by hand below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.splash_screen_plugin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenPluginLayoutBinding bind(@NonNull View rootView) {
    // The root doubles as the background, so a root of any other type fails this cast with
    // ClassCastException.
    FrameLayout splashBackground = (FrameLayout) rootView;

    int id;
    // id always holds the last ID tried, so a break leaves it naming the absent view; if
    // splashLogo is missing, the message ends with its full resource name in package:id/splashLogo
    // form.
    missingId: {
      id = R.id.splashImage;
      ImageView splashImage = (ImageView) rootView.findViewById(id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      ImageView splashLogo = (ImageView) rootView.findViewById(id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.splashVideo;
      VideoView splashVideo = (VideoView) rootView.findViewById(id);
      if (splashVideo == null) {
        break missingId;
      }

      return new SplashScreenPluginLayoutBinding((FrameLayout) rootView, splashBackground,
          splashImage, splashLogo, splashVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
