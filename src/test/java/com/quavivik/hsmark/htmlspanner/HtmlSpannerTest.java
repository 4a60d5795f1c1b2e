/*
 * Converts small HTML snippets to Android spannables under Robolectric and checks both the plain
 * text and the style spans laid over it.
 */
package com.quavivik.hsmark.htmlspanner;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlSpannerTest {

    @Test
    public void questionHtmlBecomesStyledLines() {
        Spannable text = new HtmlSpanner().fromHtml("<p>Choose the <b>right</b>   word</p><p><font color=\"#f00\">A &amp; B</font></p>");

        // Runs of spaces collapse to one, and the two paragraphs are joined by one blank line with
        // none left at the end. The &amp; entity decodes to a single ampersand.
        assertEquals("Choose the right word\n\nA & B", text.toString());
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("right", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The three-digit "#f00" expands to full red, and the span covers exactly the font
        // element's text.
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("A & B", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
    }

    @Test
    public void pixelSizesScaleWithTheDensity() {
        HtmlSpanner spanner = new HtmlSpanner();
        spanner.setDensity(2f);

        Spannable text = spanner.toSpanned("<span style=\"font-size: 14px\">big</span>");

        // A 14px font size is multiplied by the density set above: 14 × 2 = 28 pixels.
        assertEquals(28, text.getSpans(0, text.length(), AbsoluteSizeSpan.class)[0].getSize());
    }
}
