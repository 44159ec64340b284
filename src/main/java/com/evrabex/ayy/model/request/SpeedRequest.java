package com.evrabex.ayy.model.request;

/** The holder of the user info call (SpeedCallback). */
public class SpeedRequest {
}
