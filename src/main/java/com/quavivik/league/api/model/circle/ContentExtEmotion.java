package com.quavivik.league.api.model.circle;

/**
 * 表情标签，拥有与图片标签一样的结构
 *
 */
public class ContentExtEmotion extends ContentExtImage {
}
