package com.evrabex.ayy.bean.request;

/** The holder of a subject call (SpecialRequest). */
public class SpecialRequestParams {
}
