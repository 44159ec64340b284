package com.evrabex.ayy.model.request;

/** The holder of the city list request (CityResponseCallback); it has no parameters. */
public class CityRequest {
}
