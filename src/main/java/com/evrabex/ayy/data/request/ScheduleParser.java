package com.evrabex.ayy.data.request;

/** The holder of a room schedule query (ScheduleRequest). */
public class ScheduleParser {
}
