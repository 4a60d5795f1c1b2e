/*
 * Robolectric tests of the share conversion layer. ShareModelConvert turns an HSShareModel request
 * into a ShareModel, and ShareChannelConvert maps channels between HSShareChannel and ShareChannel
 * in both directions. ShareConfig is checked hiding one channel. Each test builds its own input
 * and shares no state with the others, and the converter gets the Robolectric application as its
 * context.
 */
package com.quavivik.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareMedia;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.share.convert.ShareChannelConvert;
import com.quavivik.share.convert.ShareModelConvert;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The plain Application class runs instead of the one in the manifest, so the app's own startup
 * code does not run around these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareModelBuildingTest {

    @Test
    public void aShareRequestBecomesAShareModelWithTaggedLinkAndMedia() {
        Map<String, Object> tag = new HashMap<>();
        tag.put("id", "42");
        HSShareModel request = HSShareModel.create();
        request.setShareTitle("Lesson");
        request.setDescription("Listen to this");
        request.setLink("https://www.example.com/lesson?id=42");
        request.setImageUrl("https://www.example.com/cover.png");
        request.setTag(tag);
        HSShareMedia media = new HSShareMedia();
        media.url = "https://www.example.com/a.mp3";
        media.duration = 90;
        request.setShareMedia(media);

        ShareModel model = ShareModelConvert.Companion.convertToShareModel(RuntimeEnvironment.getApplication(), request);

        assertEquals("Lesson", model.shareTitle);
        assertEquals("Listen to this", model.description);
        // The expected link is the request link with a ch_source parameter added after its
        // existing id=42 query, so the converter must join it with an ampersand here.
        assertEquals("https://www.example.com/lesson?id=42&ch_source=fa_quavivik_platform", model.link);
        assertEquals("https://www.example.com/cover.png", model.imageUrl);
        // assertSame requires the very map instance passed to setTag, not an equal copy.
        assertSame(tag, model.mTag);
        assertEquals("https://www.example.com/a.mp3", model.shareMedia.url);
        assertEquals(90, model.shareMedia.duration);
    }

    @Test
    public void contentTooLongForTheTitleIsCutWithAnEllipsis() {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            content.append('x');
        }
        HSShareModel request = HSShareModel.create();
        // The five-character title counts toward the length worked out below, so a different title
        // moves the point where the description is cut.
        request.setShareTitle("Title");
        request.setDescription(content.toString());

        ShareModel model = ShareModelConvert.Companion.convertToShareModel(RuntimeEnvironment.getApplication(), request);

        // 150 + 5 + 2 + 1 = 158, 18 over 140: the content keeps 150 - 18 - 1 characters.
        assertTrue(model.description.endsWith("……"));
        assertEquals(131 + 2, model.description.length());
    }

    @Test
    public void aRequestWithoutDescriptionKeepsItsTitle() {
        // Only a title is set, so the converter must cope with no description and still copy the
        // title through.
        HSShareModel request = HSShareModel.create();
        request.setShareTitle("Title");

        ShareModel model = ShareModelConvert.Companion.convertToShareModel(RuntimeEnvironment.getApplication(), request);

        assertEquals("Title", model.shareTitle);
    }

    @Test
    public void everyChannelMapsToTheChannelOfTheSameNameAndBack() {
        // This loop fails for any HSShareChannel constant that has no ShareChannel of the same
        // name, or that does not map back to itself.
        for (HSShareChannel channel : HSShareChannel.values()) {
            ShareChannel converted = ShareChannelConvert.Companion.convertToShareChannel(channel);
            assertEquals(channel.name(), converted.name());
            assertEquals(channel, ShareChannelConvert.Companion.convertToHsChannel(converted));
        }
    }

    @Test
    public void aHiddenChannelStaysHiddenAndTheOthersShow() {
        // Only Weibo is hidden; the WX friend check shows that the other channels keep displaying.
        ShareConfig config = ShareConfig.create().unDisplay(ShareChannel.CHANNEL_SINA_WEIBO);

        assertEquals(false, config.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable);
        assertEquals(true, config.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable);
    }
}
