package com.quavivik.hsibusiness.account.phone

/**
 * Texts for the bind-phone dialog; an empty one keeps the dialog's own text. The fields are named
 * after the account values the callers pass in them.
 */
class BindPhoneDialogOption private constructor(builder: Builder) {

    val accountId: String? = builder.accountId
    val accountName: String? = builder.accountName
    val accountToken: String? = builder.accountToken
    val accountEmail: String? = builder.accountEmail

    class Builder {
        internal var accountId: String? = null
        internal var accountName: String? = null
        internal var accountToken: String? = null
        internal var accountEmail: String? = null

        fun accountId(value: String?) = apply { accountId = value }
        fun accountName(value: String?) = apply { accountName = value }
        fun accountToken(value: String?) = apply { accountToken = value }
        fun accountEmail(value: String?) = apply { accountEmail = value }

        fun build() = BindPhoneDialogOption(this)
    }
}
