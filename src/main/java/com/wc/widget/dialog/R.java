package com.wc.widget.dialog;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_button = 2131165379;
        public static final int dialog_button_normal = 2131165380;
        public static final int dialog_button_pressed = 2131165381;
        public static final int dialog_left_button = 2131165382;
        public static final int dialog_left_button_normal = 2131165383;
        public static final int dialog_left_button_pressed = 2131165384;
        public static final int dialog_right_button = 2131165385;
        public static final int dialog_right_button_normal = 2131165386;
        public static final int dialog_right_button_pressed = 2131165387;

        public static final int ios_dialog_bg = 2131165411;
    }

    public static final class style {
        private style() {
        }

        public static final int IosDialog = 2131755246;
    }
}
