package com.evrabex.ayy.model.request;

/** The holder of a linked-platforms call (GetBindStatusRequest). */
public class BindStatusResponse {
}
