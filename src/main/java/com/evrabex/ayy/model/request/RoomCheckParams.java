package com.evrabex.ayy.model.request;

/** Holder that picks FavoriteUpdateRequest's room-check form (is the room a favourite?). */
public class RoomCheckParams {
}
