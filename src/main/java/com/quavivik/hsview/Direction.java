package com.quavivik.hsview;

/**
 * Which side of its anchor a popup opens on (PopupHelper).
 */
public enum Direction {
    UP, DOWN
}
