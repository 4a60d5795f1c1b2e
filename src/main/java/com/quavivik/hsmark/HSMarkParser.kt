/*
 * Turns an hs-mark markup string into a flat list of HSTagNode models. HtmlCleaner builds the
 * tree, parseTagNodes dispatches each element inside body by tag name, and unrecognized tags
 * become HSUnsupportedNode. The text reader rebuilds inner markup as a string, while the media
 * readers pull attributes through lenient number parsers that fall back to zero.
 */
package com.quavivik.hsmark

import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSImage
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hsmark.model.HSText
import com.quavivik.hsmark.model.HSUnsupportedNode
import com.quavivik.hsmark.model.HSVideo
import org.htmlcleaner.ContentNode
import org.htmlcleaner.HtmlCleaner
import org.htmlcleaner.TagNode

object HSMarkParser {
    var ns: String? = ""

    val HSMARK = "hs-mark"
    val HSTEXT = "hs-text"
    val HSAUDIO = "hs-audio"
    val HSIMAGE = "hs-image"
    val HSVIDEO = "hs-video"

    /**
     * The result follows the document order of body's child elements; bare text directly under
     * body is dropped because only childTags are read.
     */
    fun parse(inputString: String): List<HSTagNode> {
        val cleaner = HtmlCleaner()
        val tagNode = cleaner.clean(inputString)

        return parseTagNodes(tagNode)
    }


    private fun parseTagNodes(tagNode: TagNode): List<HSTagNode> {
        val list = ArrayList<HSTagNode>()

        // Only elements inside a root-level body are kept; any other root child, such as head, is
        // ignored.
        val nodeList = tagNode.childTags
        val children = ArrayList<TagNode>()
        for (node in nodeList) {
            if (node.name == "body") {
                children.addAll(node.childTags)
            }
        }

        for (node in children) {
            val type = node.name
            val hsTagNode: HSTagNode = when (type) {
                HSTEXT -> readHSText(node)
                HSAUDIO -> readHSAudio(node)
                HSIMAGE -> readHSImage(node)
                HSVIDEO -> readHSVideo(node)
                else -> {
                    HSUnsupportedNode(node.name)
                }
            }

            list.add(hsTagNode)
        }

        return list
    }

    private fun readHSText(node: TagNode): HSTagNode {
        val text = readText(node)
        return HSText(text)
    }

    /**
     * Recursively rebuilds a node's inner markup: text is appended as is and each nested tag is
     * re-emitted with its attributes, so "Hi <b>yo</b>" inside an hs-text yields exactly that
     * string.
     */
    private fun readText(node: TagNode): String {
        val text = StringBuilder()
        val nodeList = node.allChildren
        for (child in nodeList) {
            if (child is ContentNode) {
                text.append(child.content)
            } else if (child is TagNode) {
                text.append("<" + child.name + parseAttributes(child) + ">" + readText(child) + "</" + child.name + ">")
            }
        }

        return text.toString()
    }

    /**
     * Returns an empty string when there are no attributes, otherwise a leading space plus
     * space-joined key="value" pairs in the map's iteration order, e.g. src a.png and width 5 give
     * ' src="a.png" width="5"'.
     */
    private fun parseAttributes(node: TagNode): String {
        var mozi = ""
        val attributes = node.attributes
        if (attributes.size > 0) {
            mozi += " "
            val pairs = attributes.entries
            val attrStrings = ArrayList<String>(pairs.size)
            for ((key, value) in pairs) {
                attrStrings.add(key + "=\"" + value + "\"")
            }
            // The size check above guarantees at least one element, which reduce requires.
            mozi += attrStrings.reduce { acc, it -> acc + " " + it }
        }

        return mozi
    }

    private fun readHSImage(node: TagNode): HSTagNode {
        return HSImage(
                node.getAttributeByName("name"),
                node.getAttributeByName("src"),
                parseIntValue(node.getAttributeByName("width")),
                parseIntValue(node.getAttributeByName("height")))
    }

    private fun readHSAudio(node: TagNode): HSTagNode {
        return HSAudio(node.getAttributeByName("name"),
                node.getAttributeByName("src"),
                (parseFloatValue(node.getAttributeByName("duration")) * 1000).toInt())
    }

    private fun readHSVideo(node: TagNode): HSTagNode {
        return HSVideo(node.getAttributeByName("thumb"),
                node.getAttributeByName("src"),
                (parseFloatValue(node.getAttributeByName("duration")) * 1000).toInt(),
                parseIntValue(node.getAttributeByName("width")),
                parseIntValue(node.getAttributeByName("height")))
    }

    /**
     * Any parse failure, such as "abc" or "12.5", prints the stack trace and yields 0 instead of
     * propagating.
     */
    private fun parseIntValue(realValue: String): Int {
        var intValue = 0
        try {
            intValue = Integer.parseInt(realValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return intValue
    }

    /**
     * Uses the same fallback as parseIntValue, returning 0f when the text is not a valid float.
     */
    private fun parseFloatValue(realValue: String): Float {
        var intValue = 0f
        try {
            intValue = java.lang.Float.parseFloat(realValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return intValue
    }
}
