package com.evrabex.ayy.data.request;

import com.evrabex.ayy.model.request.FavoriteListRequestParams;

/** The holder of the push-token sign-off sent from the order form (TokenRequest). */
public class TokenParser extends FavoriteListRequestParams {
}
