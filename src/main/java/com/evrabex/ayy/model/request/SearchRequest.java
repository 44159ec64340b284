package com.evrabex.ayy.model.request;

/** The holder of a room query over a map area (ApiRequest). */
public class SearchRequest {
}
