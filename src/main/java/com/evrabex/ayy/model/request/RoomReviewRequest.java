package com.evrabex.ayy.model.request;

/** Holder that picks PagedRequest's form for all reviews of one host's rooms. */
public class RoomReviewRequest {
}
