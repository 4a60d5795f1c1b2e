package com.quavivik.pushsdk.model;

/**
 * 对象转换器。
 */
public interface Converter<T, D> {

    /**
     * 将从{@code src}元素转换为{@code T}对象
     */
    T convert(D src);
}
