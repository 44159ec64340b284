package com.evrabex.ayy.model.request;

/** The holder of a password change call (AccountLoginRequest with code and new password). */
public class ChangePasswordResponse {
}
