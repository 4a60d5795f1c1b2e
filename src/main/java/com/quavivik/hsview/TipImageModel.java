/*
 * Holds one overlay element to be drawn onto another bitmap: either a bitmap placed at a point, or
 * a rectangle or circle given by four edges, each with an optional click listener. The constructor
 * chosen sets the type and decides which fields are filled.
 */
package com.quavivik.hsview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Bitmap模片用来Draw到另外一个bitmap模型.
 *
 */
public class TipImageModel {

    /** 矩形或者是裁剪圈类型. */
    public enum Type {
        BITMAP, RECT, CIRCLE
    }

    public Bitmap bitmap;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public Type type;
    public View.OnClickListener clickListener;

    /**
     * Only left and top place the bitmap; right and bottom stay 0.
     */
    public TipImageModel(Bitmap bitmap, int left, int top, View.OnClickListener clickListener) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
        this.type = Type.BITMAP;
        this.clickListener = clickListener;
    }

    /**
     * No bitmap here; the four edges alone describe the rectangle.
     */
    public TipImageModel(int left, int top, int right, int bottom, View.OnClickListener clickListener) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.type = Type.RECT;
        this.clickListener = clickListener;
    }

    /**
     * 根据Rect生成矩形或圆形.
     * @param rect 矩形
     * @param type 类型
     * @param clickListener 点击监听
     */
    public TipImageModel(Rect rect, Type type, View.OnClickListener clickListener) {
        // The edges are copied as ints, so later changes to rect do not affect this model.
        this.left = rect.left;
        this.top = rect.top;
        this.right = rect.right;
        this.bottom = rect.bottom;
        this.type = type;
        this.clickListener = clickListener;
    }
}
