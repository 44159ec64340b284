package com.evrabex.ayy.model.request;

/** Holder handed to FavoriteCheckRequest; the parameters are the request's own. */
public class FavoriteCheckParams {
}
