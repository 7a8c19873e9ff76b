package com.galvivik.rateapplib;

public final class R {
    public static final class dimen {
        public static final int big=0x7f070001;
        public static final int corners=0x7f070003;
        public static final int extra=0x7f070004;
        public static final int extra1=0x7f070005;
        public static final int extra1_5=0x7f070006;
        public static final int extra2=0x7f070007;
        public static final int extra2_25=0x7f070008;
        public static final int extra2_5=0x7f070009;
        public static final int extra3=0x7f07000a;
        public static final int extra3_5=0x7f07000c;
        public static final int extra4=0x7f07000d;
        public static final int frame_height=0x7f07000f;
        public static final int frame_width=0x7f070010;
        public static final int medium=0x7f070011;
        public static final int size_scratch=0x7f070013;
        public static final int small=0x7f070014;
        public static final int sub_title=0x7f070016;
        public static final int title_big=0x7f070017;
        public static final int xsmall=0x7f070018;
    }
    public static final class drawable {
        public static final int bg_corners_rate=0x7f020040;
        public static final int btn_main=0x7f02004e;
        public static final int btn_main_bg=0x7f020050;
        public static final int btn_main_bot=0x7f020051;
        public static final int btn_main_normal=0x7f020052;
        public static final int btn_main_pressed=0x7f020054;
        public static final int star129=0x7f0200dd;
    }
    public static final class layout {
        public static final int dialog_rate=0x7f030027;
    }
    public static final class id {
        public static final int btnRateIt=0x7f0c0113;
        public static final int btnRateLater=0x7f0c0115;
        public static final int btnRateNo=0x7f0c0116;
        public static final int icon=0x7f0c002b;
        public static final int imageVimew=0x7f0c010f;
        public static final int imageVieyw=0x7f0c0110;
        public static final int imageVirew=0x7f0c010c;
        public static final int imageVir4ew=0x7f0c010d;
        public static final int itmageView=0x7f0c010e;
        public static final int lyButtonsRate=0x7f0c0111;
        public static final int lyButtn=0x7f0c0112;
        public static final int lyLevelCosdmpleted=0x7f0c0108;
        public static final int lyMainRate=0x7f0c0106;
        public static final int lyMoreThadsnFive=0x7f0c0109;
        public static final int ly_bas678969=0x7f0c010a;
        public static final int ly_bas7656=0x7f0c0114;
        public static final int scrollPddowerUps=0x7f0c0107;
        public static final int txtScans2=0x7f0c010b;
        public static final int txtSubTitleScansDialog=0x7f0c00bf;
    }
    public static final class string {
        public static final int later=0x7f06004a;
        public static final int market_amazon_app_url=0x7f060097;
        public static final int market_google_url=0x7f060098;
        public static final int no_thanks=0x7f060052;
        public static final int rate=0x7f060058;
        public static final int text_info=0x7f060074;
    }
}
