/*
 * Prepares the title, description, link and icon that the share flows put into a ShareModel.
 * Content loses its [!--word#n--] markers through RegexUtils, and title and content are then cut
 * to fit length caps. Links get a ch_source query parameter. The icon is copied once from a
 * drawable resource into a "share" folder under the storage directory, and later calls reuse that
 * file.
 */
package com.quavivik.share.convert;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huijang.hsshare.R;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class ShareContentUtils {

    private static final int MAX_TEXT_LENGTH = 100;
    private static final int MAX_TITLE_LENGTH = 140;

    /**
     * Three cases. A non-empty link that is not the app's own share URL and has no tag gets
     * ch_source appended through Uri.Builder. The app's own URL gets "/?ch_source=..." added as
     * plain text. Anything else, including null, empty or already tagged links, is stored
     * unchanged.
     */
    public static void setShareLink(ShareModel shareModel, String rawLink, Context context) {
        if (!TextUtils.isEmpty(rawLink) && !TextUtils.equals(rawLink, context.getString(R.string.share_quavivik_url)) &&
                !rawLink.contains("ch_source=fa_quavivik_platform")) {
            if (Uri.parse(rawLink) == null) {
                shareModel.link = rawLink;
            } else {
                Uri.Builder uriBuilder = Uri.parse(rawLink).buildUpon();
                uriBuilder.appendQueryParameter("ch_source", "fa_quavivik_platform");
                shareModel.link = uriBuilder.build().toString();
            }
        } else if (TextUtils.equals(rawLink, context.getString(R.string.share_quavivik_url))) {
            shareModel.link = rawLink + "/?ch_source=fa_quavivik_platform";
        } else {
            shareModel.link = rawLink;
        }
    }

    /**
     * 设置分享title和content：content去掉[!--xxx#n--]标记；title超过100字截断；
     * content与title总长超过140时截断content并在末尾加“……”
     */
    public static void setShareContent(ShareModel shareModel, String title, String content) {
        try {

            if (content != null) {
                content = RegexUtils.removeRegexMatches(content, "\\[!--(\\w+)#\\d*--\\]");
            }

            int textTrimmedLength = 0;
            // Only a title whose trimmed length is over 100 is cut. The cut keeps the first 100
            // raw characters, including any surrounding spaces.
            if (!TextUtils.isEmpty(title)) {
                textTrimmedLength = TextUtils.getTrimmedLength(title);
            }
            if (textTrimmedLength > MAX_TEXT_LENGTH) {
                title = title.substring(0, MAX_TEXT_LENGTH);
            }
            if (!TextUtils.isEmpty(content)) {
                // The budget counts content, title, the two-character ellipsis and one more. A
                // null title counts as the four characters of "null". Example: title 40 and
                // content 120 give realLength 163, a tail of 23 and lastIndex 96, so the content
                // becomes 96 characters plus the ellipsis.
                int realLength = (content + title + "……").length() + 1;
                if (realLength > MAX_TITLE_LENGTH) {
                    int textTailLength = realLength - MAX_TITLE_LENGTH;
                    int lastIndex = content.length() - textTailLength - 1;
                    // If the title alone fills the budget, lastIndex is clamped to 0 and the
                    // content becomes just the ellipsis.
                    if (lastIndex < 0) {
                        lastIndex = 0;
                    }
                    content = content.substring(0, lastIndex) + "……";
                }
            }
            shareModel.shareTitle = title;
            shareModel.description = content;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text of 140 or more characters is cut to its first 139. Shorter, empty or null text is
     * returned unchanged.
     */
    public static String truncateText(String text) {
        if (!TextUtils.isEmpty(text) && (text.length()) >= MAX_TITLE_LENGTH) {
            return text.substring(0, MAX_TITLE_LENGTH - 1);
        } else {
            return text;
        }
    }

    /**
     * 获取分享icon本地地址
     *
     * @param cx
     * @return
     */
    public static String getShareIconPath(Context cx) {
        String ret = "";
        InputStream inputStream = null;
        try {
            File file = StorageUtils.getStorageDir(cx);
            File shareFile = new File(file, "share");
            if (!shareFile.exists()) {
                shareFile.mkdir();
            }

            File icon = new File(shareFile, "icon.png");
            // The copy runs only when icon.png does not exist yet, so an existing file is never
            // refreshed from the resource. If any step throws, the method returns "".
            if (!icon.exists()) {
                int[] filetIDs = {
                        R.drawable.share_icon_launcher
                };
                int iconId = filetIDs[0];
                inputStream = cx.getResources().openRawResource(iconId);
                FileUtils.copyInputStreamToFile(inputStream, icon);
            }
            ret = icon.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}
