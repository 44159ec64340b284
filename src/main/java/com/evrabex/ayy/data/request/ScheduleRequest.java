package com.evrabex.ayy.data.request;

import android.content.Context;

import com.evrabex.ayy.data.HttpRequest;
import com.evrabex.ayy.data.Schedule;
import com.evrabex.ayy.model.DayPrice;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * The prices and free rooms of a room for each day from check-in to check-out, the check-out day
 * last (113 with a Schedule, else -113).
 */
public class ScheduleRequest extends HttpRequest {

	public ScheduleRequest(Context context, ScheduleParser holder, String roomId, String startDate,
			String endDate) {
		super(context, 113, -113);
		param("roomId", roomId);
		param("startDate", startDate);
		param("endDate", endDate);
	}

	@Override
	protected Object parse(JsonElement data) {
		Schedule schedule = gson.fromJson(data, Schedule.class);
		if (schedule == null) {
			schedule = new Schedule();
		}
		if (schedule.dayList == null) {
			schedule.dayList = new ArrayList<DayPrice>();
		}
		return schedule;
	}
}
