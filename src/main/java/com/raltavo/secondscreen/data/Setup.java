package com.raltavo.secondscreen.data;

import java.util.ArrayList;

/**
 * The app's setup: the competitions of the season and whether the radio sections show.
 */
public class Setup {
	private Integer mShowSectionRadios;
	private ArrayList<Competition> mCompetitions;

	public Integer getShowSectionRadios() {
		return mShowSectionRadios;
	}

	public void setShowSectionRadios(Integer showSectionRadios) {
		mShowSectionRadios = showSectionRadios;
	}

	public ArrayList<Competition> getCompetitions() {
		return mCompetitions;
	}

	public void setCompetitions(ArrayList<Competition> competitions) {
		mCompetitions = competitions;
	}
}
