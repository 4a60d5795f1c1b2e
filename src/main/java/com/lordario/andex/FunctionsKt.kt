package com.lordario.andex

/**
 * 判空
 *
 * vararg 可变参数
 */
inline fun guard(vararg params: Any?): Boolean? {
    // Returns null rather than false on any null argument, so the result pairs with ?: orElse.
    params.forEach { if (it == null) return null }
    return true
}

/**
 * 空调用处理
 */
inline fun <R> orElse(block: () -> R) = block()

/**
 * 类似三目运算
 *
 * @param isTrue 判断布尔值
 * @param param1 v1
 * @param param2 v2
 */
fun <T> select(isTrue: Boolean, param1: () -> T, param2: () -> T) =
        if (isTrue) param1() else param2()

fun <T> select(isTrue: Boolean, param1: T, param2: T) =
        if (isTrue) param1 else param2

/** The same choice, in the extension form some callers use: `cond.select(a, b)`. */
@JvmName("selectWith")
fun <T> Boolean.select(param1: T, param2: T) =
        if (this) param1 else param2
