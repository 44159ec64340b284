package com.evrabex.ayy.model.request;

/** The holder of a profile update call (UpdateProfileTask). */
public class UpdateProfileRequest {
}
