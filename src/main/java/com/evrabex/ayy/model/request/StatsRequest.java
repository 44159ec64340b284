package com.evrabex.ayy.model.request;

/** The holder of a statistics call (StatsCallback). */
public class StatsRequest {
}
