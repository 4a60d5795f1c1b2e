/*
 * Builds RichContentInfo objects from JSON with Gson and runs them through
 * CircleDetailRichTextUtil and TopicDetailBuilder, then checks the kinds of rows and their texts.
 * Most cases share the EXT fixture, which content() places after a content string. The remaining
 * cases build their own JSON so they can control which lists exist. setUp binds AppEnvironment to
 * the Robolectric application before every test. types() reduces the rows to their RICH_TYPE
 * values, so their order can be compared as a single string.
 */
package com.quavivik.hstaskcomment.richtext;

import android.app.Application;

import com.google.gson.Gson;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hstaskcomment.api.model.RichContentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel.RICH_TYPE;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules that turn a comment's content with its [!--KIND#n--] tags into rows: text (links and
 * emoticons as HTML), pictures, voice and reply markers, and into plain text for copying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleDetailRichTextUtilTest {

    /**
     * This is a JSON fragment, not a whole object: it starts with its key and must follow a comma
     * inside the braces that content() writes. Each list holds one entry at index 0, and its ref
     * matches the tag used in the content strings. The link src contains '&' so that its escaping
     * as &amp; can be checked.
     */
    private static final String EXT = "\"contentExt\":{"
            + "\"url\":[{\"ref\":\"[!--URL#0--]\",\"text\":\"here\",\"src\":\"http://x.test/a?b=1&c=2\"}],"
            + "\"img\":[{\"ref\":\"[!--IMG#0--]\",\"src\":\"http://img.test/1.png\",\"width\":10,\"height\":10}],"
            + "\"audio\":[{\"ref\":\"[!--AUDIO#0--]\",\"src\":\"http://audio.test/1.mp3\",\"time\":12}],"
            + "\"emotion\":[{\"ref\":\"[!--EMOTION#0--]\",\"src\":\"http://emo.test/smile.png\",\"width\":20,\"height\":20}],"
            + "\"reply\":[{\"ref\":\"[!--REPLY#0--]\",\"text\":\"Ann said hi\"}]}";

    @Before
    public void setUp() {
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "1.0", "test");
    }

    private static RichContentInfo content(String text) {
        // The text goes into the JSON string unescaped, so a double quote in it would break
        // parsing. For "Hi" the result is {"content":"Hi","contentExt":{...}}.
        return new Gson().fromJson("{\"content\":\"" + text + "\"," + EXT + "}", RichContentInfo.class);
    }

    private static List<RICH_TYPE> types(List<RichTextItemModel> items) {
        List<RICH_TYPE> types = new ArrayList<>();
        for (RichTextItemModel item : items) {
            types.add(item.getType());
        }
        return types;
    }

    @Test
    public void aParagraphSplitsIntoTextPictureAndVoiceRowsInOrder() {
        List<RichTextItemModel> items = CircleDetailRichTextUtil.getRichTextItems(
                content("Look [!--URL#0--][!--IMG#0--]then listen[!--AUDIO#0--]"));

        // Tracing the input: "Look " plus the link make one TEXT row, because a link stays inside
        // its text row. The picture splits the text, "then listen" gives a second TEXT row, and
        // the voice tag ends the list.
        assertEquals("[TEXT, IMG, TEXT, AUDIO]", types(items).toString());
        // The link becomes an anchor whose body is the url entry's text "here". The '&' in its src
        // is written as &amp;.
        assertEquals("Look <a href=\"http://x.test/a?b=1&amp;c=2\">here</a>", items.get(0).getText());
        assertEquals("http://img.test/1.png", items.get(1).getImage().getImageUrl());
        // Index 3 is the AUDIO row, and its 12 seconds come from the time field in EXT.
        assertEquals(12, items.get(3).getAudio().getTimeInSeconds());
    }

    @Test
    public void blankTextBetweenTagsAndTagsWithNothingBehindThemAreDropped() {
        // Here contentExt is empty, so neither tag has an entry to point at.
        RichContentInfo noPictures = new Gson().fromJson(
                "{\"content\":\"[!--IMG#0--]   [!--AUDIO#0--]\",\"contentExt\":{}}", RichContentInfo.class);

        // The three spaces between the tags produce no TEXT row.
        assertEquals("[IMG, AUDIO]", types(CircleDetailRichTextUtil.getRichTextItems(
                content("[!--IMG#0--]   [!--AUDIO#0--]"))).toString());
        // With no entries behind the tags, both tags and the blank text are dropped, which leaves
        // zero rows.
        assertEquals(0, CircleDetailRichTextUtil.getRichTextItems(noPictures).size());
    }

    @Test
    public void aReplyTagBecomesAReplyRowAndCarriesTheQuotedTextOnlyWhenExplained() {
        List<RichTextItemModel> plain = CircleDetailRichTextUtil.getRichTextItems(content("[!--REPLY#0--]Thanks"));
        // The second argument true asks for the explained form of the reply.
        List<RichTextItemModel> explained = CircleDetailRichTextUtil.getRichTextItems(content("[!--REPLY#0--]Thanks"), true);

        assertEquals("[REPLY, TEXT]", types(plain).toString());
        assertEquals("Thanks", plain.get(1).getText());
        // In the explained form, the reply's text is prefixed to the following text row with no
        // separator, giving "Ann said hi" + "Thanks".
        assertEquals("Ann said hiThanks", explained.get(1).getText());
    }

    @Test
    public void aLinkWithADollarSignAndTagsPastTheirListsStillGiveTheTextRow() {
        // IMG#1 and AUDIO#1 point past lists that hold only index 0, and the link text contains a
        // '$'.
        RichContentInfo info = new Gson().fromJson("{\"content\":\"Pay [!--URL#0--][!--IMG#1--][!--AUDIO#1--]\","
                + "\"contentExt\":{\"url\":[{\"ref\":\"[!--URL#0--]\",\"text\":\"$5 off\",\"src\":\"http://x.test/\"}],"
                + "\"img\":[{\"ref\":\"[!--IMG#0--]\",\"src\":\"http://img.test/1.png\"}],"
                + "\"audio\":[{\"ref\":\"[!--AUDIO#0--]\",\"src\":\"http://audio.test/1.mp3\"}]}}", RichContentInfo.class);

        List<RichTextItemModel> items = CircleDetailRichTextUtil.getRichTextItems(info);

        // Tags past the end of their lists add no rows, and the text before them is still kept.
        assertEquals("[TEXT]", types(items).toString());
        // The '$' appears literally in the anchor body.
        assertEquals("Pay <a href=\"http://x.test/\">$5 off</a>", items.get(0).getText());
    }

    @Test
    public void textForCopyingKeepsLinkWordsAndDropsTagsWhileTheSummaryShowsEmoticonsAsImages() {
        RichContentInfo info = content("Hi [!--URL#0--][!--EMOTION#0--][!--IMG#0--]");

        // Plain text keeps the link's words and drops the emoticon and picture tags. trim()
        // removes any whitespace left around the words.
        assertEquals("Hi here", CircleDetailRichTextUtil.getPlainText(info).trim());
        String summary = CircleDetailRichTextUtil.getSummaryText(info);
        // The emoticon follows the link as a bsimg tag whose src is the emotion URL followed by
        // '#'. Only this prefix is pinned, so what comes after '#' is not checked.
        assertTrue(summary, summary.startsWith("Hi <a href=\"http://x.test/a?b=1&amp;c=2\">here</a><bsimg  src='http://emo.test/smile.png#"));
        // No raw tag is left in the summary, the IMG tag included.
        assertTrue(summary, !summary.contains("[!--"));
    }

    @Test
    public void aCommentBecomesOneRowListAcrossItsParagraphs() {
        // The Java "\\n" becomes \n in the JSON, which Gson decodes to a newline. That splits the
        // content into "one" and "   two[!--IMG#0--]".
        TaskComment comment = new Gson().fromJson(
                "{\"comment\":{\"ID\":\"c1\",\"content\":\"one\\n   two[!--IMG#0--]\"," + EXT + "}}", TaskComment.class);

        TaskCommentItem item = TopicDetailBuilder.buildTopicDetail(comment);

        // Rows from both paragraphs go into one sub-list: TEXT from the first paragraph, then TEXT
        // and IMG from the second.
        assertEquals("[TEXT, TEXT, IMG]", types(item.getSubList()).toString());
        // The leading spaces of the second paragraph are removed, leaving "two".
        assertEquals("two", item.getSubList().get(1).getText());
    }
}
