package com.evrabex.ayy.model.request;

/** Holder handed to RoomPageRequest; the parameters are the request's own. */
public class RoomListRequest {
}
