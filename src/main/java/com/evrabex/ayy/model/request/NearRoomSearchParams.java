package com.evrabex.ayy.model.request;

/** The holder of a filtered room-list query (ApiRequest). */
public class NearRoomSearchParams {
}
