package com.evrabex.ayy.data;

import com.evrabex.ayy.model.DayPrice;

import java.util.ArrayList;
import java.util.List;

/** A room's days from check-in to check-out (the check-out day last), each with its price and free rooms. */
public class Schedule {

	public List<DayPrice> dayList = new ArrayList<DayPrice>();
}
