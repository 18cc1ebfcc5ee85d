package com.zalnovio.app_41e4719181934fa4830aea3709164df5.app;

public final class R {
  public static final class attr {
  }
  public static final class drawable {
    public static final int icon=0x7f020000;
    public static final int splash_screen=0x7f020001;
  }
  public static final class id {
    public static final int webview_ext_browser=0x7f050000;
  }
  public static final class layout {
    public static final int external_browser=0x7f030000;
  }
  public static final class string {
    public static final int app_name=0x7f040000;
    public static final int go=0x7f040001;
  }
}
