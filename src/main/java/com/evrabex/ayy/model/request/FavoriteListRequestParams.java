package com.evrabex.ayy.model.request;

/** The holder of a push-token sign-off call (FavoriteDeleteRequest). */
public class FavoriteListRequestParams {
}
