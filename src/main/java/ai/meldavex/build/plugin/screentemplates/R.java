package ai.meldavex.build.plugin.screentemplates;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f060025;

    public static final int colorAccent = 0x7f060037;

    public static final int colorPrimary = 0x7f060041;

    public static final int colorPrimaryDark = 0x7f060042;

    private color() {}
  }

  public static final class dimen {
    public static final int screen_template_action_button_height = 0x7f07025b;

    public static final int screen_template_action_button_parent_margin_bottom = 0x7f07025c;

    public static final int screen_template_action_button_space_between = 0x7f07025d;

    public static final int screen_template_content_margin_top = 0x7f07025e;

    public static final int screen_template_content_text_size = 0x7f07025f;

    public static final int screen_template_icon_padding = 0x7f070260;

    public static final int screen_template_icon_size = 0x7f070261;

    public static final int screen_template_side_margin = 0x7f070262;

    public static final int screen_template_title_margin_top = 0x7f070263;

    public static final int screen_template_title_text_size = 0x7f070264;

    private dimen() {}
  }

  public static final class drawable {
    public static final int icon_mock = 0x7f08008e;

    public static final int image_mock = 0x7f080093;

    public static final int shape_circle = 0x7f0800cb;

    private drawable() {}
  }

  public static final class id {
    public static final int action_button_first = 0x7f0a003b;

    public static final int action_button_second = 0x7f0a003c;

    public static final int background_image_view = 0x7f0a005c;

    public static final int button1_button = 0x7f0a0076;

    public static final int button2_button = 0x7f0a0077;

    public static final int content = 0x7f0a00a4;

    public static final int fake_view_to_aligns_views = 0x7f0a00e2;

    public static final int guideline = 0x7f0a0104;

    public static final int icon = 0x7f0a010b;

    public static final int icon_container_view = 0x7f0a010d;

    public static final int icon_image_view = 0x7f0a010f;

    public static final int message_textview = 0x7f0a0160;

    public static final int title = 0x7f0a0250;

    public static final int title_textview = 0x7f0a0254;

    public static final int top_background_imageview = 0x7f0a0258;

    private id() {}
  }

  public static final class layout {
    public static final int _full = 0x7f0d0000;

    public static final int _full_float = 0x7f0d0001;

    public static final int _split = 0x7f0d0002;

    public static final int _split_float = 0x7f0d0003;

    public static final int full_background = 0x7f0d003d;

    public static final int full_background_floating_item = 0x7f0d003e;

    public static final int split_background = 0x7f0d0097;

    public static final int split_background_floating_item = 0x7f0d0098;

    private layout() {}
  }

  public static final class string {
    public static final int content = 0x7f110042;

    public static final int title = 0x7f1100ca;

    private string() {}
  }
}
