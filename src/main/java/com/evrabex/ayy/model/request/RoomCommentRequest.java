package com.evrabex.ayy.model.request;

/** Holder that picks PagedRequest's form for the reviews of one room. */
public class RoomCommentRequest {
}
