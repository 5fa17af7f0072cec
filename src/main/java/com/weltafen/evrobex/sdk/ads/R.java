package com.weltafen.evrobex.sdk.ads;

public final class R {

  private R() {

  }

  public static final class string {
    public static final int app_wallet_install = 0x7f11008e;
    public static final int app_wallet_install_wallet_from_ads = 0x7f11008f;
    public static final int app_wallet_install_wallet_from_iab = 0x7f110090;
    public static final int app_wallet_skip = 0x7f110091;
    public static final int app_wallet_wallet_missing = 0x7f110092;
    public static final int poa_wallet_not_installed_notification_body = 0x7f110093;
    public static final int poa_wallet_not_installed_notification_title = 0x7f110094;

    private string() {
    }
  }

  public static final class layout {
    public static final int install_dialog_activity = 0x7f0d0061;
    public static final int wallet_install_dialog = 0x7f0d0062;

    private layout() {
    }
  }

  public static final class id {
    public static final int dialog_wallet_install_button_cancel = 0x7f0a0157;
    public static final int dialog_wallet_install_button_download = 0x7f0a0158;
    public static final int dialog_wallet_install_image_graphic = 0x7f0a0159;
    public static final int dialog_wallet_install_image_icon = 0x7f0a015a;
    public static final int dialog_wallet_install_text_message = 0x7f0a015b;

    private id() {
    }
  }

  public static final class drawable {
    public static final int dialog_wallet_install_download_button_background = 0x7f080131;
    public static final int dialog_wallet_install_empty_image = 0x7f080132;
    public static final int dialog_wallet_install_graphic = 0x7f080133;
    public static final int dialog_wallet_install_icon = 0x7f080134;
    public static final int dialog_wallet_install_parent_background = 0x7f080135;
    public static final int dialog_wallet_install_shape_color_normal = 0x7f080136;
    public static final int dialog_wallet_install_shape_color_pressed = 0x7f080137;

    private drawable() {
    }
  }

  public static final class color {
    public static final int dialog_wallet_install_download_button_text_color = 0x7f060098;

    private color() {
    }
  }

  public static final class bool {
    public static final int dialog_wallet_install_has_image = 0x7f050004;

    private bool() {
    }
  }
}
