package com.obtaren.allgro;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689499;

        private string() {
        }
    }

    public static final class id {

        public static final int obtaren_tag_fragment_name;

        static {
            obtaren_tag_fragment_name = 2131230791;
        }

        public static final int obtaren_tag_view_id;

        static {
            obtaren_tag_view_id = 2131230792;
        }

        private id() {
        }
    }

}
