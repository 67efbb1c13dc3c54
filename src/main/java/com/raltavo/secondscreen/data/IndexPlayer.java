/*
 * Plain holder for one player's entry: identity, name parts, position, team, minutes and a set of
 * category values, each paired with a field ending in Pos. All numeric fields are boxed Long, so
 * any of them may be null, and unboxing a null into a long throws NullPointerException. Two
 * derived methods read the stored fields: isGoalkeeper tests generalPosition and getDisplayName
 * chooses between the known name and first plus last.
 */
package com.raltavo.secondscreen.data;

import com.raltavo.secondscreen.utils.StringUtils;

public class IndexPlayer {

	/**
	 * Long rather than long, so an absent value stays null instead of defaulting to 0.
	 */
	private Long id;
	private Long shirtNumber;
	/**
	 * first, last and known feed getDisplayName; known wins whenever it passes the emptiness check
	 * there.
	 */
	private String first;
	private String last;
	private String known;
	/**
	 * Kept as text; isGoalkeeper treats the string "1" as the goalkeeper position, so a numeric
	 * value must arrive already converted to a string.
	 */
	private String generalPosition;
	private Long detailedPosition;
	private Long positionSide;
	private String photo;
	private Long teamId;
	private String teamNameShort;
	private String teamNameAbr;
	private Long minutes;
	/**
	 * Each category value below is followed by a companion field with the Pos suffix; they have
	 * independent setters, so nothing keeps a pair in step.
	 */
	private Long indexPos;
	private Long categoryShots;
	private Long categoryShotsPos;
	private Long categoryAssists;
	private Long categoryAssistsPos;
	private Long categoryDefence;
	private Long categoryDefencePos;
	private Long categoryConstruction;
	private Long categoryConstructionPos;
	private Long categoryFitness;
	private Long categoryFitnessPos;
	private Long categoryQuality;
	private Long categoryQualityPos;
	private Long categoryNegative;
	private Long categoryNegativePos;
	private Long categoryResult;
	private Long categoryResultPos;
	/**
	 * points, teamPoints and gkEvents also carry Pos companions, stored as given with no
	 * computation in this class.
	 */
	private Long points;
	private Long teamPointsPos;
	private Long teamPoints;
	private Long gkEventsPos;
	private Long gkEvents;
	private Long playedGames;
	/**
	 * Stored alongside indexPos; no method in this class compares the two.
	 */
	private Long previousPos;

	public Long getPreviousPos() {
		return previousPos;
	}

	public void setPreviousPos(Long previousPos) {
		this.previousPos = previousPos;
	}

	public Long getPlayedGames() {
		return playedGames;
	}

	public void setPlayedGames(Long playedGames) {
		this.playedGames = playedGames;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getShirtNumber() {
		return shirtNumber;
	}

	public void setShirtNumber(Long shirtNumber) {
		this.shirtNumber = shirtNumber;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public String getKnown() {
		return known;
	}

	public void setKnown(String known) {
		this.known = known;
	}

	public String getGeneralPosition() {
		return generalPosition;
	}

	public void setGeneralPosition(String generalPosition) {
		this.generalPosition = generalPosition;
	}

	public Long getDetailedPosition() {
		return detailedPosition;
	}

	public void setDetailedPosition(Long detailedPosition) {
		this.detailedPosition = detailedPosition;
	}

	public Long getPositionSide() {
		return positionSide;
	}

	public void setPositionSide(Long positionSide) {
		this.positionSide = positionSide;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public String getTeamNameShort() {
		return teamNameShort;
	}

	public void setTeamNameShort(String teamNameShort) {
		this.teamNameShort = teamNameShort;
	}

	public String getTeamNameAbr() {
		return teamNameAbr;
	}

	public void setTeamNameAbr(String teamNameAbr) {
		this.teamNameAbr = teamNameAbr;
	}

	public Long getMinutes() {
		return minutes;
	}

	public void setMinutes(Long minutes) {
		this.minutes = minutes;
	}

	public Long getIndexPos() {
		return indexPos;
	}

	public void setIndexPos(Long indexPos) {
		this.indexPos = indexPos;
	}

	public Long getCategoryShots() {
		return categoryShots;
	}

	public void setCategoryShots(Long categoryShots) {
		this.categoryShots = categoryShots;
	}

	public Long getCategoryShotsPos() {
		return categoryShotsPos;
	}

	public void setCategoryShotsPos(Long categoryShotsPos) {
		this.categoryShotsPos = categoryShotsPos;
	}

	public Long getCategoryAssists() {
		return categoryAssists;
	}

	public void setCategoryAssists(Long categoryAssists) {
		this.categoryAssists = categoryAssists;
	}

	public Long getCategoryAssistsPos() {
		return categoryAssistsPos;
	}

	public void setCategoryAssistsPos(Long categoryAssistsPos) {
		this.categoryAssistsPos = categoryAssistsPos;
	}

	public Long getCategoryDefence() {
		return categoryDefence;
	}

	public void setCategoryDefence(Long categoryDefence) {
		this.categoryDefence = categoryDefence;
	}

	public Long getCategoryDefencePos() {
		return categoryDefencePos;
	}

	public void setCategoryDefencePos(Long categoryDefencePos) {
		this.categoryDefencePos = categoryDefencePos;
	}

	public Long getCategoryConstruction() {
		return categoryConstruction;
	}

	public void setCategoryConstruction(Long categoryConstruction) {
		this.categoryConstruction = categoryConstruction;
	}

	public Long getCategoryConstructionPos() {
		return categoryConstructionPos;
	}

	public void setCategoryConstructionPos(Long categoryConstructionPos) {
		this.categoryConstructionPos = categoryConstructionPos;
	}

	public Long getCategoryFitness() {
		return categoryFitness;
	}

	public void setCategoryFitness(Long categoryFitness) {
		this.categoryFitness = categoryFitness;
	}

	public Long getCategoryFitnessPos() {
		return categoryFitnessPos;
	}

	public void setCategoryFitnessPos(Long categoryFitnessPos) {
		this.categoryFitnessPos = categoryFitnessPos;
	}

	public Long getCategoryQuality() {
		return categoryQuality;
	}

	public void setCategoryQuality(Long categoryQuality) {
		this.categoryQuality = categoryQuality;
	}

	public Long getCategoryQualityPos() {
		return categoryQualityPos;
	}

	public void setCategoryQualityPos(Long categoryQualityPos) {
		this.categoryQualityPos = categoryQualityPos;
	}

	public Long getCategoryNegative() {
		return categoryNegative;
	}

	public void setCategoryNegative(Long categoryNegative) {
		this.categoryNegative = categoryNegative;
	}

	public Long getCategoryNegativePos() {
		return categoryNegativePos;
	}

	public void setCategoryNegativePos(Long categoryNegativePos) {
		this.categoryNegativePos = categoryNegativePos;
	}

	public Long getCategoryResult() {
		return categoryResult;
	}

	public void setCategoryResult(Long categoryResult) {
		this.categoryResult = categoryResult;
	}

	public Long getCategoryResultPos() {
		return categoryResultPos;
	}

	public void setCategoryResultPos(Long categoryResultPos) {
		this.categoryResultPos = categoryResultPos;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	public Long getTeamPointsPos() {
		return teamPointsPos;
	}

	public void setTeamPointsPos(Long teamPointsPos) {
		this.teamPointsPos = teamPointsPos;
	}

	public Long getTeamPoints() {
		return teamPoints;
	}

	public void setTeamPoints(Long teamPoints) {
		this.teamPoints = teamPoints;
	}

	public Long getGkEventsPos() {
		return gkEventsPos;
	}

	public void setGkEventsPos(Long gkEventsPos) {
		this.gkEventsPos = gkEventsPos;
	}

	public Long getGkEvents() {
		return gkEvents;
	}

	public void setGkEvents(Long gkEvents) {
		this.gkEvents = gkEvents;
	}

	/**
	 * Calls equals on the getter's result, so a null generalPosition throws NullPointerException;
	 * any text other than exactly "1", such as " 1" or "01", returns false.
	 */
	public boolean isGoalkeeper() {
		return getGeneralPosition().equals("1");
	}
	
	/**
	 * Uses known unless StringUtils.isNullOrEmpty returns true for it; otherwise joins first and
	 * last with one space. Example: if the check returns true for known and first is "A", last
	 * "B", the result is "A B". A null first or last is concatenated as the text "null".
	 */
	public String getDisplayName() {
		return !StringUtils.isNullOrEmpty(known) ? known : first + " " + last;
	}

}
