/*
 * Event subclass for a card shown to a player. It keeps the card string, the player id and display
 * name, and its own time value, which backs Event's abstract getTime.
 */
package com.raltavo.secondscreen.data;

@SuppressWarnings("serial")
public class Booking extends Event {

	/**
	 * Three named values for mCard; setCard stores any string without checking it against them.
	 */
	public final static String CARD_YELLOW = "Yellow";
	public final static String CARD_SECOND_YELLOW = "SecondYellow";
	public final static String CARD_RED = "StraightRed";


	private String mCard;
	private int mPlayerId;
	private int mTime;
	private String mPlayerDisplayName;

	public String getCard() {
		return mCard;
	}
	public void setCard(String card) {
		mCard = card;
	}
	public int getPlayerId() {
		return mPlayerId;
	}
	public void setPlayerId(int playerId) {
		mPlayerId = playerId;
	}
 
	@Override
	public int getTime() {
		return mTime;
	}
	public void setTime(int time) {
		mTime = time;
	}
	public String getPlayerDisplayName() {
		return mPlayerDisplayName;
	}
	public void setPlayerDisplayName(String playerDisplayName) {
		mPlayerDisplayName = playerDisplayName;
	}		
	
}
