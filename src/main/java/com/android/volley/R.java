package com.android.volley;

public final class R {

    public static final class color {
        public static final int photo_crop_dim_color = 2131034206;
        public static final int photo_crop_highlight_color = 2131034207;
        public static final int solid_black = 2131034223;

        private color() {
        }
    }

    public static final class dimen {
        public static final int photo_crop_stroke_width = 2131099760;
        public static final int photo_crop_width = 2131099761;
        public static final int photo_preview_size = 2131099762;

        private dimen() {
        }
    }

    public static final class string {
        public static final int auth_failed = 2131755044;
        public static final int generic_error = 2131755053;
        public static final int generic_server_down = 2131755054;
        public static final int generic_server_timeout = 2131755055;
        public static final int no_internet = 2131755056;
        public static final int no_network_connection = 2131755057;
        public static final int parsing_failed = 2131755058;

        private string() {
        }
    }

    private R() {
    }
}
