package net.cynelin.pagecurl;

public final class R {
    public static final class color {
        public static final int viewer_clear_color = 2131492983;
    }

    public static final class drawable {
        public static final int progress_bg_holo_dark = 2130837834;
        public static final int progress_horizontal_holo_dark = 2130837836;
        public static final int progress_indeterminate_horizontal_holo = 2130837837;
        public static final int progress_primary_holo_dark = 2130837838;
        public static final int progress_secondary_holo_dark = 2130837839;
        public static final int progressbar_indeterminate_holo1 = 2130837841;
        public static final int progressbar_indeterminate_holo2 = 2130837842;
        public static final int progressbar_indeterminate_holo3 = 2130837843;
        public static final int progressbar_indeterminate_holo4 = 2130837844;
        public static final int progressbar_indeterminate_holo5 = 2130837845;
        public static final int progressbar_indeterminate_holo6 = 2130837846;
        public static final int progressbar_indeterminate_holo7 = 2130837847;
        public static final int progressbar_indeterminate_holo8 = 2130837848;
    }

    public static final class id {
        public static final int curl_view = 2131558579;
        public static final int overlay_container = 2131558580;
        public static final int progress_bar = 2131558583;
        public static final int progress_overlay = 2131558582;
        public static final int touch_view = 2131558581;
    }

    public static final class layout {
        public static final int curl_fragment = 2130903082;
    }
}
