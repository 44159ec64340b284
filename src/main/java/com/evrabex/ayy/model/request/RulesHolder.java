package com.evrabex.ayy.model.request;

/** Holder handed to RulesRequest; the parameters are the request's own. */
public class RulesHolder {
}
