package com.talderia.android.comics.zits;

public final class R {
	public static final class attr {
		public static final int adSize = 2130771968;
		public static final int adUnitId = 2130771969;
	}

	public static final class drawable {
		public static final int calendar_48 = 2130837504;
		public static final int icon = 2130837505;
	}

	public static final class id {
		public static final int BANNER = 2131034112;
		public static final int IAB_BANNER = 2131034114;
		public static final int IAB_LEADERBOARD = 2131034115;
		public static final int IAB_MRECT = 2131034113;
		public static final int adView = 2131034121;
		public static final int btnDt = 2131034119;
		public static final int btnNext = 2131034118;
		public static final int btnPrev = 2131034116;
		public static final int btnToday = 2131034117;
		public static final int zoomview = 2131034120;
	}

	public static final class layout {
		public static final int main = 2130903040;
	}

	public static final class string {
		public static final int app_name = 2130968577;
		public static final int dname = 2130968600;
		public static final int error_connect = 2130968596;
		public static final int error_title = 2130968595;
		public static final int hello = 2130968576;
		public static final int loading = 2130968585;
		public static final int main_copyright = 2130968601;
		public static final int main_new = 2130968597;
		public static final int main_new_text = 2130968598;
		public static final int main_new_text_2 = 2130968594;
		public static final int menu_about = 2130968591;
		public static final int menu_copyright = 2130968590;
		public static final int menu_mark = 2130968586;
		public static final int menu_mark_no_save = 2130968588;
		public static final int menu_mark_saved = 2130968587;
		public static final int menu_more = 2130968581;
		public static final int menu_reset = 2130968578;
		public static final int menu_restore_mark = 2130968589;
		public static final int menu_save = 2130968579;
		public static final int menu_share = 2130968580;
		public static final int next = 2130968584;
		public static final int prev = 2130968582;
		public static final int saved_to = 2130968592;
		public static final int tapZoom = 2130968593;
		public static final int today = 2130968583;
		public static final int url = 2130968599;
	}

	public static final class styleable {
		public static final int[] com_google_ads_AdView = { 2130771968, 2130771969 };
		public static final int com_google_ads_AdView_adSize = 0;
		public static final int com_google_ads_AdView_adUnitId = 1;
	}
}
