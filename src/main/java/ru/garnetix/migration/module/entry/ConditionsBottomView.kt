/*
 * Empty marker interfaces for a conditions bottom view and its view model.
 */
package ru.garnetix.migration.module.entry

interface ConditionsBottomView

interface ConditionsBottomVMInterface
