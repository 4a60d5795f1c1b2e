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
 * @param ifTrue 为真时的值
 * @param ifFalse 为假时的值
 */
fun <T> select(isTrue: Boolean, ifTrue: () -> T, ifFalse: () -> T) =
        if (isTrue) ifTrue() else ifFalse()

fun <T> select(isTrue: Boolean, ifTrue: T, ifFalse: T) =
        if (isTrue) ifTrue else ifFalse

/** The same choice, in the extension form some callers use: `cond.select(a, b)`. */
@JvmName("selectWith")
fun <T> Boolean.select(ifTrue: T, ifFalse: T) =
        if (this) ifTrue else ifFalse
