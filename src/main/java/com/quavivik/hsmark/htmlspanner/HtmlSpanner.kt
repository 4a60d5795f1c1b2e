/*
 * Parses the HTML with HtmlCleaner and walks the tree depth-first, appending text to one
 * SpannableStringBuilder. After a tag's children are appended, the tag's spans are laid over
 * exactly the range those children produced. Span choices come from the tag name and from its
 * inline style attribute. fromHtml finally strips the newlines that block tags leave at either
 * end.
 */
package com.quavivik.hsmark.htmlspanner

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import org.htmlcleaner.ContentNode
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.TagNode

/**
 * Turns a piece of HTML (question bodies, solutions, slide text) into styled text for a TextView.
 * Block tags start new lines, inline tags become spans; sizes given in px are scaled by the
 * screen density set with setDensity.
 */
class HtmlSpanner {

    /**
     * The default of 1 leaves px font sizes unscaled until setDensity is called. Only fontSize
     * reads it.
     */
    private var density = 1f

    fun setDensity(density: Float) {
        this.density = density
    }

    fun fromHtml(html: String?): Spannable {
        val builder = SpannableStringBuilder()
        // A null input gives an empty Spannable, not null.
        if (html == null) return builder
        val root = HtmlCleaner().clean(html)
        handleChildren(root, builder)
        // Block tags leave line breaks at the ends; the text itself keeps only its inner ones.
        while (builder.isNotEmpty() && builder[builder.length - 1] == '\n') {
            builder.delete(builder.length - 1, builder.length)
        }
        // Leading newlines can come only from a br or an empty p or h tag at the start, because
        // ensureNewLine adds nothing to an empty builder.
        while (builder.isNotEmpty() && builder[0] == '\n') {
            builder.delete(0, 1)
        }
        return builder
    }

    fun toSpanned(html: String?): Spannable = fromHtml(html)

    private fun handleChildren(node: TagNode, builder: SpannableStringBuilder) {
        // Children that are neither text nor tags, such as comments, match no branch and are
        // dropped.
        for (child in node.allChildren) {
            when (child) {
                is ContentNode -> appendText(child.content, builder)
                is TagNode -> handleTag(child, builder)
            }
        }
    }

    /** HTML collapses runs of white space into one space. */
    private fun appendText(raw: String, builder: SpannableStringBuilder) {
        // Unescaping runs before collapsing, and Java's \s does not match U+00A0, so a run such as
        // "&nbsp;&nbsp;" keeps both non-breaking spaces.
        val text = unescape(raw).replace(Regex("\\s+"), " ")
        if (text.isEmpty()) return
        // Dropping the leading space after a space or newline gives "a <b> b</b>" as "a b", not "a
        // b".
        val atLineStart = builder.isEmpty() || builder[builder.length - 1] == '\n' || builder[builder.length - 1] == ' '
        builder.append(if (atLineStart) text.trimStart() else text)
    }

    private fun unescape(text: String): String {
        // &amp; is replaced last, so "&amp;lt;" ends as the literal text "&lt;" and not as "<".
        return text.replace("&nbsp;", "\u00a0").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
    }

    private fun handleTag(tag: TagNode, builder: SpannableStringBuilder) {
        val name = tag.name.lowercase()
        // These tags are skipped along with everything inside them.
        if (name == "head" || name == "script" || name == "style") return
        if (name == "br") {
            builder.append('\n')
            return
        }
        val block = name in BLOCK_TAGS
        if (block) ensureNewLine(builder)
        // start is taken after the leading newline, so the tag's spans cover only its own text.
        val start = builder.length
        handleChildren(tag, builder)
        val end = builder.length
        if (end > start) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from widening the span, including
            // the closing newline added below.
            spansFor(tag, name).forEach { builder.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        if (block) {
            ensureNewLine(builder)
            // "<p>a</p><p>b</p>" becomes "a\n\nb" after trimming, while two divs give "a\nb".
            if (name == "p" || name.matches(Regex("h[1-6]"))) builder.append('\n')
        }
    }

    private fun ensureNewLine(builder: SpannableStringBuilder) {
        // At most one newline is added, so nested blocks do not stack blank lines.
        if (builder.isNotEmpty() && builder[builder.length - 1] != '\n') {
            builder.append('\n')
        }
    }

    /**
     * Spans from the tag name come first, then any from its style attribute. All of them cover the
     * same range.
     */
    private fun spansFor(tag: TagNode, name: String): List<Any> {
        val spans = ArrayList<Any>()
        when (name) {
            "b", "strong" -> spans.add(StyleSpan(Typeface.BOLD))
            "i", "em", "cite", "dfn" -> spans.add(StyleSpan(Typeface.ITALIC))
            "u", "ins" -> spans.add(UnderlineSpan())
            "s", "strike", "del" -> spans.add(StrikethroughSpan())
            "sup" -> spans.add(SuperscriptSpan())
            "sub" -> spans.add(SubscriptSpan())
            "big" -> spans.add(RelativeSizeSpan(1.25f))
            "small" -> spans.add(RelativeSizeSpan(0.8f))
            "li" -> spans.add(BulletSpan())
            "a" -> tag.getAttributeByName("href")?.let { spans.add(URLSpan(it)) }
            "font" -> tag.getAttributeByName("color")?.let { parseColor(it) }?.let { spans.add(ForegroundColorSpan(it)) }
            else -> if (name.matches(Regex("h[1-6]"))) {
                spans.add(StyleSpan(Typeface.BOLD))
                // Subtracting the chars gives the level minus one: h1 maps to 1.5 and h3 to 1.3.
                spans.add(RelativeSizeSpan(HEADER_SIZES[name[1] - '1']))
            }
        }
        // The style attribute counts on any tag, including span and div, which get nothing from
        // their name.
        tag.getAttributeByName("style")?.let { spans.addAll(styleSpans(it)) }
        return spans
    }

    /** The inline style properties the app's HTML uses: color, font-weight, font-style, font-size. */
    private fun styleSpans(style: String): List<Any> {
        val spans = ArrayList<Any>()
        for (declaration in style.split(';')) {
            // limit = 2 keeps further colons inside the value. A piece without a colon, such as
            // the empty one after a trailing ';', is skipped.
            val parts = declaration.split(':', limit = 2)
            if (parts.size != 2) continue
            val key = parts[0].trim().lowercase()
            val value = parts[1].trim().lowercase()
            when (key) {
                "color" -> parseColor(value)?.let { spans.add(ForegroundColorSpan(it)) }
                "font-weight" -> if (value == "bold" || (value.toIntOrNull() ?: 0) >= 600) spans.add(StyleSpan(Typeface.BOLD))
                "font-style" -> if (value == "italic") spans.add(StyleSpan(Typeface.ITALIC))
                "text-decoration" -> if (value.contains("underline")) spans.add(UnderlineSpan())
                "font-size" -> fontSize(value)?.let { spans.add(it) }
            }
        }
        return spans
    }

    private fun fontSize(value: String): Any? {
        return when {
            // "14px" at density 2 gives AbsoluteSizeSpan(28), with the result truncated by toInt.
            value.endsWith("px") -> value.removeSuffix("px").trim().toFloatOrNull()?.let { AbsoluteSizeSpan((it * density).toInt()) }
            value.endsWith("em") -> value.removeSuffix("em").trim().toFloatOrNull()?.let { RelativeSizeSpan(it) }
            // "150%" gives RelativeSizeSpan(1.5). Units other than px, em and % add no span.
            value.endsWith("%") -> value.removeSuffix("%").trim().toFloatOrNull()?.let { RelativeSizeSpan(it / 100f) }
            else -> null
        }
    }

    private fun parseColor(value: String): Int? {
        val v = value.trim()
        // #rgb short form, which Color.parseColor does not read
        val expanded = if (v.length == 4 && v.startsWith("#")) "#" + v.substring(1).map { "$it$it" }.joinToString("") else v
        return try {
            Color.parseColor(expanded)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        /**
         * tr is a block tag and td is not, so the cells of one table row share a line.
         */
        private val BLOCK_TAGS = setOf("p", "div", "li", "ul", "ol", "blockquote", "h1", "h2", "h3", "h4", "h5", "h6", "tr", "table", "pre")
        /**
         * Indexed by heading level minus one, with h6 left at normal size.
         */
        private val HEADER_SIZES = floatArrayOf(1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f)
    }
}
