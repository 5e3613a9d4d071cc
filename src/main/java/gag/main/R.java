package gag.main;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int flecha_ordenar_result_off=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int refresh=0x7f020002;
        public static final int siclaro=0x7f020003;
    }
    public static final class id {
        public static final int ImageButton01=0x7f050002;
        public static final int ImageView1=0x7f05000b;
        public static final int LinearLayout1=0x7f050013;
        public static final int RelativeLayout1=0x7f050000;
        public static final int TransparentPanel1=0x7f050001;
        public static final int ad1=0x7f050011;
        public static final int adView1=0x7f050005;
        public static final int btFavoritos=0x7f050010;
        public static final int btTrending=0x7f05000f;
        public static final int btUltimos=0x7f05000e;
        public static final int button2=0x7f05000d;
        public static final int frameLayout1=0x7f050004;
        public static final int frameLayout2=0x7f050008;
        public static final int imageButton4=0x7f050003;
        public static final int imageView1=0x7f050015;
        public static final int imageView2=0x7f050014;
        public static final int imageViewVineta=0x7f050009;
        public static final int linearLayout1=0x7f05000a;
        public static final int linearLayout2=0x7f050006;
        public static final int share=0x7f050012;
        public static final int textView1=0x7f05000c;
        public static final int title=0x7f050007;
    }
    public static final class layout {
        public static final int imagen=0x7f030000;
        public static final int listfooter=0x7f030001;
        public static final int main=0x7f030002;
        public static final int menu=0x7f030003;
        public static final int vineta=0x7f030004;
    }
    public static final class string {
        public static final int actualizar=0x7f040004;
        public static final int anterior=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int siguiente=0x7f040003;
    }
}
