package com.evrabex.ayy.model;

import java.util.ArrayList;
import java.util.List;

/** One page of the user's reviews (reply data {"appraiseList":[...]}), or all pages loaded so far. */
public class AppraiseData {

	public List<Appraisal> appraiseList = new ArrayList<Appraisal>();
}
