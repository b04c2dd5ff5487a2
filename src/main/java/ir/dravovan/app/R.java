package ir.dravovan.app;

public final class R {
    private R() {}

    public static final class drawable {
        public static int bg_chaykhaneh = 0x7f040004;
        public static int copper_tray = 0x7f040005;
        public static int logo_emblem = 0x7f04000c;
        public static int avatar_mirza = 0x7f040000;
        public static int avatar_niloofar = 0x7f040001;
        public static int avatar_shayan = 0x7f040003;
        public static int avatar_player = 0x7f040002;
        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f080001;
        private string() {}
    }

    public static final class style {
        public static int Theme_DravoVan = 0x7f09000a;
        private style() {}
    }
}
