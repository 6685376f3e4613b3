package ru.garnetix.model;

import java.util.HashMap;

/** Bookable days: "yyyy-MM-dd" to the number of free slots. */
public class CalendarModel extends HashMap<String, Integer> {
}
