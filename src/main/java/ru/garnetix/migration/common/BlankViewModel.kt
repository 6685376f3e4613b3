/*
 * View model with nothing beyond BaseViewModel, for screens that need no logic of their own.
 */
package ru.garnetix.migration.common

import ru.garnetix.migration.common.core.BaseViewModel

class BlankViewModel : BaseViewModel<Any>()
