package com.evrabex.ayy.model.request;

/** The holder of an avatar change call (UserInfoTask). */
public class UserInfoRequest {
}
