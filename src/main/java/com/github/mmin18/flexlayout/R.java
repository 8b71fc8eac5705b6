package com.github.mmin18.flexlayout;

public final class R {
  private R() {}

  public static final class attr {
    public static final int layout_bottom = 0x7f04012d;
    public static final int layout_centerX = 0x7f04012e;
    public static final int layout_centerY = 0x7f04012f;
    public static final int layout_height = 0x7f040164;
    public static final int layout_left = 0x7f040167;
    public static final int layout_right = 0x7f040169;
    public static final int layout_top = 0x7f04016e;
    public static final int layout_width = 0x7f04016f;

    private attr() {}
  }

  public static final class styleable {
    public static final int FlexLayout_Layout_layout_bottom = 0;
    public static final int FlexLayout_Layout_layout_centerX = 1;
    public static final int FlexLayout_Layout_layout_centerY = 2;
    public static final int FlexLayout_Layout_layout_height = 3;
    public static final int FlexLayout_Layout_layout_left = 4;
    public static final int FlexLayout_Layout_layout_right = 5;
    public static final int FlexLayout_Layout_layout_top = 6;
    public static final int FlexLayout_Layout_layout_width = 7;

    public static final int[] FlexLayout_Layout = {
        0x7f04012d, 0x7f04012e, 0x7f04012f, 0x7f040164, 0x7f040167, 0x7f040169,
        0x7f04016e, 0x7f04016f
    };

    private styleable() {}
  }
}
