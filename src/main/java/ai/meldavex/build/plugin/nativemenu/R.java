package ai.meldavex.build.plugin.nativemenu;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static final int menu_background = 0x7f0a0157;

    public static final int menu_close_button = 0x7f0a0158;

    public static final int menu_content = 0x7f0a0159;

    public static final int menu_content_spacer = 0x7f0a015a;

    public static final int menu_footer_container = 0x7f0a015b;

    public static final int menu_logo = 0x7f0a015d;

    public static final int native_menu_item_chevron = 0x7f0a0182;

    public static final int native_menu_item_icon = 0x7f0a0183;

    public static final int native_menu_item_text = 0x7f0a0184;

    public static final int right_menu_edge = 0x7f0a01cd;

    public static final int top_menu_edge = 0x7f0a0259;
  }

  public static final class layout {
    private layout() {}

    public static final int native_menu_list_item = 0x7f0d0072;

    public static final int native_menu_view = 0x7f0d0073;
  }
}
