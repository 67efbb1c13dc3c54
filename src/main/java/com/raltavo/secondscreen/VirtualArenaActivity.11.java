package com.raltavo.secondscreen;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import com.fenlenex.extendedandroidasynchttp.NotifyResponseReceived;
import com.raltavo.secondscreen.data.GameState;
import com.raltavo.secondscreen.data.PlayerMatchStat;
import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.services.NotificationsSocketService;
import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;
import com.raltavo.secondscreen.utils.VirtualArenaAssetLoaderCallback;
import com.raltavo.secondscreen.utils.VirtualArenaRequestCallback;
import java.util.ArrayList;

public class VirtualArenaActivity extends RadioBindedActivity implements VirtualArenaAssetLoaderCallback
   , VirtualArenaRequestCallback, RadioBindedActivity.VirtualArenaMessagesListener
{
   private final static String TAG = VirtualArenaActivity.class.getSimpleName();

   private int mSeason;
   private int mCompetitionId;
   private int mGameId;
   private boolean mClosingVirtualArena;
   private boolean mLineup;
   private LineupAnimationState mLineupAnimationState;
   private VirtualArenaRadiosAdapter mRadiosAdapter;
   private Handler mGameStatePollingHandler = new Handler();
   private Handler mPlayerStatsPollingHandler = new Handler();


   private boolean mVirtualArenaInitialized;
   private boolean mBuffering = false;
   private long mLastGameStateRefresh = 0;
   private long mLastPlayerStatsRefresh = 0;



   private class RadioStreamsResponseReceived extends SecurizedNotifyResponseReceived
   {
      public RadioStreamsResponseReceived(Context context)
      {
         super(context, "RadioStreams");
      }

      @Override
      public boolean requestResponseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            if (mRadiosAdapter != null)
            {
               ArrayList<Radio> RadiosArray = SecondScreenDataModel.getInstance().getRadioStreamsFiltered();

               // A non-empty list shows the radio controls and hides the extra slot. A null or
               // empty list does the reverse.
               if (RadiosArray != null && RadiosArray.size() > 0)
               {
                  findViewById(R.id.extra_slot).setVisibility(View.GONE);

                  // The current stream is selected before the data is set, so the adapter has the
                  // selection when it receives the list.
                  mRadiosAdapter.setSelectedId(getCurrentStream());
                  mRadiosAdapter.setData(RadiosArray);
               }
               else
               {
                  // no radio streams available: hide the radio controls
                  findViewById(R.id.radio_button_layout_slot).setVisibility(View.GONE);
                  findViewById(R.id.radio_layout).setVisibility(View.GONE);
                  findViewById(R.id.extra_slot).setVisibility(View.VISIBLE);
               }

               mRadiosAdapter.setData(RadiosArray);
            }
            else
            {
               findViewById(R.id.radio_button_layout_slot).setVisibility(View.GONE);
               findViewById(R.id.radio_layout).setVisibility(View.GONE);
               findViewById(R.id.extra_slot).setVisibility(View.VISIBLE);
            }
         }

         return true;
      }

      @Override
      public void onRetry()
      {
         SecondScreenServerInterface.getInstance().sendRadioStreams(VirtualArenaActivity.this, this);
      }

      @Override
      public boolean noMoreRetries()
      {
         return true;
      }
   }

   /**
    * The ids are stored per callback so a retry requests the same match even if the activity's
    * fields change.
    */
   private class TeamsMatchStatsResponseReceived extends SecurizedNotifyResponseReceived
   {
      private int mSeason;
      private int mCompetition;
      private int mMatchId;

      public TeamsMatchStatsResponseReceived(Context context, int season, int competition, int matchId)
      {
         super(context, "TeamsMatchStats");
         mSeason = season;
         mCompetition = competition;
         mMatchId = matchId;
      }

      @Override
      public boolean requestResponseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            updateMatchStatsListeners();
         }
         return true;
      }

      @Override
      public void onRetry()
      {
         // A retry resends the same request with the ids captured at construction, and passes this
         // same callback.
         SecondScreenServerInterface.getInstance().sendTeamsMatchStats(VirtualArenaActivity.this, mSeason, mCompetition,
            mMatchId, this);
      }

      @Override
      public boolean noMoreRetries()
      {
         return true;
      }
   }

   private class GameStateResponseReceived extends SecurizedNotifyResponseReceived
   {
      private int mSeason;
      private int mCompetition;
      private int mMatchId;

      public GameStateResponseReceived(Context context, int season, int competition, int matchId)
      {
         super(context, "GameState");
         mSeason = season;
         mCompetition = competition;
         mMatchId = matchId;
      }

      @Override
      public boolean requestResponseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            gameStateReceived();
            updateGameStateListeners();
            // While buffering, the rights alert is left unchanged.
            if (!mBuffering)
            {
               Log.d(TAG, "RightsAvailable: " + getGameState().isRightsAvailable());
               Log.d(TAG, "Lineup: " + !mLineup);
               Log.d(TAG, "Animations: " + (mLineupAnimationState == LineupAnimationState.LAS_DISABLED ||
                  mLineupAnimationState == LineupAnimationState.LAS_SOON));


               // The last argument is true only when rights are unavailable, mLineup is false, and
               // the lineup animation is either disabled or LAS_SOON.
               showAlert(R.string.kAVNRightsUnavailable,
                  R.string.kAVNoRightsNotificationLine2,
                  !getGameState().isRightsAvailable() &&
                  !mLineup &&
                  (mLineupAnimationState == LineupAnimationState.LAS_DISABLED ||
                     mLineupAnimationState == LineupAnimationState.LAS_SOON));
            }
         }
         return true;
      }

      @Override
      public void onRetry()
      {
         Log.e("GameStateResponseReceiv", "Gamestate retry");
         SecondScreenServerInterface.getInstance().sendGameState(VirtualArenaActivity.this, mSeason, mCompetition,
            mMatchId, this);
      }

      @Override
      public boolean noMoreRetries()
      {
         Log.e("GameStateResponseReceiv", "Gamestate retrying ran out of retries");
         return true;
      }
   }

   private class PlayersStatsResponseReceived implements NotifyResponseReceived
   {
      int mPlayerId;
      int mPlayerSquadNumber;
      int mTeamSide;

      public PlayersStatsResponseReceived(int playerId, int playerSquadNumber, int teamSide)
      {
         mPlayerId = playerId;
         mPlayerSquadNumber = playerSquadNumber;
         mTeamSide = teamSide;
      }

      @Override
      public void responseReceived(boolean success, Throwable throwable, Object error)
      {
         if (success)
         {
            // The value is read back from the data model rather than from the response, keyed by
            // the activity's current season, competition and game.
            PlayerMatchStat stats = SecondScreenDataModel.getInstance().getPlayerMatchStats(mSeason, mCompetitionId,
               mGameId, mPlayerId);
            SecondScreenLib
               .setPlayerDistanceValue(mPlayerSquadNumber, mTeamSide, (float) (stats.getDistance()));

         }
      }
   }


   /**
    * Polls the game state periodically.
    */
   private class GameStatePollingRunnable implements Runnable
   {
      @Override
      public void run()
      {
         Log.v(TAG, "Game state polling tick");

         // Once closing starts, nothing is re-posted and the polling loop ends for good.
         if (!mClosingVirtualArena)
         {
            // Before initialization this only keeps the loop alive, retrying every 5000 ms, with
            // no requests sent.
            if (!mVirtualArenaInitialized)
            {
               mGameStatePollingHandler.postDelayed(this, 5000);
            }
            else
            {
               GameState gameState = getGameState();

               // refetch game state every 60000 ms
               if (SystemClock.uptimeMillis() - mLastGameStateRefresh > 60000)
               {
                  mLastGameStateRefresh = SystemClock.uptimeMillis();

                  requestNewGameState();
                  requestTeamsMatchStats();
                  requestRadioStreams();
               }

               // Overlays are redrawn on every tick from the cached game state, not only after a
               // fetch.
               updateOverlays(gameState);

               mGameStatePollingHandler.postDelayed(this, 5000);
            }
         }
      }
   }


   private class PlayerStatsPollingRunnable implements Runnable
   {
      @Override
      public void run()
      {
         Log.v(TAG, "Game state polling tick");

         if (!mClosingVirtualArena)
         {
            if (!mVirtualArenaInitialized)
            {
               mPlayerStatsPollingHandler.postDelayed(this, 1000);
            }
            else
            {
               // Ticks come every 1000 ms, but distance stats are requested at most once per 60000
               // ms, and only for lineup players whose distance stat is enabled.
               if (SystemClock.uptimeMillis() - mLastPlayerStatsRefresh > 60000)
               {
                  GameState gameState = getGameState();
                  mLastPlayerStatsRefresh = SystemClock.uptimeMillis();
                  for (int i = 0; i < gameState.getHome().getPlayerLineup().size(); i++)
                  {
                     int playerId = gameState.getHome().getPlayerLineup().get(i).getId();
                     int playerSquadNumber = gameState.getHome().getPlayerLineup().get(i).getSquadNumber();
                     SecondScreenDataModel.EnabledStatsConfig enabledStats = SecondScreenDataModel.getInstance()
                        .getPlayerEnabledStats(mSeason, mCompetitionId, mGameId, playerId);
                     if (enabledStats != null && enabledStats.mdistanceEnabled)
                        SecondScreenServerInterface.getInstance().getPlayerMatchStats(VirtualArenaActivity.this, mSeason,
                           mCompetitionId, mGameId, playerId, new PlayersStatsResponseReceived(playerId,
                              playerSquadNumber, TeamSide.HOME.ordinal()));
                  }
                  for (int i = 0; i < gameState.getAway().getPlayerLineup().size(); i++)
                  {
                     int playerId = gameState.getAway().getPlayerLineup().get(i).getId();
                     int playerSquadNumber = gameState.getAway().getPlayerLineup().get(i).getSquadNumber();
                     SecondScreenDataModel.EnabledStatsConfig enabledStats = SecondScreenDataModel.getInstance()
                        .getPlayerEnabledStats(mSeason, mCompetitionId, mGameId, playerId);
                     if (enabledStats != null && enabledStats.mdistanceEnabled)
                        SecondScreenServerInterface.getInstance().getPlayerMatchStats(VirtualArenaActivity.this, mSeason,
                           mCompetitionId, mGameId, playerId, new PlayersStatsResponseReceived(playerId,
                              playerSquadNumber, TeamSide.AWAY.ordinal()));
                  }
               }
               mPlayerStatsPollingHandler.postDelayed(this, 1000);
            }
         }
      }
   }

   private class NotificationReceived implements NotificationsSocketService.OnNotificationReceivedListener
   {
      @Override
      public void onNotificationReceived()
      {
         // A push notification triggers an immediate game state fetch outside the 60000 ms cycle.
         // It does not reset mLastGameStateRefresh.
         requestNewGameState();
      }
   }


   private enum ScoreboardState
   {
      SCOREBOARD_STATE_PRE_MATCH,
      SCOREBOARD_STATE_FULL_TIME,
      SCOREBOARD_STATE_HALF_TIME,
      SCOREBOARD_STATE_PLAYING,
      SCOREBOARD_STATE_PLAYING_SHOOT_OUT_FIRST_HALF,
      SCOREBOARD_STATE_PLAYING_SHOOT_OUT_SECOND_HALF,
   }

   private enum ClockState
   {
      CLOCK_STATE_MATCH_DATE,
      CLOCK_STATE_COUNTDOWN,
      CLOCK_STATE_REAL_TIME,
      CLOCK_STATE_MESSAGE,
      CLOCK_STATE_HALF_TIME,
      CLOCK_STATE_FULL_TIME,
   }

   public enum TeamSide
   {
      HOME,
      AWAY
   }
   
   private class MyGlView extends GLSurfaceView
   {
      public MyGlView(Context context)
      {
         super(context);
      }

      public MyGlView(Context context, AttributeSet attrs)
      {
         super(context, attrs);
      }

      @Override
      protected void onDetachedFromWindow()
      {
         Log.v("MyGlView", "onDetachedFromWindow - " + Thread.currentThread().getName());

         Log.v("MyGlView", "onDetachedFromWindow after - " + Thread.currentThread().getName());
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder)
      {
         // Set before anything else so both polling runnables stop re-posting themselves on their
         // next tick.
         mClosingVirtualArena = true;

         // Delete native resources on the GL thread
         super.queueEvent(new Runnable()
         {
            public void run()
            {
               long heapSize = Debug.getNativeHeapAllocatedSize();
               Log.d("NativeMemory", "NativeHeapAllocatedSize: " + heapSize);

               SecondScreenLib.deleteResources();

               Log.d("NativeMemory", "deleteResources - " + Thread.currentThread().getName());

               heapSize = Debug.getNativeHeapAllocatedSize();
               Log.d("NativeMemory", "NativeHeapAllocatedSize after: " + heapSize);

               synchronized (mRendererWrapper)
               {
                  mRendererWrapper.notify();
               }
            }
         });

         // The wait is capped at 100 ms, so super.surfaceDestroyed runs even if the queued
         // deletion has not finished. If notify fires before this wait starts, the wait simply
         // runs the full 100 ms.
         synchronized (mRendererWrapper)
         {
            try
            {
               mRendererWrapper.wait(100);
            }
            catch (InterruptedException e)
            {
            }
         }

         super.surfaceDestroyed(holder);
      }
   }

   private enum TouchMode
   {
      NONE,
      DRAG,
      ZOOM,
      PAN,
      TAP
   }

   private enum GameModeStates
   {
      GAME_MODE_LINEUP_PRESENTATION, //when is showing a special animation with lineup
      GAME_MODE_LINEUP, //when lineup button is selected, moves camera in order to allow user select player
      GAME_MODE_IDLE, //when user have selected any option or camera is on lineup mode but it hasn't move
      GAME_MODE_MAIN // main scene
   }

   private enum LineupAnimationState
   {
      LAS_DISABLED,//not shown
      LAS_ENTERING_HOME, //playing HOME entering animation
      LAS_SHOWING_HOME_FULL, //playing HOME full lineup until HOME leaving animation
      LAS_ENTERING_VISITOR, //playing VISITOR entering animation
      LAS_SHOWING_VISITOR_FULL, //playing VISITOR full lineup until VISITOR leaving animation
      LAS_SOON
   }

}
