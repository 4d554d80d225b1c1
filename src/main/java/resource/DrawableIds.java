package resource;

import com.xingchuangbo.voice.R;

/** The OCR photo page's camera toggle icons. */
public final class DrawableIds {
    public static final int toggleOn = R.drawable.ocr_toggle_on;
    public static final int toggleOff = R.drawable.ocr_toggle_off;
}
