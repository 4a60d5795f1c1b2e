package com.quavivik.hsview.htmltextview;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Handles the app's own &lt;bsimg src='url#width:height'&gt; tag (inline emotion images): with an
 * image getter, the tag becomes an image span sized by the getter; without one it is skipped.
 * Other unknown tags are left to Html's default (their text is kept).
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final String TAG_INLINE_IMAGE = "bsimg";

    private final Html.ImageGetter imageGetter;

    public HtmlTagHandler() {
        this(null);
    }

    public HtmlTagHandler(Html.ImageGetter imageGetter) {
        this.imageGetter = imageGetter;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening || imageGetter == null || !TAG_INLINE_IMAGE.equalsIgnoreCase(tag)) {
            return;
        }
        String src = readAttribute(xmlReader, "src");
        if (src == null) {
            return;
        }
        Drawable drawable = imageGetter.getDrawable(src);
        if (drawable == null) {
            return;
        }
        int start = output.length();
        output.append('\uFFFC');
        output.setSpan(new ImageSpan(drawable, src), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Html hands custom tags over without their attributes; they are read from the parser's
     * current element (TagSoup keeps it in theNewElement.theAtts).
     */
    private static String readAttribute(XMLReader xmlReader, String name) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Attributes attributes = (Attributes) attsField.get(element);
            return attributes == null ? null : attributes.getValue(name);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
