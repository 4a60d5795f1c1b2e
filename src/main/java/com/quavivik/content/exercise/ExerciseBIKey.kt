/*
 * Holds two string constants in a companion object, for the test explanation page and the test
 * click.
 */
package com.quavivik.content.exercise

class ExerciseBIKey {
    companion object {
        // 测试练习解析页
        val TEST_EXPLANATION = "test_explanation"
        // 测试练习点击
        val TEST_CLICK = "test_click"
    }
}
