/*
 * Contract for closing a dialog with a numeric result code.
 */
package ru.garnetix.migration.common.core

interface BaseDialogView {
    fun closeDialog(code: Int)
}
