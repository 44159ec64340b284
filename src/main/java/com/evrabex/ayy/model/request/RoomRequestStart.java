package com.evrabex.ayy.model.request;

/** The holder of a keyword suggestion query (RoomRequestGeo). */
public class RoomRequestStart {
}
