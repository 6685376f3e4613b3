package ru.garnetix.listener.dashboard

/** Common type of the company page callbacks handed to the widget factory. */
interface DashboardEvent
