package com.quavivik.content.exercise

/**
 * 习题相关帮助类
 */
object ExerciseHelper {
}
