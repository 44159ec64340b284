package com.evrabex.ayy.model.request;

/** The holder of a room-list query by coordinates (ApiRequest). */
public class NearRoomRequestParams {
}
