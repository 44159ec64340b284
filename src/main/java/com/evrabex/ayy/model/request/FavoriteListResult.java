package com.evrabex.ayy.model.request;

/** The holder of a favourite-list query (ApiRequest). */
public class FavoriteListResult {
}
