/*
 * Feeds markup strings to the shared parser and checks the typed nodes it returns, one per
 * top-level tag and in input order. Known tags become text, image, audio or video nodes with their
 * attributes converted. A text node keeps its inner markup verbatim. Any other tag becomes an
 * unsupported node that still carries its tag name.
 */
package com.quavivik.hsmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.hsmark.model.HSAudio;
import com.quavivik.hsmark.model.HSImage;
import com.quavivik.hsmark.model.HSTagNode;
import com.quavivik.hsmark.model.HSText;
import com.quavivik.hsmark.model.HSUnsupportedNode;
import com.quavivik.hsmark.model.HSVideo;

import org.junit.Test;

import java.util.List;

public class HSMarkParserTest {

    @Test
    public void parsesEachBodyChildIntoItsNode() {
        List<HSTagNode> nodes = HSMarkParser.INSTANCE.parse(
                "<hs-text>Hello <b>world</b></hs-text>"
                        + "<hs-image name=\"pic\" src=\"http://img/1.png\" width=\"320\" height=\"12.5\"></hs-image>"
                        + "<hs-audio name=\"a\" src=\"http://a/1.mp3\" duration=\"2.5\"></hs-audio>"
                        + "<hs-video thumb=\"t.png\" src=\"v.mp4\" duration=\"1\" width=\"10\" height=\"20\"></hs-video>"
                        + "<p>x</p>");

        assertEquals(5, nodes.size());
        assertEquals("Hello <b>world</b>", ((HSText) nodes.get(0)).getText());

        HSImage image = (HSImage) nodes.get(1);
        assertEquals("http://img/1.png", image.getSrc());
        assertEquals(320, image.getWidth());
        // The height attribute is "12.5", and the test expects a non-integer value like this to
        // come out as 0 rather than rounded.
        assertEquals(0, image.getHeight());

        HSAudio audio = (HSAudio) nodes.get(2);
        assertEquals("http://a/1.mp3", audio.getUrl());
        // Duration is given in seconds and read back in milliseconds: "2.5" becomes 2500, and in
        // the video "1" becomes 1000.
        assertEquals(2500, audio.getDuration());

        HSVideo video = (HSVideo) nodes.get(3);
        assertEquals(1000, video.getDuration());
        assertEquals(20, video.getHeight());

        assertTrue(nodes.get(4) instanceof HSUnsupportedNode);
        assertEquals("p", nodes.get(4).getTagName());
    }

    @Test
    public void keepsEveryAttributeOfANestedTagInOrder() {
        List<HSTagNode> nodes = HSMarkParser.INSTANCE.parse(
                "<hs-text>a <font color=\"red\" size=\"3\">b</font></hs-text>");

        // Both attributes of the nested font tag must survive with their quotes and in their
        // original order.
        assertEquals("a <font color=\"red\" size=\"3\">b</font>", ((HSText) nodes.get(0)).getText());
    }
}
