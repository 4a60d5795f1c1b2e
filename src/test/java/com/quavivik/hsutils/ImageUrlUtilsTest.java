package com.quavivik.hsutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageUrlUtilsTest {

    /** A scheme-less address is made fetchable and gets the resize query for the width asked. */
    @Test
    public void sizedAddressOfSchemeLessUrl() {
        assertEquals("http://img.example/a.png?imageView2/2/w/720/format/webp",
                ImageUrlUtils.withWidth("//img.example/a.png", 720));
    }

    /** An address that has a query of its own is left as it is. */
    @Test
    public void addressWithQueryKeepsItsQuery() {
        assertEquals("http://img.example/a.png?v=2", ImageUrlUtils.withWidth("http://img.example/a.png?v=2", 720, false));
    }
}
