/*
 * Turns a circle post's RichContentInfo into display items or into HTML or plain strings. Its
 * content string carries bracket markers such as [!--IMG#1--], alongside lists of images, audios,
 * emotions, URLs and replies. parseItems rewrites numbered reply markers, splits the content
 * around reply, image and audio markers, and renders each text piece through toImageHtml. The
 * public string methods apply the same replace and strip steps to the whole content. Markers are
 * resolved by case-insensitive match against RefUrl, except image and audio items in parseItems,
 * which use the tag's number as a list index.
 */
package com.quavivik.league.utils;

import com.quavivik.hsutils.DensityUtils;
import android.text.Html;
import android.text.TextUtils;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.circle.ContentExtAudio;
import com.quavivik.league.api.model.circle.ContentExtEmotion;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.api.model.circle.ContentExtReply;
import com.quavivik.league.api.model.circle.ContentExtUrl;
import com.quavivik.league.api.model.circle.RichContentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 圈子详情/预览 帖子HTML文字展示 解析工具
 */
public class CircleRichTextParser {

    private static final String TAG = "CircleDetailRichTextUtil";

    // == 表情, URL, 回复标记正则表达式
    // 在RichContentInfo里属性称为 RefUrl, 形如 [!--URL#1--]
    private static final String TAG_REGEX = "\\[!--(\\w+)#\\d*--\\]";
    // 内容标记正则表达式
    private static final String IMG_TAG_REGEX = "\\[!--IMG#\\d*--\\]";
    private static final String AUDIO_TAG_REGEX = "\\[!--AUDIO#\\d*--\\]";
    private static final String EMOTION_TAG_REGEX = "\\[!--EMOTION#\\d*--\\]";
    private static final String URL_TAG_REGEX = "\\[!--URL#\\d*--\\]";
    private static final String REPLY_TAG_REGEX = "\\[!--REPLY#\\d*--\\]";
    /**
     * The bare reply marker written by replaceReplyTags; parseItems turns each occurrence into a
     * REPLY item.
     */
    private static final String REPLY_EMPTY_TAG_REGEX = "\\[!--REPLY--\\]";

    /**
     * Splits on one or more newlines, each followed by any whitespace, so blank lines and
     * indentation between paragraphs disappear.
     */
    private static final String NEWLINE_REGEX = "((\\n)(\\s)*)+";
    private static final String WHITESPACE_REGEX = "(\\s)+";

    /**
     * 将富文本解析为RichTextItemModel列表
     * <p/>
     * 不在内容中显示回复信息
     * <p/>
     * 也可以调用下面的重载方法, 指定是否要在内容中显示回复信息
     *
     * @param richContentInfo 圈子API返回的富文本信息
     * @return 拆解成简单类型的富文本项目
     */
    public static List<RichTextItemModel> parseItems(RichContentInfo richContentInfo) {
        return parseItems(richContentInfo, false);
    }

    /**
     * 将富文本解析为RichTextItemModel列表
     * <p/>
     *
     * @param richContentInfo 圈子API返回的富文本信息
     * @param showReply       是否处理&展示回复信息
     * @return 拆解成简单类型的富文本项目
     */
    public static List<RichTextItemModel> parseItems(RichContentInfo richContentInfo,
                                                     boolean showReply) {
        List<RichTextItemModel> resultList = new ArrayList<>();
        // A null info or a null extension block yields an empty list, not null.
        if (richContentInfo == null || richContentInfo.getContentExt() == null) {
            return resultList;
        }

        // Reply markers are rewritten first because the split below only looks for the bare
        // [!--REPLY--] form. With showReply set, the reply text follows that marker as ordinary
        // text.
        String contentHtml = replaceReplyTags(richContentInfo.getContent(), showReply,
                richContentInfo); // 先把回复替换了

        List<String> currentStrings = new ArrayList<>(); // 在处理URL, 表情之前就要先把图片、音频都分割出来
        // Each split re-splits the pieces of the previous one and keeps their order:
        // "a[!--IMG#0--]b" split by the image pattern gives "a", "[!--IMG#0--]", "b".
        currentStrings = splitByPattern(contentHtml, REPLY_EMPTY_TAG_REGEX);
        currentStrings = splitByPattern(currentStrings, IMG_TAG_REGEX);
        currentStrings = splitByPattern(currentStrings, AUDIO_TAG_REGEX);

        for (String s : currentStrings) { // 此时s为Html,可能含有Img、Audio、Reply标记, 也可能不含
            RichTextItemModel rich = new RichTextItemModel();
            // Every piece is either one exact marker or text holding no image, audio or bare reply
            // marker, so matches() on the whole piece decides its kind.
            if (s.matches(IMG_TAG_REGEX)) { // == 判断结果1 图片
                // A marker without digits such as [!--IMG#--] gives -1. That case, an index past
                // the list end, or an empty list all drop the marker without an item.
                int index = parseTagIndex(s);
                if (index < 0 || ListUtils.isEmpty(richContentInfo.getContentExt().getImages())
                        || index >= richContentInfo.getContentExt().getImages().size()) {
                    continue;
                } // if ListUtils.isEmpty
                rich.setType(RichTextItemModel.RICH_TYPE.IMG);
                rich.setImg(richContentInfo.getContentExt().getImages().get(index));
            } // if s.matches(IMG_TAG_REGEX)
            else if (s.matches(AUDIO_TAG_REGEX)) { // == 判断结果2 音频
                int index = parseTagIndex(s);
                if (index < 0 || ListUtils.isEmpty(richContentInfo.getContentExt().getAudios())
                        || index >= richContentInfo.getContentExt().getAudios().size()) {
                    continue;
                } // if ListUtils.isEmpty
                rich.setType(RichTextItemModel.RICH_TYPE.AUDIO);
                rich.setAudio(richContentInfo.getContentExt().getAudios().get(index));
            } // if s.matches(AUDIO_TAG_REGEX)
            else if (s.matches(REPLY_EMPTY_TAG_REGEX)) { // == 判断结果3 回复
                // A reply marker right after another reply item is dropped.
                if (resultList.size() > 0 && resultList.get(resultList.size() - 1).getType()
                        == RichTextItemModel.RICH_TYPE.REPLY) {
                    continue;
                }
                rich.setType(RichTextItemModel.RICH_TYPE.REPLY);
            } // if s.matches(REPLY_EMPTY_TAG_REGEX)
            else { // == 判断结果4-1 文字(可能有URL、表情标记或者仅文字)
                rich.setType(RichTextItemModel.RICH_TYPE.TEXT);
                // toImageHtml can return "" (for a piece that was a single newline) or " " (left
                // by an unresolved URL or emotion); both are discarded by the check below.
                final String resultImageHtml = toImageHtml(s, richContentInfo); // 最终封装好文字, URL, 表情标记的Html
                // 排除仅含空白或为空的文字
                if (Pattern.compile(WHITESPACE_REGEX).matcher(resultImageHtml).matches()
                        || TextUtils.isEmpty(resultImageHtml)) { // 空格
                    continue;
                }
                rich.setText(resultImageHtml);
            } // if else
            resultList.add(rich);
        } // for
        return resultList;
    }

    /**
     * 获取去除回复之后的富文本文字信息
     */
    public static String toPlainText(RichContentInfo richContentInfo) {
        return toPlainText(richContentInfo, false);
    }

    public static String toPlainText(RichContentInfo richContentInfo, boolean showReply) {
        // Unlike parseItems, this expects a non-null info with non-null content.
        String content = richContentInfo.getContent();
        // Without showReply, numbered reply markers keep their '#', so stripCustomTags removes
        // them whole and the reply text is dropped.
        if (showReply) {
            content = replaceReplyTags(content, showReply, richContentInfo); // 先把回复替换了
        }
        content = replaceUrlTags(content, richContentInfo); // 把URL标记转换为链接
        // TAG_REGEX needs a '#', so it removes numbered markers but not the bare [!--REPLY--]
        // written when showReply is set; the next step removes those.
        content = stripCustomTags(content); // 去除所有标记
        // 去除回复标记
        Pattern replyPattern = Pattern.compile(REPLY_EMPTY_TAG_REGEX);
        Matcher replyMatcher = replyPattern.matcher(content);
        if (replyMatcher.find()) {
            content = replyMatcher.replaceAll("");
        }
        // A link expanded above keeps only its text here; the href is lost.
        content = Html.fromHtml(content).toString(); // 转换为String,会丢失一些链接
        return content;
    }

    /**
     * 将文本内容的 emotion tag 替换成 bsimg tag
     */
    public static String toEmotionHtml(RichContentInfo richContentInfo) {
        String content = richContentInfo.getContent();
        content = replaceEmotionTags(content, richContentInfo);
        // URL markers are not expanded here, so they are removed along with image, audio and reply
        // markers.
        content = stripCustomTags(content); // 去除其他标记

        return content;
    }

    /**
     * 将文本内容的 url tag 替换成 a tag, 和表情 emotion tag 替换成 bsimg tag
     */
    public static String toLinkedHtml(RichContentInfo richContentInfo) {
        String content = richContentInfo.getContent();
        content = replaceUrlTags(content, richContentInfo);
        // URLs are expanded before emotions; stripCustomTags then removes every remaining numbered
        // marker, including images, audios and replies.
        content = replaceEmotionTags(content, richContentInfo);
        content = stripCustomTags(content); // 去除其他标记

        return content;
    }

    /**
     * 将帖子内容分段按行列出
     */
    public static List<String> splitLines(String t) {
        // "a\n\n  b\nc" gives [a, b, c]. String.split drops trailing empty strings but keeps a
        // leading one when t starts with a newline, and Arrays.asList gives a fixed-size list.
        return Arrays.asList(t.split(NEWLINE_REGEX));
    }

    /**
     * 将帖子内容里的回复标记 [!--REPLY#1--] 替换成 [!--REPLY--], 需要时在其后附上回复内容
     */
    private static String replaceReplyTags(String s, boolean showReply, RichContentInfo info) {
        try {
            Pattern replyPattern = Pattern.compile(REPLY_TAG_REGEX); // 例 [!--REPLY#17--]、全局
            Matcher replyMatcher = replyPattern.matcher(s);
            // The matcher is rebuilt after each replaceFirst because the string changed. The
            // rewritten [!--REPLY--] has no '#', so it is not matched again.
            while (replyMatcher.find()) {
                String replyTag = replyMatcher.group();
                ContentExtReply reply = findReply(replyTag, info);
                // findReply returns an empty reply, not null, when no RefUrl matches.
                String replyText = reply.getText();
                // In a replacement string a backslash makes the next character literal, so the
                // inserted marker reads [!--REPLY--]. quoteReplacement keeps $ and backslashes in
                // the reply text literal.
                s = replyMatcher.replaceFirst("\\[!--REPLY--\\]"
                        + (showReply ? Matcher.quoteReplacement(String.valueOf(replyText)) : "")); // [!--REPLY--]
                replyMatcher = replyPattern.matcher(s); // replyMatcher指向s
            } // while replyMatcher
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 用pattern将{@code strings}中的每一个字符串分别分割, 并按原顺序合并结果
     */
    private static List<String> splitByPattern(List<String> strings, String pattern) {
        List<String> resultList = new ArrayList<>();
        for (String s : strings) {
            resultList.addAll(splitByPattern(s, pattern));
        }
        return resultList;
    }

    /**
     * 给出一个含n个pattern的字符串, 用pattern将{@code s}分割成至多2n+1段(空段不保留), 匹配到的标记依然在原位置，相邻的子字符串之间用标记隔开
     */
    private static List<String> splitByPattern(String s, String pattern) {
        Pattern pt = Pattern.compile(pattern);
        Matcher matcher = pt.matcher(s);
        List<String> resultList = new ArrayList<>();

        // Each match cuts s down to the text after the marker, so markers become pieces of their
        // own. Empty text between adjacent markers is not kept: "[!--IMG#0--][!--IMG#1--]" yields
        // just the two markers.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String left = s.substring(0, start); // pattern左边
            if (!TextUtils.isEmpty(left)) {
                resultList.add(left);
            }
            resultList.add(matcher.group());
            s = s.substring(end, s.length()); // s指向pattern右边字符串
            matcher = pt.matcher(s); // matcher指向剩余字符串s
        }
        if (!TextUtils.isEmpty(s)) {
            resultList.add(s);
        }
        return resultList;
    }

    /**
     * 将 含有内容标签的文字变为图片链接tag, emotion链接tag, url链接Tag, 并去除其他自定义标签, 结果为Html显示用
     */
    private static String toImageHtml(String text, RichContentInfo richContentInfo) {

        String tagRegex = IMG_TAG_REGEX;
        Pattern imgPattern = Pattern.compile(tagRegex);

        String contentHtml = text;
        contentHtml = replaceUrlTags(contentHtml, richContentInfo); // 将URL标记 [!--URL#1--]
        // 替换成 <a href='url'>text</a>
        Matcher imgMatcher = imgPattern.matcher(contentHtml);
        // Each image marker here is looked up by RefUrl, not by its number.
        while (imgMatcher.find()) {
            String imgTag = imgMatcher.group();
            ContentExtImage image = findImage(imgTag, richContentInfo);
            // The image URL carries its size after '#': width 800 and height 600 give url#800:600.
            String imgCustomTag = "<img ' src='" + image.getImageUrl() + "#"
                    + image.getWidth() + ":" + image.getHeight() + "'\\>";
            // 如果图片宽超出屏幕一半, 那么换一行显示
            int screenWidth = DensityUtils.getScreenSize(AppEnvironment.getInstance()
                    .getContext()).x / 2;
            if (image.getWidth() > screenWidth) {
                imgCustomTag = "<br>" + imgCustomTag;
            }
            contentHtml = imgMatcher.replaceFirst(imgCustomTag);
            // Rebuilding the matcher after each replacement rescans the changed string from its
            // start.
            imgMatcher = imgPattern.matcher(contentHtml);
        }

        contentHtml = replaceEmotionTags(contentHtml, richContentInfo); // 将表情标记 [!--EMOTION#1--]
        // 替换成 <bsimg  src='url#w:h'>

        contentHtml = stripCustomTags(contentHtml); // 去除其他标记

        // Runs of two or more newlines, with whitespace allowed between them, become one paragraph
        // break. "a\n\n b\nc" turns into "a<br><br>b<br>c" after the single-newline step below.
        Pattern newlinesPattern = Pattern.compile("((\\n)(\\s)*){2,}");
        Matcher newlinesMatcher = newlinesPattern.matcher(contentHtml);
        if (newlinesMatcher.matches()) { // 如果都是换行和空格, 则去掉
            contentHtml = "";
        } else if (newlinesMatcher.find()) { // 替换换行
            contentHtml = newlinesMatcher.replaceAll("<br><br>");
        }
        contentHtml = contentHtml.replace("\n", "<br>"); // 替换换行
        // Removes only one leading <br> (4 characters). A piece that was just "\n" ends up as "".
        if (contentHtml.startsWith("<br>")) { // 如果第一个就有换行,删除换行
            contentHtml = contentHtml.substring(4);
        }
        return contentHtml;
    }

    /**
     * 将表情替换成图片
     */
    private static String replaceEmotionTags(String s, RichContentInfo richContentInfo) {
        Pattern urlPattern = Pattern.compile(EMOTION_TAG_REGEX);
        Matcher urlMatcher = urlPattern.matcher(s);
        while (urlMatcher.find()) {
            String tag = urlMatcher.group();
            ContentExtEmotion emotion = findEmotion(tag, richContentInfo);
            String urlTag = " "; // 不能为空
            if (emotion != null) {
                // 空格
                urlTag = "<bsimg " + " src='" + emotion.getImageUrl() + "#"
                        + DensityUtils.dpToPx(AppEnvironment.getInstance().getContext(),
                        emotion.getWidth()) + ":" + DensityUtils.dpToPx(AppEnvironment
                        .getInstance().getContext(), emotion.getHeight()) + "'\\>";
            }
            s = urlMatcher.replaceFirst(urlTag);
            urlMatcher = urlPattern.matcher(s);
        }
        return s;
    }

    /**
     * 将URL标记 [!--URL#1--] 替换成 <a href='url'>text</a>
     */
    private static String replaceUrlTags(String s, RichContentInfo richContentInfo) {
        Pattern urlPattern = Pattern.compile(URL_TAG_REGEX);
        Matcher urlMatcher = urlPattern.matcher(s);
        while (urlMatcher.find()) {
            String tag = urlMatcher.group();
            ContentExtUrl url = findUrl(tag, richContentInfo);
            String urlTag = " "; // 不能为空
            if (url != null) {
                // 空格
                urlTag = "<a href=\"" + url.getSrc() + "\">" + url.getText() + "</a>";
            }
            // quoteReplacement keeps $ and backslashes in the href and link text literal instead
            // of reading them as group references.
            s = urlMatcher.replaceFirst(Matcher.quoteReplacement(urlTag));
            urlMatcher = urlPattern.matcher(s); // matcher指向替换后的Html
        } // while urlMatcher
        return s;
    }

    /**
     * 去除其他标记
     */
    private static String stripCustomTags(String s) {
        // Removes every numbered marker of any kind still present; the bare [!--REPLY--] stays
        // because it has no '#'.
        Pattern tagPattern = Pattern.compile(TAG_REGEX);
        Matcher tagMatcher = tagPattern.matcher(s);
        if (tagMatcher.find()) {
            s = tagMatcher.replaceAll("");
        }
        return s;
    }

    /**
     * 将URL标记 [!--URL#1--] 替换文字text
     */
    private static String replaceUrlTagsWithText(String s, RichContentInfo richContentInfo) {
        String tagRegex = URL_TAG_REGEX;
        Pattern urlPattern = Pattern.compile(tagRegex);
        Matcher urlMatcher = urlPattern.matcher(s);
        while (urlMatcher.find()) {
            String tag = urlMatcher.group();
            ContentExtUrl url = findUrl(tag, richContentInfo);
            s = urlMatcher.replaceFirst(url.getText());
            urlMatcher = urlPattern.matcher(s);
        }
        return s;
    }

    // 根据url tag 找到对应的url info
    private static ContentExtUrl findUrl(String tag, RichContentInfo richContentInfo) {
        // The tag is compared with the whole RefUrl, ignoring case. No match returns a new empty
        // object, never null, so callers see default field values; the emotion, reply and image
        // lookups below follow the same rule.
        for (ContentExtUrl url : richContentInfo.getContentExt().getUrls()) {
            if (tag.equalsIgnoreCase(url.getRefUrl())) {
                return url;
            }
        }
        return new ContentExtUrl();
    }

    // 根据emotion tag 找到对应的emotion info
    private static ContentExtEmotion findEmotion(String tag,
                                                 RichContentInfo richContentInfo) {
        for (ContentExtEmotion url : richContentInfo.getContentExt().getEmotions()) {
            if (tag.equalsIgnoreCase(url.getRefUrl())) {
                return url;
            }
        }
        return new ContentExtEmotion();
    }

    // 根据reply tag 找到对应的reply info
    private static ContentExtReply findReply(String tag, RichContentInfo richContentInfo) {
        for (ContentExtReply reply : richContentInfo.getContentExt().getReplies()) {
            if (tag.equalsIgnoreCase(reply.getRefUrl())) {
                return reply;
            }
        }
        return new ContentExtReply();
    }

    // 根据image tag 找到对应的image info
    private static ContentExtImage findImage(String tag, RichContentInfo richContentInfo) {
        for (ContentExtImage image : richContentInfo.getContentExt().getImages()) {
            if (tag.equalsIgnoreCase(image.getRefUrl())) {
                return image;
            }
        }
        return new ContentExtImage();
    }

    /**
     * 解析标记中的序号, 例如 [!--IMG#17--], 返回17
     */
    private static int parseTagIndex(String tag) {
        // Takes the first run of digits: [!--IMG#17--] gives 17, and [!--IMG#--] gives -1.
        int index = -1;
        if (!TextUtils.isEmpty(tag)) {
            Pattern numPattern = Pattern.compile("\\d+");
            Matcher numMatcher = numPattern.matcher(tag);
            if (numMatcher.find()) {
                index = Integer.parseInt(numMatcher.group());
            }
        }
        return index;
    }

}
