package com.zenbefen.android.factory.views.wheelview;

public final class R {
	private R(){}
	public static final class string {
		public static final int app_name = 0x7f1000b9;
		private string(){}
	}

	public static final class drawable {
		public static final int timepicker_line=0x7f080a60;
		public static final int wheel_bg=0x7f080ccc;
		public static final int wheel_coins_bg=0x7f080cce;
		public static final int wheel_val=0x7f080ccf;
		public static final int wheel_val2=0x7f080cd0;
		private drawable(){}
	}

	public static final class color {
		public static final int province_line_border= 0x7f0601c9;
		private color(){}
	}
}
