package com.quavivik.hsibusiness.oraleval.model

/**
 * Why scoring a recording failed.
 */
enum class OralError {
    Network, Device, Server, Unknown_word, Status_Error
}
