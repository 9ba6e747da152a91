package com.ralrevia.sdk;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static final int unipay_text = 2131690027;
        public static final int unipay_toast = 2131690028;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131623975;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_pay_h5_sample = 2131427358;
        public static final int unipay_layout_activity_web = 2131427407;
        public static final int unipay_layout_activity_web_x5 = 2131427408;
        public static final int unipay_layout_loadding = 2131427409;
    }

    public static final class id {
        private id() {}

        public static final int unipay_id_LoadingTxt = 2131230968;
        public static final int unipay_id_ProgressDialog = 2131230969;
        public static final int unipay_id_WebView = 2131230970;
        public static final int unipay_progress = 2131230971;
        public static final int webView = 2131230980;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131165307;
        public static final int unipay_pic_load = 2131165438;
        public static final int unipay_pic_tipsbg_thin = 2131165439;
    }

    public static final class anim {
        private anim() {}

        public static final int unipay_anim_in_from_left = 2130771986;
        public static final int unipay_anim_in_from_right = 2130771987;
        public static final int unipay_anim_out_to_left = 2130771988;
        public static final int unipay_anim_out_to_right = 2130771989;
    }
}
