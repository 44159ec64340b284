package com.evrabex.ayy.model.request;

/** The holder of a favourite toggle (FavoriteUpdateRequest). */
public class FavoriteRequestParams {
}
