package com.dorsara.thirdlogin;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int gamm_thirdlogin_button_bg = 0x7f080005;
        public static final int gamm_thirdlogin_logo = 0x7f080006;
        public static final int ztcommunity_thirdlogin_logo = 0x7f080071;
    }

    public static final class id {
        private id() {
        }

        public static final int gamm_thirdlogin_download = 0x7f090022;
    }

    public static final class layout {
        private layout() {
        }

        public static final int gamm_thirdlogin_download = 0x7f0b0002;
        public static final int ztcommuntiy_thirdlogin_download = 0x7f0b002c;
    }

    public static final class string {
        private string() {
        }
        public static final int gamm_third_app_name = 0x7f0d0002;
    }
}
