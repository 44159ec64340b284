package com.evrabex.ayy.model.request;

/** The holder of the home screen's recommendation call (RecommendCallback). */
public class RecommendRequest {
}
