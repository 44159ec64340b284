package com.evrabex.ayy.model.request.visit;

/** The device of a room visit record: picks PhoneLoginRequest's visit-record form. */
public class DeviceRequest extends com.evrabex.ayy.model.request.DeviceRequest {
}
