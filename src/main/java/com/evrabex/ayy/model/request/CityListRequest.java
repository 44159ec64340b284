package com.evrabex.ayy.model.request;

/** The holder of a province's city list call (CityListTask). */
public class CityListRequest {
}
