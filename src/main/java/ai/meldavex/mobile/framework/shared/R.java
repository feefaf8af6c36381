package ai.meldavex.mobile.framework.shared;

public final class R {

    private R() {}

    public static final class font {
        public static final int coldnightforalligators = 2131296257;

        private font() {}
    }

    public static final class drawable {
        public static final int default_error_icon = 2131230835;

        private drawable() {}
    }
}
