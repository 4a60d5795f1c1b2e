/*
 * A swiper body model whose metadata holds a scale and a column count; the column count defaults
 * to 4.5 and the scale to 0.
 */
package com.quavivik.cshelf.data.model;

/**
 * Element Data Swiper Body 数据模型类
 */
public class ElementSwiperBodyModel extends BaseModel<ElementSwiperBodyModel.Metadata> {

    public static class Metadata extends BaseMetadata {

        private float scale;
        private float column = 4.5f;

        /**
         * Returns the stored float widened to a double, while setColumn still takes a float.
         */
        public double getColumn() {
            return column;
        }

        public void setColumn(float column) {
            this.column = column;
        }

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }
}
