package com.evrabex.ayy.model.request;

/** The holder of a room's day-price query (RoomPriceRequest). */
public class RoomDetailRequest {
}
