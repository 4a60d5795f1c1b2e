/*
 * Turns comment content containing markers of the form [!--TYPE#n--] into display output,
 * resolving each marker against the lists in the content's extension. getRichTextItems yields an
 * ordered list of text, image, audio and reply items, while getPlainText, getStrippedContent and
 * getSummaryText yield single strings that keep or drop different markers. Reply markers are first
 * rewritten to a bare [!--REPLY--], then the text is cut at reply, image and audio markers. Each
 * remaining text piece passes through toHtml, which expands URL, image and emotion markers into
 * HTML and newlines into br tags.
 */
package com.quavivik.hstaskcomment.richtext;

import android.text.Html;
import android.text.TextUtils;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hstaskcomment.api.model.ContentExtEmotion;
import com.quavivik.hstaskcomment.api.model.ContentExtImage;
import com.quavivik.hstaskcomment.api.model.ContentExtReply;
import com.quavivik.hstaskcomment.api.model.ContentExtUrl;
import com.quavivik.hstaskcomment.api.model.RichContentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel.RICH_TYPE;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleDetailRichTextUtil {
    private static final String TAG = "CircleDetailRichTextUtil";
    /**
     * Matches any marker containing '#', such as "[!--IMG#3--]" or "[!--URL#--]". The bare
     * "[!--REPLY--]" has no '#' and is not matched, so callers strip it separately.
     */
    private static final String TAG_PATTERN = "\\[!--(\\w+)#\\d*--\\]";
    private static final String IMG_PATTERN = "\\[!--IMG#\\d*--\\]";
    private static final String AUDIO_PATTERN = "\\[!--AUDIO#\\d*--\\]";
    private static final String EMOTION_PATTERN = "\\[!--EMOTION#\\d*--\\]";
    private static final String URL_PATTERN = "\\[!--URL#\\d*--\\]";
    private static final String REPLY_PATTERN = "\\[!--REPLY#\\d*--\\]";
    /**
     * Also used as a replacement string in replaceReplies, where its backslashes escape the
     * brackets and yield the literal "[!--REPLY--]".
     */
    private static final String EMPTY_REPLY_PATTERN = "\\[!--REPLY--\\]";
    /**
     * Matches a newline followed by any whitespace, repeated, so a blank line with spaces between
     * paragraphs counts as one separator.
     */
    private static final String NEWLINE_PATTERN = "((\\n)(\\s)*)+";
    private static final String WHITESPACE_PATTERN = "(\\s)+";

    public static List<RichTextItemModel> getRichTextItems(RichContentInfo content) {
        return getRichTextItems(content, false);
    }


    /**
     * Returns an empty list when content or its extension is null. Otherwise each piece left after
     * the three splits becomes at most one item, in text order.
     */
    public static List<RichTextItemModel> getRichTextItems(RichContentInfo content, final boolean isExplain) {
        List<RichTextItemModel> items = new ArrayList<RichTextItemModel>();
        if (content != null && content.getContentExt() != null) {
            String contentStr = replaceReplies(content.getContent(), isExplain, content);
            List<String> leftRightList = new ArrayList<String>();
            // Example: "hi[!--IMG#0--]there" becomes "hi", "[!--IMG#0--]" and "there" after the
            // image split.
            List<String> afterReplaceList = splitByPattern(contentStr, EMPTY_REPLY_PATTERN);
            List<String> afterImagelist = splitAllBy(afterReplaceList, IMG_PATTERN);
            List<String> afterAudioList = splitAllBy(afterImagelist, AUDIO_PATTERN);
            for (String s : afterAudioList) {
                RichTextItemModel item = new RichTextItemModel();
                if (s.matches(IMG_PATTERN)) {
                    // The number in the marker is used as a list position rather than matched
                    // against ref. A marker with no number gives -1, and a number outside the list
                    // drops the marker.
                    int index = parseIndex(s);
                    if (index < 0 || CollectionUtils.isEmpty(content.getContentExt().getImages()) || index >= content.getContentExt().getImages().size()) {
                        continue;
                    }
                    item.setType(RICH_TYPE.IMG);
                    item.setImage(content.getContentExt().getImages().get(index));
                } else if (s.matches(AUDIO_PATTERN)) {
                    int index = parseIndex(s);
                    if (index < 0 || CollectionUtils.isEmpty(content.getContentExt().getAudios()) || index >= content.getContentExt().getAudios().size()) {
                        continue;
                    }
                    item.setType(RICH_TYPE.AUDIO);
                    item.setAudio(content.getContentExt().getAudios().get(index));
                } else {
                    // The reply item carries no text. With isExplain, the quoted text follows the
                    // marker and so arrives as the next text piece.
                    if (s.matches(EMPTY_REPLY_PATTERN)) {
                        //如果存在两个连续的回复,则忽略第二个
                        if (items.size() > 0 && items.get(items.size() - 1).getType() == RICH_TYPE.REPLY) {
                            continue;
                        }
                        item.setType(RICH_TYPE.REPLY);
                    } else {
                        item.setType(RICH_TYPE.TEXT);

                        String text = toHtml(s, content);
                        Matcher matcher = Pattern.compile(WHITESPACE_PATTERN).matcher(text);
                        // matches() needs the whole string to be whitespace, so any visible
                        // character keeps the piece.
                        if (matcher.matches() || TextUtils.isEmpty(text)) {
                            //如果是空格，或者是空,则忽略
                            continue;
                        }
                        item.setText(text);
                    }
                }
                items.add(item);
            }
        }
        return items;
    }

    public static String getPlainText(RichContentInfo content) {
        return getPlainText(content, false);
    }

    /**
     * Reply markers are rewritten only when isExplain; otherwise removeTags drops them together
     * with image, audio and emotion markers. URL markers become anchors first, so that
     * Html.fromHtml reduces them to their label and decodes entities.
     */
    public static String getPlainText(RichContentInfo content, final boolean isExplain) {
        String text = content.getContent();
        if (isExplain) {
            text = replaceReplies(text, isExplain, content);
        }
        text = replaceUrls(text, content);
        text = removeTags(text);
        // Needed because TAG_PATTERN requires '#' and so leaves the bare reply marker produced by
        // replaceReplies.
        Matcher matcher = Pattern.compile(EMPTY_REPLY_PATTERN).matcher(text);
        text = matcher.find() ? matcher.replaceAll("") : text;
        return Html.fromHtml(text).toString();
    }

    /**
     * 返回strip标签后的文本内容
     *
     * @param content
     * @return
     */
    public static String getStrippedContent(RichContentInfo content) {
        // Emotions become bsimg tags, while URL markers are removed without leaving their label.
        String text = content.getContent();
        text = replaceEmotions(text, content);
        // 去除其它标签
        text = removeTags(text);
        return text;
    }

    /**
     * 返回用来预览的文本
     *
     * @param content
     * @return
     */
    public static String getSummaryText(RichContentInfo content) {
        String text = content.getContent();
        // Differs from getStrippedContent only in turning URL markers into anchors before tags are
        // removed.
        text = replaceUrls(text, content);
        text = replaceEmotions(text, content);
        // 去除其它标签
        text = removeTags(text);
        return text;
    }

    /**
     * 按\n或者\n+多个空格拆分段落
     *
     * @param content
     * @return
     */
    public static List<String> splitParagraphs(String content) {
        // String.split drops trailing empty pieces but keeps a leading one, so "a\n \nb\n" gives
        // ["a","b"] and "\nb" gives ["","b"]. The list is fixed-size.
        return Arrays.asList(content.split(NEWLINE_PATTERN));
    }


    /**
     * 把所有的[!--REPLY#n--]替换为[!--REPLY--]，需要时附上回复对象的内容
     *
     * @param content
     * @return
     */
    private static String replaceReplies(String content, final boolean isExplain, RichContentInfo allContent) {
        String str = content;
        try {

            Pattern pattern = Pattern.compile(REPLY_PATTERN);
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {

                ContentExtReply replyContent = findReply(matcher.group(), allContent);
                // Each pass replaces only the first marker and rescans the new string;
                // quoteReplacement keeps '$' and '\' in the quoted text literal. With isExplain,
                // "[!--REPLY#0--]ok" whose reply text is "hi" becomes "[!--REPLY--]hiok".
                str = matcher.replaceFirst(EMPTY_REPLY_PATTERN + Matcher.quoteReplacement(isExplain ? String.valueOf(replyContent.getText()) : ""));
                matcher = pattern.matcher(str);
            }
        } catch (Exception e) {
            // Any exception ends the loop, and the string is returned as rewritten so far.
            e.printStackTrace();
        }
        return str;
    }

    private static List<String> splitAllBy(List<String> strings, String pattern) {
        List<String> all = new ArrayList<String>();
        for (String s : strings) {
            all.addAll(splitByPattern(s, pattern));
        }
        return all;
    }


    /**
     * 从字符串里,中找出所有的满足正则表达式的字符串,返回字符串列表
     *
     * @param content
     * @param patternStr
     * @return
     */
    private static List<String> splitByPattern(String content, String patternStr) {
        // Keeps each match as its own entry and drops empty text between matches.
        // "[!--IMG#0--][!--IMG#1--]x" gives the two markers and "x", and empty input gives an
        // empty list.
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        List<String> fragements = new ArrayList<String>();
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String before = content.substring(0, start);
            if (!TextUtils.isEmpty(before)) {
                fragements.add(before);
            }
            String matched = matcher.group();
            fragements.add(matched);
            content = content.substring(end, content.length());
            matcher = pattern.matcher(content);
        }

        if (!TextUtils.isEmpty(content)) {
            fragements.add(content);
        }
        return fragements;
    }

    /**
     * 把同一段落中html文本转换成html
     *
     * @param text
     * @param content
     * @return
     */
    private static String toHtml(String text, RichContentInfo content) {
        // URL markers must be expanded before removeTags, which would otherwise delete them.
        text = replaceUrls(text, content);

        Pattern pattern = Pattern.compile(IMG_PATTERN);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {//[!--IMG#0--]
            ContentExtImage image = findImage(matcher.group(), content);
            // src packs URL and size as "url#width:height", e.g. "a.png#800:600".
            String imgTag = "<img ' src='" + encodeAttribute(image.getImageUrl()) + "#" + image.getWidth() + ":" + image.getHeight() + "'\\>";
            int scrWidth = DensityUtils.getScreenSize(AppEnvironment.getInstance().getContext()).x / 2;
            // With a screen value of 1080 the limit is 540, so an 800-wide image is moved onto a
            // new line with a leading br.
            if (image.getWidth() > scrWidth) {
                imgTag = "<br>" + imgTag;
            }
            text = matcher.replaceFirst(imgTag);
            matcher = pattern.matcher(text);
        }

        // Emotions are expanded before removeTags for the same reason as URLs.
        text = removeTags(replaceEmotions(text, content));
        // A run of two or more newline groups becomes one "<br><br>", and text made only of such a
        // run is cleared. Single newlines become br below, so "a\n\nb\nc" gives "a<br><br>b<br>c".
        Matcher matcher2 = Pattern.compile("((\\n)(\\s)*){2,}").matcher(text);
        if (matcher2.matches()) {//如果只有换行符和空格符,则全部取消
            text = "";
        } else if (matcher2.find()) {
            text = matcher2.replaceAll("<br><br>");
        }
        text = text.replace("\n", "<br>");

        // Drops one leading br, such as one added before a wide image, so a piece does not open
        // with a blank line.
        return text.startsWith("<br>") ? text.substring(4) : text;
    }

    /**
     * 替换表情
     *
     * @param text
     * @param content
     * @return
     */
    private static String replaceEmotions(String text, RichContentInfo content) {
        Pattern pattern;
        pattern = Pattern.compile(EMOTION_PATTERN);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {//[!--EMOTION#0--]

            ContentExtEmotion emotion = findEmotion(matcher.group(), content);

            // Emotion sizes go through dp2px and so are treated as dp, while toHtml writes image
            // sizes as given.
            String imgTag = null != emotion ? "<bsimg  src='" + encodeAttribute(emotion.getImageUrl()) + "#" + DensityUtils.dp2px(AppEnvironment.getInstance().getContext(), emotion.getWidth()) + ":" + DensityUtils.dp2px(AppEnvironment.getInstance().getContext(), emotion.getHeight()) + "'\\>" : " ";
            text = matcher.replaceFirst(imgTag);
            matcher = pattern.matcher(text);
        }
        return text;
    }

    /**
     * 替换URL
     *
     * @param text
     * @param content
     * @return
     */
    private static String replaceUrls(String text, RichContentInfo content) {
        Pattern pattern = Pattern.compile(URL_PATTERN);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {//[!--URL#0--]
            ContentExtUrl url = findUrl(matcher.group(), content);
            String urlStr = null != url ? "<a href=\"" + encodeAttribute(url.getSrc()) + "\">" + encodeAttribute(url.getText()) + "</a>" : " ";
            // Without quoteReplacement, '$' or '\' in the link would be read as group references.
            text = matcher.replaceFirst(Matcher.quoteReplacement(urlStr));
            matcher = pattern.matcher(text);
        }
        return text;
    }

    private static String encodeAttribute(String value) {
        // Escapes HTML special characters via TextUtils.htmlEncode; null passes through unchanged.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private static String removeTags(String text) {
        Pattern pattern = Pattern.compile(TAG_PATTERN);
        Matcher matcher = pattern.matcher(text);
        // replaceAll resets the matcher and replaces every match; the find check only skips the
        // rebuild when there is none.
        text = matcher.find() ? matcher.replaceAll("") : text;
        return text;
    }

    private static String replaceUrlsWithText(String text, RichContentInfo content) {
        Pattern pattern = Pattern.compile(URL_PATTERN);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {//[!--URL#0--]
            ContentExtUrl url = findUrl(matcher.group(), content);
            String urlStr = url.getText();
            text = matcher.replaceFirst(urlStr);
            matcher = pattern.matcher(text);
        }
        return text;
    }

    /**
     * The find methods compare the whole marker with ref case-insensitively and return a new empty
     * object when nothing matches, so callers get blank fields rather than null.
     */
    private static ContentExtUrl findUrl(String refUrl, RichContentInfo content) {
        for (ContentExtUrl url : content.getContentExt().getUrls()) {
            if (refUrl.equalsIgnoreCase(url.getRefUrl())) {
                return url;
            }
        }
        return new ContentExtUrl();
    }

    private static ContentExtEmotion findEmotion(String refUrl, RichContentInfo content) {
        for (ContentExtEmotion emotion : content.getContentExt().getEmotions()) {
            if (refUrl.equalsIgnoreCase(emotion.getRefUrl())) {
                return emotion;
            }
        }
        return new ContentExtEmotion();
    }

    private static ContentExtReply findReply(String refUrl, RichContentInfo content) {
        // Only findReply returns an empty reply when the extension or reply list is missing.
        if (content.getContentExt() == null || content.getContentExt().getReplies() == null) {
            return new ContentExtReply();
        }
        for (ContentExtReply reply : content.getContentExt().getReplies()) {
            if (refUrl.equalsIgnoreCase(reply.getRefUrl())) {
                return reply;
            }
        }
        return new ContentExtReply();
    }

    private static ContentExtImage findImage(String refUrl, RichContentInfo content) {
        for (ContentExtImage image : content.getContentExt().getImages()) {
            if (refUrl.equalsIgnoreCase(image.getRefUrl())) {
                return image;
            }
        }
        return new ContentExtImage();
    }

    /**
     * Takes the first run of digits, so "[!--AUDIO#12--]" gives 12 and "[!--AUDIO#--]" gives -1. A
     * run beyond int range makes Integer.parseInt throw NumberFormatException, which is not caught
     * here.
     */
    private static int parseIndex(String text) {
        int index = -1;
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Pattern.compile("\\d+").matcher(text);
            if (matcher.find()) {
                index = Integer.parseInt(matcher.group());
            }
        }
        return index;
    }


}
