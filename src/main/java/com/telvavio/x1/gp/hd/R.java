package com.telvavio.x1.gp.hd;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_launcher = 2131165292;

        private drawable() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class menu {
        public static int main = 2131492864;

        private menu() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;

        private string() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131034153;
        public static int colorPrimary = 2131034154;
        public static int colorPrimaryDark = 2131034155;

        private color() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689477;
        public static int AppTheme_AppBarOverlay = 2131689478;
        public static int AppTheme_NoActionBar = 2131689479;
        public static int AppTheme_PopupOverlay = 2131689480;

        private style() {
        }
    }
}
