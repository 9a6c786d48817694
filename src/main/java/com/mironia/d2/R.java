package com.mironia.d2;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int btn_height=0x7f040003;
        public static final int btn_width=0x7f040004;
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int arrow_left=0x7f020000;
        public static final int arrow_right=0x7f020001;
        public static final int close=0x7f020002;
        public static final int default_land=0x7f020003;
        public static final int header=0x7f020004;
        public static final int ic_action_search=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int splash=0x7f020007;
    }
    public static final class id {
        public static final int ad=0x7f080005;
        public static final int bannerLinear=0x7f080000;
        public static final int currentImageViewId=0x7f080004;
        public static final int dialogCancelButtonId=0x7f08000a;
        public static final int dialogEmailButtonId=0x7f080008;
        public static final int dialogShareFacebookButtonId=0x7f080009;
        public static final int imageNumberTextViewId=0x7f080002;
        public static final int menu_settings=0x7f08000b;
        public static final int nextButtonId=0x7f080007;
        public static final int previousButtonId=0x7f080006;
        public static final int saveButtonId=0x7f080001;
        public static final int shareButtonId=0x7f080003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int share_dialog=0x7f030001;
        public static final int splash=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int admobId=0x7f05000b;
        public static final int app_name=0x7f050000;
        public static final int email=0x7f050004;
        public static final int facebook=0x7f050005;
        public static final int hello_world=0x7f050001;
        public static final int leftBtnDes=0x7f050007;
        public static final int mainImage=0x7f05000c;
        public static final int menu_settings=0x7f050002;
        public static final int rightBtnDes=0x7f050008;
        public static final int save=0x7f050009;
        public static final int share=0x7f05000a;
        public static final int title_activity_main=0x7f050003;
        public static final int shareVia=0x7f050006;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
