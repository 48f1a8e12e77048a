package pl.droidsonroids.gif;

public final class R
{
    public static final class attr
    {
        public static final int freezesAnimation = 0x7f010229;
        public static final int gifSource = 0x7f010227;
        public static final int isOpaque = 0x7f010228;
    }

    public static final class styleable
    {
        public static final int[] GifTextureView = {2130772519, 2130772520};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {2130772521};
        public static final int GifView_freezesAnimation = 0;
    }
}
