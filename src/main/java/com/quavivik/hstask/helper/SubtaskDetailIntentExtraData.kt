/*
 * An immutable holder for a group id, a section id and a SubtaskIntentSource, filled by a mutable
 * Builder whose setters return the same instance so calls can be chained. The constructor copies
 * the builder's current values once, so later changes to the builder do not alter an object that
 * was already built.
 */
package com.quavivik.hstask.helper

class SubtaskDetailIntentExtraData(builder: Builder) {
    val groupId: String
    val sectionId: String

    val mSubtaskIntentSource: SubtaskIntentSource

    init {
        groupId = builder.getGroupId()
        sectionId = builder.getSectionId()
        mSubtaskIntentSource = builder.getIntentSource()
    }

    class Builder {
        private var groupId: String = ""
        private var sectionId: String = ""
        /**
         * Unset fields keep these defaults, empty strings and SubtaskIntentSource.UNKNOWN, which
         * is exactly what createSimple returns.
         */
        private var mSubtaskIntentSource: SubtaskIntentSource = SubtaskIntentSource.UNKNOWN

        fun setGroupId(groupId: String): Builder {
            this.groupId = groupId
            return this
        }

        fun setSectionId(sectionId: String): Builder {
            this.sectionId = sectionId
            return this
        }

        fun setIntentSource(subtaskIntentSource: SubtaskIntentSource): Builder {
            mSubtaskIntentSource = subtaskIntentSource
            return this
        }

        /**
         * Each call creates a new instance from the values set so far, so one builder can produce
         * several objects.
         */
        fun build(): SubtaskDetailIntentExtraData {
            return SubtaskDetailIntentExtraData(this)
        }

        fun getGroupId(): String {
            return groupId
        }

        fun getSectionId(): String {
            return sectionId
        }

        fun getIntentSource(): SubtaskIntentSource {
            return mSubtaskIntentSource
        }
    }

    companion object {
        fun createSimple(): SubtaskDetailIntentExtraData {
            return Builder().build()
        }

        fun getBuilder(): Builder {
            return Builder()
        }
    }
}
