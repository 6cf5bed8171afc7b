package com.dorsara.thirdlogin.ztapp;

public final class R {

    public static final class xml {
        public static final int giantsdk_provider_paths = 2131755008;

        private xml() {
        }
    }

    private R() {
    }
}
