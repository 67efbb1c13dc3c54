/*
 * Custom View that lays out the eleven current players of each team as labelled circles, home
 * players mirrored on the left and away players on the right, and lets the user tap or drag
 * between them. A tap on a player toggles its pressed state and reports it through
 * OnPlayerClickListener. A drag from one player to another, longer than a movement threshold,
 * creates a path between the two player ids, and PathsListener is told about paths being created,
 * selected, recoloured or erased. updatePlayerPositions rebuilds the shared id-to-player and
 * id-to-position tables that touch handling, drawing and path callbacks all read, so it must run
 * after measurement and after setGameState. Nothing is drawn until setMatchData has supplied non
 * -1 ids and a game state is set.
 */
package com.raltavo.secondscreen.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.raltavo.secondscreen.R;
import com.raltavo.secondscreen.SecondScreenDataModel;
import com.raltavo.secondscreen.SecondScreenLib;
import com.raltavo.secondscreen.VirtualArenaActivity;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerLineup;
import com.raltavo.secondscreen.data.Substitution;
import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.CanvasUtils;
import com.raltavo.secondscreen.utils.MutableInteger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingDistancesView extends View
{
	private static final String DEBUG_TAG = TrackingDistancesView.class.getSimpleName();
	private static final int ACTION_TRACK_NAME = 0;
	
	private static final int ACTION_TRACK_DISTANCE = 1;
	/**
	 * Screen diagonal in inches that maps to a size factor of 1; onMeasure multiplies every dp
	 * size by diagonal / 4.3.
	 */
	private static final float BASE_SCALE_SIZE_FACTOR = 4.3f;
	private static final float BASE_CIRCLE_RADIUS_DP = 15.0f;
	private static final float BASE_PRESSED_BOX_RADIUS_DP = 25.0f;
	private static final float BASE_NUMBER_TEXT_DP = 18.0f;
	private static final float BASE_NAME_TEXT_DP = 10.0f;
	private static final float BASE_V_WIDTH_DP = 38.0f;
	private static final float BASE_HEIGHT_OFFSET_DP = 7.0f;
	private static final float STROKE_WIDTH_DP = 1.0f;
	private static final float STROKE_LINE_DP = 3.0f;

	
	private float mSizeFactor;
	private float mVWidth;
	private float mHeightOffset;
	private float mCircleRadius;
	private float mPressedBoxRadius;
	
	
	private Paint mCircleFillPaint;
	private Paint mCircleStrokePaint;
	private Paint mNumberPaint;
	private Paint mNamePaint;
	private Paint mLineMiscPaint;

	private Paint mCircleFillHomePressedPaint;
	private Paint mCircleFillHomeSelectedPaint;

	
	private Paint mCircleFillAwayPressedPaint;
	private Paint mCircleFillAwaySelectedPaint;
	
	private Paint mLineHomePaint;
	private Paint mLineAwayPaint;
	
	
	private GameState mGameState;

	/**
	 * Lineup coordinates from SecondScreenLib are divided by these ranges to map them into view
	 * pixels in getPositionInView.
	 */
	private float FORMATION_Y_MAX; 
	private float FORMATION_X_MAX; 
	
	/**
	 * Player under the finger since ACTION_DOWN; drawn with the pressed paint and cleared on
	 * ACTION_UP.
	 */
	private PlayerLineup mPlayerPressed;
	
	/**
	 * Player to circle-centre maps for the current layout; membership in the home map is also how
	 * isHomePlayer decides a player's side.
	 */
	private HashMap<PlayerLineup, PointF> mHomePlayerPositions;
	private HashMap<PlayerLineup, PointF> mAwayPlayerPositions;
	
	/**
	 * Start player and start centre of the current drag, set on ACTION_DOWN when it lands on a
	 * player.
	 */
	private PlayerLineup mFromPlayer;
	private PointF mFromPoint;
	/**
	 * Player the current drag is hovering over, set only while it differs from mFromPlayer and is
	 * not yet paired with it.
	 */
	private PlayerLineup mTargetPlayer;
	
	/**
	 * ACTION_TRACK_NAME while a touch is a tap, switched to ACTION_TRACK_DISTANCE once the drag
	 * passes MOVE_HYSTERESIS; null between gestures.
	 */
	private Integer mCurrentAction = null;
	
	/**
	 * Drag distance in pixels from the start player's centre that must be exceeded before the
	 * gesture counts as a path drag.
	 */
	private int MOVE_HYSTERESIS = 50;
	/**
	 * End point of the live drag line; snapped to a target player's centre when one is hovered,
	 * otherwise the raw touch point.
	 */
	private int mLastX;
	private int mLastY;
	private int mSeason;
	private int mCompetition;
	private int mMatchId;
	
	/**
	 * Last touch point of the gesture, with -1 meaning no touch has been seen since the last
	 * ACTION_UP.
	 */
	private int mLastTouchX = -1;
	private int mLastTouchY = -1;
	
	/**
	 * Symmetric adjacency lists of player ids already joined by a path; addPair writes both
	 * directions so existsPair works either way round.
	 */
	private SparseArray<ArrayList<Integer>> mPairs; 
	/**
	 * Paths keyed by getPathId; a concurrent map so entries can be removed while iterating its key
	 * set in invalidateLines.
	 */
	private ConcurrentHashMap<String, PlayersPath> mPaths;
	private SparseArray<PlayerLineup> mPlayersById;
	/**
	 * Circle centre per player id; filled during layout and never cleared, so ids from earlier
	 * layouts keep their last position.
	 */
	private SparseArray<PointF> mComputedPlayersPositions;
	
	private OnPlayerClickListener mPlayerClickListener;
	
	private PathsListener mPathSelectionListener;
	private String mSelectedPathId;
	/**
	 * Players toggled on by taps, keyed by id.
	 */
	private SparseArray<PlayerLineup> mPressedPlayers;
	
	
	public TrackingDistancesView(Context context) 
	{
		super(context);
		init();
	}
	
	public TrackingDistancesView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}
	
	public TrackingDistancesView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init() 
	{
		final Context context = getContext();

		this.mPressedPlayers = new SparseArray<PlayerLineup>();
		
		this.mPairs = new SparseArray<ArrayList<Integer>>();

		this.mPlayersById = new SparseArray<PlayerLineup>();

		this.mPaths = new  ConcurrentHashMap<String, PlayersPath>();
		this.mComputedPlayersPositions = new SparseArray<PointF>(); 

		this.mSeason = -1;
		this.mCompetition = -1;
		this.mMatchId = -1;

		FORMATION_Y_MAX = 5000.0f;
		FORMATION_X_MAX = 6000.0f;
		
		// Width and height divided by densityDpi give the physical size in inches; e.g. 1080x1920
		// at 480 dpi gives 2.25 and 4.0, a diagonal of about 4.59 and a size factor of about 1.07.
		DisplayMetrics dm = getResources().getDisplayMetrics();

		float widthDpi = (float) dm.widthPixels / dm.densityDpi;
		float heightDpi = (float) dm.heightPixels / dm.densityDpi;
		float screenDiagonalDpi =  (float)Math.sqrt(Math.pow(widthDpi, 2) + Math.pow(heightDpi, 2));
		
		mSizeFactor = screenDiagonalDpi / BASE_SCALE_SIZE_FACTOR;

		Log.d("TrackingView", "densityDpi: " + dm.densityDpi + " inches: " + screenDiagonalDpi);
		// Unscaled sizes; onMeasure replaces these with values multiplied by mSizeFactor.
		mCircleRadius = dpToPixel(BASE_CIRCLE_RADIUS_DP, context);
		mPressedBoxRadius = dpToPixel(BASE_PRESSED_BOX_RADIUS_DP, context);

		this.mHomePlayerPositions = new HashMap<PlayerLineup, PointF>();
		this.mAwayPlayerPositions = new HashMap<PlayerLineup, PointF>();
		
		//Paints
		mCircleFillPaint = new Paint();
		mCircleFillPaint.setAntiAlias(true);
		mCircleFillPaint.setColor(context.getResources().getColor(R.color.grey_dark));
		mCircleFillPaint.setStyle(Paint.Style.FILL);

		mCircleFillHomePressedPaint = new Paint();
		mCircleFillHomePressedPaint.setAntiAlias(true);
		mCircleFillHomePressedPaint.setColor(context.getResources().getColor(R.color.tracking_blue_pressed));
		mCircleFillHomePressedPaint.setStyle(Paint.Style.FILL);

		
		mCircleFillHomeSelectedPaint = new Paint();
		mCircleFillHomeSelectedPaint.setAntiAlias(true);
		mCircleFillHomeSelectedPaint.setColor(context.getResources().getColor(R.color.tracking_blue));
		mCircleFillHomeSelectedPaint.setStyle(Paint.Style.FILL);

		
		mCircleFillAwayPressedPaint = new Paint();
		mCircleFillAwayPressedPaint.setAntiAlias(true);
		mCircleFillAwayPressedPaint.setColor(context.getResources().getColor(R.color.tracking_orange_pressed));
		mCircleFillAwayPressedPaint.setStyle(Paint.Style.FILL);
		

		mCircleFillAwaySelectedPaint = new Paint();
		mCircleFillAwaySelectedPaint.setAntiAlias(true);
		mCircleFillAwaySelectedPaint.setColor(context.getResources().getColor(R.color.tracking_orange));
		mCircleFillAwaySelectedPaint.setStyle(Paint.Style.FILL);

		mCircleStrokePaint = new Paint();
		mCircleStrokePaint.setAntiAlias(true);
		mCircleStrokePaint.setColor(Color.WHITE);
		mCircleStrokePaint.setStyle(Paint.Style.STROKE);
		mCircleStrokePaint.setStrokeWidth(dpToPixel(STROKE_WIDTH_DP, context));

		mNumberPaint = new Paint();
		mNumberPaint.setAntiAlias(true);
		mNumberPaint.setColor(Color.WHITE);
		mNumberPaint.setTextSize(dpToPixel(BASE_NUMBER_TEXT_DP, context));
		mNumberPaint.setTextAlign(Paint.Align.CENTER);

		mNamePaint = new Paint();
		mNamePaint.setAntiAlias(true);
		mNamePaint.setColor(Color.WHITE);
		mNamePaint.setTextSize(dpToPixel(BASE_NAME_TEXT_DP, context));
		mNamePaint.setTextAlign(Paint.Align.CENTER);

		mLineHomePaint = new Paint();
		mLineHomePaint.setAntiAlias(true);
		mLineHomePaint.setColor(context.getResources().getColor(R.color.tracking_blue_line));
		mLineHomePaint.setStyle(Paint.Style.STROKE);
		mLineHomePaint.setStrokeWidth(dpToPixel(STROKE_LINE_DP, context));

		mLineAwayPaint = new Paint();
		mLineAwayPaint.setAntiAlias(true);
		mLineAwayPaint.setColor(context.getResources().getColor(R.color.tracking_yellow_line));
		mLineAwayPaint.setStyle(Paint.Style.STROKE);
		mLineAwayPaint.setStrokeWidth(dpToPixel(STROKE_LINE_DP, context));

		mLineMiscPaint = new Paint();
		mLineMiscPaint.setAntiAlias(true);
		mLineMiscPaint.setColor(Color.WHITE);
		mLineMiscPaint.setStyle(Paint.Style.STROKE);
		mLineMiscPaint.setStrokeWidth(dpToPixel(STROKE_LINE_DP, context));

	}	
	
	public void setMatchData(int season, int competition, int matchId)
	{
		this.mSeason = season;
		this.mCompetition = competition;
		this.mMatchId = matchId;
	}
	
	/**
	 * Stores the state and relayouts at once; if the view is not yet measured the layout waits for
	 * onMeasure.
	 */
	public void setGameState(GameState gameState)
	{
		this.mGameState = gameState;
		updatePlayerPositions();
	}
	
	/**
	 * Rebuilds both teams' positions and the id table, then drops pressed players and paths whose
	 * ids are no longer on the pitch, for example after a substitution.
	 */
	private void updatePlayerPositions() 
	{
		Context context = getContext();
		
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// Positions are derived from the measured size, so they cannot be computed before the
		// first measure pass.
		if(width==0 || height==0)
		{
			//screen size is not known yet
			return;
		}
		
		
		if(mGameState == null)
		{
			return;
		}
		
		// Cleared so mPlayersById holds only the players currently on the pitch; invalidateLines
		// and invalidatePressed rely on that.
		this.mPlayersById.clear();
		
		calculateTeamPlayerPositions(context, mGameState.getHome(), width, height, true);
		calculateTeamPlayerPositions(context, mGameState.getAway(), width, height, false);
		
		invalidateLines();
		invalidatePressed();
		
		invalidate();
	}

	/**
	 * Removes pressed players whose id is not in the freshly rebuilt mPlayersById.
	 */
	private void invalidatePressed() 
	{
		
		int len = mPressedPlayers.size();
		
		// iterate backwards so removals don't shift the entries still to visit
		for(int i=len-1; i>=0; i--)
		{
			PlayerLineup pl = mPressedPlayers.valueAt(i);
			if(mPlayersById.get(pl.getId()) == null)
			{
				//remove it...
				mPressedPlayers.remove(pl.getId());
			}
		}
		
	}

	/**
	 * Drops every path with an endpoint that is no longer on the pitch; mPairs entries for those
	 * ids are left as they are.
	 */
	private void invalidateLines() 
	{
		
		for(String key : this.mPaths.keySet())
		{
			PlayersPath path = this.mPaths.get(key);
			
			int idP1 = path.mFromPlayer;
			int idP2 = path.mTargetPlayer;
			
			if(this.mPlayersById.get(idP1)==null || this.mPlayersById.get(idP2)==null )
			{
				this.mPaths.remove(key);
			}
		}
		
	}

	/**
	 * For each formation slot 1 to 11, takes the first lineup player holding that slot, replaces
	 * them by the player brought on in their last substitution, and records that player's centre
	 * in the side map, the id table and the position table.
	 */
	private void calculateTeamPlayerPositions(Context context, TeamData teamData, int width, int height, boolean home) 
	{
		List<PointF> lineUpPos = fillLineupPositions(teamData);
		
		SparseArray<PlayerLineup> playerSubs = teamData.getPlayerLineupSparseArray();		
		ArrayList<Substitution> subs = teamData.getSubstitution();
		
		if(home)
		{
			this.mHomePlayerPositions.clear();
			
		}
		else
		{
			this.mAwayPlayerPositions.clear();
		}
		
		
		for(int i=0; i<11; i++)
		{
			int num = i+1;
			
			for(PlayerLineup pl : teamData.getPlayerLineup())
			{
				if(pl.getFormationPosition() == num)
				{
					//add...
					PlayerLineup plSel = pl;
					
					Substitution subPos = Substitution.findLastSubstitution(subs, plSel);
					if(subPos!=null)
					{//the player is substituted!
						// The substitute is looked up by the id returned from getSubOn in the
						// team's id-keyed lineup array.
						plSel = playerSubs.get(subPos.getSubOn());
					}
					
					this.mPlayersById.put(plSel.getId(), plSel);
					
                    // The lineup position list is indexed by the slot number itself, so slots 1 to
                    // 11 read entries 1 to 11.
                    PointF pos = getPositionInView(context, lineUpPos.get(num), height, width, home);

                    if(home)
					{
						this.mHomePlayerPositions.put(plSel, pos);
					}
					else
					{
						this.mAwayPlayerPositions.put(plSel, pos);
					}
					
					this.mComputedPlayersPositions.put(plSel.getId(), pos);
					
					// Layout creates the map keys afresh, and showPlayerAsPressed compares by
					// reference, so the pressed player is re-pointed to the instance with the same
					// id.
					if(mPlayerPressed != null)
					{
						if(mPlayerPressed.getId() == plSel.getId())
						{
							mPlayerPressed = plSel;
						}
					}
					
					// Only the first player found for a slot is placed.
					break;
				}
			}
		}
	}

	/**
	 * Asks SecondScreenLib to describe the team's formation as lines, their Y values and players
	 * per line, then to turn that into a list of lineup points; six empty line lists are provided
	 * up front.
	 */
	private List<PointF> fillLineupPositions(TeamData teamData) 
	{
		ArrayList<PointF> lineupPositions = new ArrayList<PointF>();
		
		MutableInteger numLines = new MutableInteger(0);				
		ArrayList<Float> linesY = new ArrayList<Float>();
		ArrayList<Integer> numPlayersPerLine = new ArrayList<Integer>();
		ArrayList<ArrayList<Integer>> playersPerLine = new ArrayList<ArrayList<Integer>>();
		
		for(int i=0; i<6; i++)
		{
			playersPerLine.add(new ArrayList<Integer>());
		}
		
		
		SecondScreenLib.fillFormationData(teamData.getFormationUsed(), numLines, linesY, numPlayersPerLine, playersPerLine);		
		SecondScreenLib.setLineupPosition(lineupPositions, numLines.getValue(), linesY, numPlayersPerLine, playersPerLine);
		
		return lineupPositions;
	}
	
	/**
	 * Maps a lineup point to view pixels. Y is scaled to 70% of height from the centre and shifted
	 * by mHeightOffset; home players are then mirrored about the shifted centre. Example with
	 * height 1000, offset 20, y 2500: 500 - 2500*0.2*0.7 = 150, minus 20 gives 130; home mirrors
	 * to 130 + 2*(480-130) = 830. X uses 88% of half the width: x 3000 on width 2000 gives 440,
	 * plus mVWidth for home, or 2000 - 440 - mVWidth for away.
	 */
	protected PointF getPositionInView(Context context, PointF lineUpPos, int height, int width, boolean home) 
	{
		float viewCentered = (height/2);
		float scaleFactorH =  0.7f;
		float toViewCoordsFactor = (height / FORMATION_Y_MAX);
		float deltaY = viewCentered - ((lineUpPos.y) * toViewCoordsFactor * scaleFactorH);
		deltaY -= mHeightOffset;
		
		if(home)
		{
			float middlePoint = viewCentered - (mHeightOffset);
			float diff = middlePoint - deltaY;
			deltaY += diff*2;
		}
		
		float scaleFactorV =  0.88F;
		float deltaX = (lineUpPos.x / FORMATION_X_MAX * scaleFactorV * (float)(width/2));
		
		if(home)
		{
			deltaX += mVWidth;
		}
		else
		{
			deltaX = width - deltaX - mVWidth;
		}
		
		return new PointF(deltaX, deltaY);
	}


	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// setMatchData must have supplied all three ids, since the selected-player check queries
		// the data model with them.
		if( this.mSeason == -1 || this.mCompetition == -1 || this.mMatchId == -1 )
		{
			//Not data loaded, not render anything
			return;
		}
		
		if( mGameState == null)
		{
			return;
		}
		
		Context context = getContext();

		// Paths are drawn first so player circles sit on top of the lines.
		renderPaths(canvas);
		
		renderTeamPlayers(context, canvas, true);
		renderTeamPlayers(context, canvas, false);
	}
	
	/**
	 * Draws the live drag line once the last touch is more than MOVE_HYSTERESIS pixels from the
	 * start centre, then every stored path.
	 */
	private void renderPaths(Canvas canvas) 
	{
		int distanceTravel = 0;
		
		if(mFromPoint != null && mLastTouchY !=-1 && mLastTouchX != -1)
		{
			distanceTravel = dinstanceBetween(mFromPoint.x, mLastTouchX, mFromPoint.y, mLastTouchY );
		}
		
		if(mFromPlayer != null && distanceTravel > MOVE_HYSTERESIS)
		{
			CanvasUtils.drawLine(canvas, mFromPoint.x, mFromPoint.y, mLastX, mLastY, mLineMiscPaint);
		}
		
		for(String key : this.mPaths.keySet())
		{
			PlayersPath path = this.mPaths.get(key);
			
			drawLine(canvas, this.mPlayersById.get(path.mFromPlayer), this.mPlayersById.get(path.mTargetPlayer), mLineMiscPaint);
		}
	}
	
	/**
	 * Size-dependent radii, text sizes and offsets are rescaled here and the layout recomputed,
	 * since positions depend on the measured width and height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		Context context = getContext();
		this.mCircleRadius = dpToPixel(BASE_CIRCLE_RADIUS_DP, context) * this.mSizeFactor;
		this.mPressedBoxRadius = dpToPixel(BASE_PRESSED_BOX_RADIUS_DP, context) * this.mSizeFactor;
		this.mNumberPaint.setTextSize(dpToPixel(BASE_NUMBER_TEXT_DP, context) * this.mSizeFactor);
		this.mNamePaint.setTextSize(dpToPixel(BASE_NAME_TEXT_DP, context) * this.mSizeFactor);
		
		this.mVWidth = dpToPixel(BASE_V_WIDTH_DP, context) * mSizeFactor;
		this.mHeightOffset = dpToPixel(BASE_HEIGHT_OFFSET_DP, context) * mSizeFactor;
		
		updatePlayerPositions();
	}	
	
	/**
	 * Handles a whole gesture. DOWN records the start player or selects a path under the finger;
	 * MOVE promotes the gesture to a drag past the threshold and tracks a valid target; UP either
	 * creates a path or toggles the tapped player, then resets all gesture state. Always consumes
	 * the event and redraws.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) 
    {
		Log.d(DEBUG_TAG,"onTouchEventModeDistances");

    	int currentX = (int)event.getX();
    	int currentY = (int)event.getY();
    	Log.d("TrackingView", "x: " + currentX + " y: "+ currentY);
    	
    	// Cleared when the drag end has been snapped to a player centre, so the raw touch point
    	// does not overwrite it at the end.
    	boolean saveFirstPoint = true;
    	
		PlayerLineup playerFound = isTouchOnPlayer(event);
		PointF playerPoint = null;
		String selectedPathId = null;
		
		// Paths are only hit-tested when no player is under the finger, so players take priority
		// over lines.
		if(playerFound != null)
		{
			playerPoint = mComputedPlayersPositions.get(playerFound.getId());
		}
		else
		{
			selectedPathId  = isTouchOnPath(event);
		}

		if(selectedPathId !=null )
		{
			Log.d(DEBUG_TAG, "Tap was on path");
		}
		
		
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			// UP on a player completes a drag only when the last MOVE found a valid target;
			// otherwise, in tap mode, it toggles the pressed state.
			if(playerFound != null )
    		{
    			if(mCurrentAction == ACTION_TRACK_DISTANCE && mFromPlayer!=null && mTargetPlayer!=null)
    			{
    				mLastX = (int)playerPoint.x;
    				mLastY = (int)playerPoint.y;
    				saveFirstPoint = false;
    				
    				// The first-path callback fires before the pair and path are stored.
    				triggerOnFirstPathCreated();
    				
    				addPair(mFromPlayer, mTargetPlayer);

    				String pairId = getPathId(mFromPlayer, mTargetPlayer);
    				
    				int color = getPairColor(mFromPlayer, mTargetPlayer);
    				
    				PlayersPath path = new PlayersPath(mFromPlayer.getId(), mTargetPlayer.getId(), color);
    				this.mPaths.put(pairId, path);
    				
    				triggerOnPathCreated(path);
    				
    				
    			}
    			else if ( mCurrentAction == ACTION_TRACK_NAME && mPlayerPressed != null )
    			{
    				// A player already in mPressedPlayers is toggled off and reported with pressed
    				// false; otherwise added and reported with pressed true.
    				if(this.mPressedPlayers.indexOfKey(mPlayerPressed.getId())>=0)
    				{
    					//remove it...
    					this.mPressedPlayers.remove(mPlayerPressed.getId());

    					if(mPlayerClickListener!= null)
						{
							boolean home = false;
							if(mHomePlayerPositions.keySet().contains(mPlayerPressed))
							{
								home = true;
							}
							
							PointF plPostion = mComputedPlayersPositions.get(playerFound.getId());
							// Reports the circle centre, the view's own position and the circle
							// radius so the listener can place UI next to the player.
							mPlayerClickListener.onPlayerClick(playerFound, (int)plPostion.x, (int)plPostion.y, (int)getX(), (int)getY(), (int)this.mCircleRadius, mPlayerPressed.getSquadNumber(), home, false);
						}
    				}
    				else
    				{
    					//add it
    					this.mPressedPlayers.put(mPlayerPressed.getId(), mPlayerPressed);		
    					
						if(mPlayerClickListener!= null)
						{
							boolean home = false;
							if(mHomePlayerPositions.keySet().contains(mPlayerPressed))
							{
								home = true;
							}
							
							PointF plPostion = mComputedPlayersPositions.get(playerFound.getId());
							mPlayerClickListener.onPlayerClick(playerFound, (int)plPostion.x, (int)plPostion.y, (int)getX(), (int)getY(), (int)this.mCircleRadius, mPlayerPressed.getSquadNumber(), home, true);
						}
    				}
    				
    			}
    		}

    		
    		// Every UP ends the gesture whether or not it landed on a player.
    		mFromPlayer= null;
    		mTargetPlayer = null;
    		mFromPoint = null;
    		mCurrentAction = null;
    		
    		mPlayerPressed = null;
    		
    		mLastTouchX = -1;
			mLastTouchY = -1;
    	} 
    	else if (event.getAction() == MotionEvent.ACTION_DOWN) 
    	{
    		// Every gesture starts as a tap; a previous path selection is cleared and replaced
    		// only if the touch lands on a path.
    		mCurrentAction = ACTION_TRACK_NAME;
    		
    		mSelectedPathId = null;
    		
    		if(playerFound != null)
    		{
    			mFromPlayer = playerFound;
    			mFromPoint = playerPoint;
    			mPlayerPressed = playerFound;
    		}
    		else if(selectedPathId != null)
    		{
    			mSelectedPathId = selectedPathId;
    			triggerOnPathSelected();
    		}
    		
    		// Fires on each DOWN that does not select a path, including taps on players.
    		if(mSelectedPathId == null)
    		{
    			triggerOnNoPathSelected();
    		}
   	 	} 
    	else if (event.getAction() == MotionEvent.ACTION_MOVE) 
    	{
    		Log.d(DEBUG_TAG, "event.getAction() = MotionEvent.ACTION_MOVE");
   		 
    		int distanceTravel = 0;
    		
    		if(mFromPlayer != null && mLastTouchX != -1 && mLastTouchY != -1 )
    		{
    			// Distance is measured from the previous touch point to the start player's centre.
    			distanceTravel = dinstanceBetween(mLastTouchX, mFromPoint.x, mLastTouchY, mFromPoint.y);
    		}

    		Log.d(DEBUG_TAG, "onTouchEvent. = " + distanceTravel);
    		
    		if(distanceTravel > MOVE_HYSTERESIS)
    		{
    			mCurrentAction = ACTION_TRACK_DISTANCE;
    		}
    		
    		// A target must be a different player with no existing path to the start player;
    		// anything else clears the target.
    		if(playerFound != null && mFromPlayer != null && mFromPlayer != playerFound && !existsPair(mFromPlayer, playerFound) )
    		{
    			//is valid player
    			mLastX = (int)playerPoint.x;
				mLastY = (int)playerPoint.y;
    			
				mTargetPlayer = playerFound;
				saveFirstPoint = false;
    		}
    		else
    		{
    			mTargetPlayer = null;
    		}
 	    } 


    	if(saveFirstPoint)
    	{
	    	mLastX = currentX;
			mLastY = currentY;
    	}
	    
    	this.mLastTouchX = currentX;
    	this.mLastTouchY = currentY;
    	
    	invalidate();
		
		return true;
  	}
	
	/**
	 * Euclidean distance, truncated to int; arguments are both X values first, then both Y values.
	 */
	private int dinstanceBetween(float x1, float x2, float y1, float y2) {
		return (int) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}
	
	/**
	 * Hit-tests a square of half-side mPressedBoxRadius around each centre, home players first;
	 * the first match in map iteration order wins and skips the rest.
	 */
	private PlayerLineup isTouchOnPlayer(MotionEvent event)
	{
		int currentX = (int)event.getX();
    	int currentY = (int)event.getY();
    	
    	PlayerLineup player = null;
    	
    	boolean  playerFound = false;
		for ( Map.Entry<PlayerLineup, PointF> entry : mHomePlayerPositions.entrySet() ) 
		{
		    if(playerFound)
		    {
		    	break;
		    }

			if( currentX > entry.getValue().x - mPressedBoxRadius && currentX < entry.getValue().x + mPressedBoxRadius 
					&& currentY > entry.getValue().y - mPressedBoxRadius && currentY < entry.getValue().y + mPressedBoxRadius)
			{
				player = entry.getKey();
				playerFound = true;
				Log.d("TrackingView", "PLAYER FOUND!");
				Log.d("TrackingView", "Player: " + player.getDisplayName());
			}
		    
		}
		
		
		for ( Map.Entry<PlayerLineup, PointF> entry : mAwayPlayerPositions.entrySet() ) 
		{
		    if(playerFound)
		    {
		    	break;
		    }

			if( currentX > entry.getValue().x - mPressedBoxRadius && currentX < entry.getValue().x + mPressedBoxRadius 
					&& currentY > entry.getValue().y - mPressedBoxRadius && currentY < entry.getValue().y + mPressedBoxRadius)
			{
				player = entry.getKey();
				playerFound = true;
				Log.d("TrackingView", "PLAYER FOUND!");
				Log.d("TrackingView", "Player: " + player.getDisplayName());
			}
		    
		}
		
		return player;
	}	

	/**
	 * True only if both players are non-null and p2's id is in p1's adjacency list.
	 */
	private boolean existsPair(PlayerLineup p1, PlayerLineup p2) 
	{
		boolean exists = false;
		
		if(p1 != null && p2!=null)
		{
			ArrayList<Integer> pairsP1 = this.mPairs.get(p1.getId());
			if(pairsP1 != null)
			{
				if(pairsP1.contains(p2.getId()))
				{
					exists = true;
				}
			}
		}
		
		return exists;
	}
	
	/**
	 * Appends p2's id to p1's list, creating the list on first use.
	 */
	private void addRelation(PlayerLineup p1, PlayerLineup p2) 
	{
		ArrayList<Integer> p1Pairs = this.mPairs.get(p1.getId());
		if(p1Pairs==null)
		{
			p1Pairs = new ArrayList<Integer>();
			this.mPairs.put(p1.getId(), p1Pairs);
		}
			
		p1Pairs.add(p2.getId());
	}
	
	private void addPair(PlayerLineup p1, PlayerLineup p2) 
	{
		addRelation(p1, p2);
		addRelation(p2, p1);
	}
	
	/**
	 * Among paths whose bounds contain the touch according to CanvasUtils.isPointInBounds, picks
	 * the one with the smallest distance from the touch to the line, and returns it only when that
	 * distance is under 40 pixels.
	 */
	private String isTouchOnPath(MotionEvent event)
	{
		int currentX = (int)event.getX();
    	int currentY = (int)event.getY();
    	
    	PointF currentPoint = new PointF(currentX, currentY);
    	
    	String smallestPathId = null;
    	double minDistance = -1;
    	
    	
    	for(Map.Entry<String, PlayersPath> kvp : mPaths.entrySet())
    	{
    		// Positions come from mComputedPlayersPositions, which keeps entries for ids no longer
    		// on the pitch.
    		PointF pFrom = mComputedPlayersPositions.get(kvp.getValue().mFromPlayer);
    		PointF pTo = mComputedPlayersPositions.get(kvp.getValue().mTargetPlayer);
    		
    		Log.d(DEBUG_TAG, "fromPoint = ("+pFrom.x+", "+pFrom.y+"), targetPoint = ("+pTo.x+", "+pTo.y+"), currentPoint = ("+currentPoint.x+", "+currentPoint.y+")");

    		
    		
    		if(CanvasUtils.isPointInBounds(pFrom, pTo, currentPoint))
    		{
    			double distance = CanvasUtils.pointToLineDistance(pFrom, pTo, currentPoint);
    		
    			if(minDistance == -1 || distance < minDistance)
    			{
    				minDistance = distance;
    				smallestPathId = kvp.getKey();
    			}	
    		}
    	}

    	Log.d(DEBUG_TAG, "String closestPathId.minDistance = " + minDistance);
    	
    	if(smallestPathId != null && minDistance < 40)
    	{
    		return smallestPathId;
    	}
		
		return null;
	}
	
	/**
	 * Direction matters: A to B and B to A give different ids, so drawLine must look the path up
	 * with its stored from and target order.
	 */
	private String getPathId(PlayerLineup from, PlayerLineup target)
	{
		return from.getId()+"|||"+target.getId();
	}
	
	/**
	 * Reference comparison, which is why layout re-points mPlayerPressed to the current instance.
	 */
	private boolean showPlayerAsPressed( PlayerLineup key )
	{
		return mPlayerPressed==key;
	}
	
	/**
	 * Highlighted when the data model has a stats configuration for the player in this match, or
	 * when the player is an end of the current drag and the two ends are not yet paired.
	 */
	private boolean showPlayerAsSelected ( PlayerLineup key )
	{
		return 
			SecondScreenDataModel.getInstance().playerHasStatsConfig(mSeason, mCompetition, mMatchId, key.getId()) ||
			(
				((mTargetPlayer!=null && (mTargetPlayer.getId()==key.getId())) || (mFromPlayer!=null && (mFromPlayer.getId()==key.getId()))) 
				&& (!existsPair(mTargetPlayer, mFromPlayer))
			);
	}
	
	/**
	 * Fill precedence per player: pressed, then selected, then the neutral grey fill.
	 */
	private void renderTeamPlayers(Context context, Canvas canvas, boolean home)
	{
		if( home )
		{
			for ( Map.Entry<PlayerLineup, PointF> entry : mHomePlayerPositions.entrySet() ) 
			{
				PlayerLineup key = entry.getKey();
				
				if( showPlayerAsPressed(key) )
				{
					drawPlayer(canvas, entry.getValue().x, entry.getValue().y, key.getDisplayName(), key.getShirtNumber(), mCircleFillHomePressedPaint);
					continue; 
				}
				else if( showPlayerAsSelected( key ) )
				{
					drawPlayer(canvas, entry.getValue().x, entry.getValue().y, key.getDisplayName(), key.getShirtNumber(), mCircleFillHomeSelectedPaint);
					continue;
				}
				
				drawPlayer(canvas, entry.getValue().x, entry.getValue().y, key.getDisplayName(), key.getShirtNumber(), mCircleFillPaint);
			}
		}
		else
		{
			for ( Map.Entry<PlayerLineup, PointF> entry : mAwayPlayerPositions.entrySet() ) 
			{
				PlayerLineup key = entry.getKey();
				if( showPlayerAsPressed(key) )
				{
					drawPlayer(canvas, entry.getValue().x, entry.getValue().y, key.getDisplayName(), key.getShirtNumber(), mCircleFillAwayPressedPaint);
					continue; 
				}
				else if( showPlayerAsSelected( key ) )
				{
					drawPlayer(canvas, entry.getValue().x, entry.getValue().y, key.getDisplayName(), key.getShirtNumber(), mCircleFillAwaySelectedPaint);
					continue;
				}
				
				drawPlayer(canvas, entry.getValue().x, entry.getValue().y, key.getDisplayName(), key.getShirtNumber(), mCircleFillPaint);
			}
		}
		
	}

	/**
	 * The number is drawn half a radius below the centre, roughly centring its baseline; the name
	 * sits one diameter below the centre.
	 */
	private void drawPlayer(Canvas canvas, float x, float y, String name, int number, Paint fillPaint)
    {
    	canvas.drawCircle(x, y, this.mCircleRadius, fillPaint);
    	canvas.drawCircle(x, y, this.mCircleRadius, mCircleStrokePaint);
    	
    	canvas.drawText(String.valueOf(number),  x , y + (this.mCircleRadius/2), this.mNumberPaint);
    	canvas.drawText(name,  x , y + this.mCircleRadius*2, this.mNamePaint);
    }
	
	/**
	 * Paths inside one team get that team's line colour; paths between the two teams are white.
	 */
	private int getPairColor(PlayerLineup from, PlayerLineup target)
	{
		boolean p1Home = isHomePlayer(from);
		boolean p2Home = isHomePlayer(target);
		
		Resources res = getResources();
		
		int pathColor = -1;
		
		if(p1Home && p2Home)
		{
			pathColor = res.getColor(R.color.tracking_blue_line);
		}
		else if(!p1Home && p2Home)
		{
			pathColor = Color.WHITE;  //away to home, no color.
		}
		else if(p1Home && !p2Home)
		{
			pathColor = Color.WHITE; //home to away, no color.
		}
		else
		{
			pathColor = res.getColor(R.color.tracking_yellow_line);
		}
		
		return pathColor;
	}
	
	/**
	 * Looks up the stored path to use its colour; when a path is selected every other path is
	 * drawn at alpha 0x3F, the selected one and all paths when none is selected at full alpha.
	 */
	private void drawLine(Canvas canvas,  PlayerLineup from, PlayerLineup target, Paint paint)
	{
		PointF p1Point;
		PointF p2Point;
	
		p1Point = mComputedPlayersPositions.get(from.getId());
		p2Point = mComputedPlayersPositions.get(target.getId());
		

		String pathId = getPathId(from, target);
		
		PlayersPath path = mPaths.get(pathId);
		int color = path.getColor();
				
		//Find alpha if some is selected
		int alpha = 0xFF;
		
		if(mSelectedPathId == null)
		{
			alpha = 0xFF;
		}
		else if ( getPathId(from, target).equals(mSelectedPathId) )
		{
			alpha = 0xFF;
		}
		else
		{
			alpha = 0x3F;
		}
		
		
		CanvasUtils.drawLine(canvas, p1Point, p2Point, mLineMiscPaint, color, alpha);
	}

	private boolean isHomePlayer(PlayerLineup p)
	{
		return mHomePlayerPositions.keySet().contains(p);
	}
	
	/**
	 * Converts dp to pixels with the display's density.
	 */
	private float dpToPixel(float dp, Context context)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	public void setOnPlayerClickListener(OnPlayerClickListener listener)
	{
		this.mPlayerClickListener = listener;
	}
	
	public void setOnPathClickListener(PathsListener listener)
	{
		this.mPathSelectionListener = listener;
	}
	
	/**
	 * Stores player ids rather than player objects so callers resolve the current instance through
	 * mPlayersById.
	 */
	private class PlayersPath
	{
		int mFromPlayer;
		int mTargetPlayer;
		private int mColor;
		
		public PlayersPath(int idP1, int idP2, int color)
		{
			this.mFromPlayer = idP1;
			this.mTargetPlayer = idP2;
			
			this.mColor = color;
		}
		
		public void setColor(int color)
		{
			this.mColor = color; 
		}

		public int getColor()
		{
			return this.mColor; 
		}

	}
	
	
	/**
	 * Needs a selected path. Recolours it and reports it as removed, then posts the creation
	 * callback through a Handler on the calling thread's looper so the listener gets it in a later
	 * message, after the removal; finally clears the selection.
	 */
	public void onPathColorSelected(int color) 
	{
		PlayersPath path = mPaths.get(mSelectedPathId);
		
		path.setColor(color);
		
		triggerOnPathRemoved(path.mFromPlayer, path.mTargetPlayer);
		
		Handler h = new Handler();
		h.post(new Runnable() {
			
			@Override
			public void run() 
			{
				triggerOnPathCreated(path);
			}
		});
		
		
		mSelectedPathId = null;
	}

	public interface PathsListener
    {
		//Called right before a path is created.
		public void onFirstPathCreated();
		
		//Called when a path has been created.
		public void onPathCreated(int playerId1, int squadNumber1, int side1, int playerId2, int squadNumber2, int side2, int r, int g, int b, boolean animate);	
		
		//Called when a path has been removed.
		public void onPathRemoved(int playerId1, int squadNumber1, int side1, boolean p1NoRemaining, int playerId2, int squadNumber2, int side2, boolean p2NoRemaining);
		
		//Called when there none paths remaining.
		public void noPathsRemaining();
		
		public void onNoPathSelected();
		
		public void onPathSelected();
    }
	
	/**
	 * mPairs is cleared before the callbacks, so every onPathRemoved call reports both players as
	 * having no paths left.
	 */
	public void deleteAllTracking() 
    {
    	this.mPairs.clear();
    	
    	mSelectedPathId = null;
    	
    	for(PlayersPath path : this.mPaths.values())
    	{
    		triggerOnPathRemoved( path.mFromPlayer, path.mTargetPlayer );
    	}
    	
    	this.mPaths.clear();
    }
	
	private void triggerOnFirstPathCreated()
	{
		if( this.mPathSelectionListener != null )
		{
			this.mPathSelectionListener.onFirstPathCreated();
		}
	}
	
	private void triggerOnNoPathSelected()
	{
		if( this.mPathSelectionListener != null )
		{
			this.mPathSelectionListener.onNoPathSelected();
		}
	}
	
	private void triggerOnPathSelected()
	{
		if( this.mPathSelectionListener != null )
		{
			this.mPathSelectionListener.onPathSelected();
		}
	}
	
	/**
	 * Resolves both ids through mPlayersById and reports each player's id, squad number, side as a
	 * TeamSide ordinal, and whether its adjacency list is absent or empty.
	 */
	private void triggerOnPathRemoved(int idFrom, int idTo)
	{
		if( this.mPathSelectionListener != null )
		{
			PlayerLineup p1 = this.mPlayersById.get(idFrom);
			PlayerLineup p2 = this.mPlayersById.get(idTo);

			this.mPathSelectionListener.onPathRemoved(
						p1.getId(), 
						p1.getSquadNumber(),
						isHomePlayer( p1 ) ? VirtualArenaActivity.TeamSide.HOME.ordinal() : VirtualArenaActivity.TeamSide.AWAY.ordinal(),
						mPairs.get(idFrom) == null || mPairs.get(idFrom).size()==0,
						
						p2.getId(), 
						p2.getSquadNumber(),
						isHomePlayer( p2 ) ? VirtualArenaActivity.TeamSide.HOME.ordinal() : VirtualArenaActivity.TeamSide.AWAY.ordinal(),
						mPairs.get(idTo) == null || mPairs.get(idTo).size()==0	
					);
		}
	}
	
	/**
	 * Splits the path colour into red, green and blue channels and always asks the listener to
	 * animate.
	 */
	private void triggerOnPathCreated(PlayersPath path)
	{
		if( this.mPathSelectionListener != null )
		{
			PlayerLineup p1 = this.mPlayersById.get(path.mFromPlayer);
			PlayerLineup p2 = this.mPlayersById.get(path.mTargetPlayer);

			int color = path.getColor();
			int r = Color.red(color);
			int g = Color.green(color);;
			int b = Color.blue(color);;
			
			
			this.mPathSelectionListener.onPathCreated(
					p1.getId(), 
					p1.getSquadNumber(),
					isHomePlayer( p1 ) ? VirtualArenaActivity.TeamSide.HOME.ordinal() : VirtualArenaActivity.TeamSide.AWAY.ordinal(),
					
					p2.getId(), 
					p2.getSquadNumber(),
					isHomePlayer( p2 ) ? VirtualArenaActivity.TeamSide.HOME.ordinal() : VirtualArenaActivity.TeamSide.AWAY.ordinal(),
					
					r,g,b,
					true);
		}
	}
	
	
	private void triggerOnNoPathsRemaining()
	{
		if( mPathSelectionListener!=null )
		{
			mPathSelectionListener.noPathsRemaining();
		}
	}
	
    /**
     * Needs a selected path. Removes each id from the other's adjacency list, then drops the path.
     */
    public void eraseCurrentPath()
    {
    	PlayersPath path = this.mPaths.get(mSelectedPathId);
    	
    	if( mPairs.get(path.mFromPlayer)!= null )
    	{
    		// Wrapping the id as an Integer makes the list remove by value, not by index.
    		mPairs.get(path.mFromPlayer).remove(new Integer(path.mTargetPlayer));
    	}

    	if( mPairs.get(path.mTargetPlayer)!= null )
    	{
    		mPairs.get(path.mTargetPlayer).remove(new Integer(path.mFromPlayer));
    	}
    	
    	this.mPaths.remove(mSelectedPathId);
    	
    	// noPathsRemaining fires before onPathRemoved for the last path.
    	if(mPaths.isEmpty())
    	{
    		this.triggerOnNoPathsRemaining();
    	}
    	
    	mSelectedPathId = null;
    	// Reported after the pair lists are updated, so the no-remaining flags reflect the erase.
    	this.triggerOnPathRemoved(path.mFromPlayer, path.mTargetPlayer);
   }
	
	public interface OnPlayerClickListener
	{
		public void onPlayerClick(PlayerLineup pl, int x, int y, int viewX, int viewY, int radius, int squadNumber, boolean home, boolean pressed);
	}
}
