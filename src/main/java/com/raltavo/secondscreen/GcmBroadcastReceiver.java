package com.raltavo.secondscreen;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.raltavo.secondscreen.utils.DateHelper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives GCM messages on the app level, no matter if there's any activity or not active
 * at the moment, and takes care of the received messages.
 * 
 * All the processable message types and their respective processor must suscribe to this receiver.
 * It is done via a map where the key is the message type identifier and the value is the
 * process of the given message type.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();
	/**
	 * Keyed by GCM message type. Types with no entry, including a null type, find no processor and
	 * are ignored.
	 */
	private static final Map<String, NotificationProcessor> NotificationProcessorMap;
	
	static {
		Map<String, NotificationProcessor> tempMap = new HashMap<String, NotificationProcessor>();
		
		// Register all the notification processable messages
		tempMap.put(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR, new ErrorNotificationProcessor());
		tempMap.put(GoogleCloudMessaging.MESSAGE_TYPE_DELETED, new DeletedNotificationProcessor());
		tempMap.put(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE, new MessageNotificationProcessor());
		
		// Frozen after static init, so the set of handled types cannot change at runtime.
		NotificationProcessorMap = Collections.unmodifiableMap(tempMap);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		
		String messageType = gcm.getMessageType(intent);
		NotificationProcessor processor = NotificationProcessorMap.get(messageType);
		if (processor != null) {
			// Only the message processor does any work. It catches every exception itself, so a
			// malformed push is logged and dropped here instead of escaping.
			processor.process(context, intent.getExtras());
		}
	}
	
	/**
	 * Processor for messages of any type.
	 */
	private interface NotificationProcessor {
		/**
		 * The map key is given separately at registration. Keep it equal to this value.
		 */
		String getMessageType();
		void process(Context context, Bundle extras);
	}
	
	/**
	 * Base implementation for NotificationProcessor
	 *
	 */
	private abstract static class BaseNotificationProcessor implements NotificationProcessor {
		
		protected final String mMessageType;
		
		public BaseNotificationProcessor(String messageType) {
			mMessageType = messageType;			
		}
		
		@Override
		public String getMessageType() {
			return mMessageType;
		}
		
	}
	
	/**
	 * Process send error messages.
	 *
	 */
	private static class ErrorNotificationProcessor extends BaseNotificationProcessor {
		
		public ErrorNotificationProcessor() {
			super(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR);
		}
		
		@Override
		public void process(Context context, Bundle extras) {
			// Nothing to do at app level.
		}
		
	}
	
	/**
	 * Process deleted messages.
	 *
	 */
	private static class DeletedNotificationProcessor extends BaseNotificationProcessor {
		
		public DeletedNotificationProcessor() {
			super(GoogleCloudMessaging.MESSAGE_TYPE_DELETED);
		}
		
		@Override
		public void process(Context context, Bundle extras) {
			// Nothing to do at app level.
		}
		
	}

	/**
	 * Process status messages.
	 *
	 */
	private static class MessageNotificationProcessor extends BaseNotificationProcessor {
		
		/**
		 * Extras are read as "param-1" to "param-10" and stored at indexes 0 to 9.
		 */
		private static final String BUNDLE_PARAM = "param-";
		private static final String BUNDLE_TAG = "tag";
        private static final String BUNDLE_MESSAGE = "message";
		private static final String BUNDLE_MATCHDAY = "match-day";
		
		private static final String TAG_MATCH_REMINDER = "kMatchReminder";
		private static final int LIGHT_COLOR = Color.GREEN;
		/**
		 * Wait 0 ms, vibrate 200 ms, pause 400 ms, vibrate 200 ms.
		 */
		private static final long [] VIBRATION_PATTERN = {0, 200, 400, 200};
		private static final int PARAM_MAX = 10;
		
		/**
		 * The map holds a single instance, so these fields persist between pushes. Each process
		 * call overwrites them before the helpers read them.
		 */
		private String mTag = null;
        private String mMessage = null;
		private String mMatchDay = null;
		private String [] mParameters = null;
		
		private MessageNotificationProcessor() {
			super(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE);
		}
		
		@Override
		public void process(Context context, Bundle extras) {
			
			// A missing tag, an unparseable number or a missing string resource throws, and the
			// catch below drops the push without showing anything.
			try {
				// Get the parameters included in the PUSH
				mTag = extras.getString(BUNDLE_TAG);
                mMessage = extras.getString(BUNDLE_MESSAGE);

                Log.i(TAG, "Push Message received [" + mTag + "]");

				// A push with no tag throws here and is dropped.
				if (mTag.equals("kGenericPush")) {

                    // Extract parameters
                    mParameters = new String[PARAM_MAX];
                    for (int n = 0; n < mParameters.length; n++) {
                        mParameters[n] = extras.getString(BUNDLE_PARAM + (n+1));
                    }

                    // Get the notification to show
                    Notification notification = buildGenericNotification(context);

                    // Show the notification through the notification service
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is the hash of param-2 plus param-3. A later generic push with the
                    // same title and message replaces the earlier notification; absent values
                    // concatenate as "null".
                    mNotificationManager.notify((mParameters[1]+mParameters[2]).hashCode(), notification);

                } else {

                    // Get parameters from bundle
                    getParameters(context, extras);

                    // Does the notification need to be shown?
                    if (mustShowNotification(context)) {

                        String message = buildNotificationMessage(context, extras);
                        Notification notification;

                        // Could we show the PUSH notification as a broadcast (case: the PUSH has been received when we are watching a match)?
                        back: // Label to break logical combination (not nested "if" case)
                        {
                            Activity currentActivity = ((SecondScreenApplication) context.getApplicationContext()).getCurrentActivity();

                            if (currentActivity != null) {
                                if (currentActivity instanceof VirtualArenaActivity) { // Could we show a broadcast I a vaArena activity is on focus?
                                    notification = buildNotification(context, message, true);
                                    break back;
                                }
                            }
                            notification = buildNotification(context, message, false);
                        }

                        // Show the notification through the notification service
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the text hash, so an identical message replaces
                        // the earlier notification instead of adding one.
                        mNotificationManager.notify(message.hashCode(), notification);
                    }

				}

			} catch (Exception e) {

				e.printStackTrace();

			}
		}
		
		/**
		 * Compute if the notification needs to be shown
		 * @return
		 */
		private boolean mustShowNotification(Context context) {
			
			// Init
			boolean mShowNotification = true;
			
			// By default the notification needs to be shown except if certain PUSHs has been received when the Virtual Arena
			// for the same competition is already shown.
			if (mTag.equals("kLineupAvailable") ||
				mTag.equals("kMatchStarted") ||
				mTag.equals("kMatchFirstHalfEnded") ||
				mTag.equals("kMatchSecondHalfStarted") ||
				mTag.equals("kGoal") ||
				mTag.equals("kOwnGoal") ||
				mTag.equals("kScoredPenalty") ||
				mTag.equals("kRedcard")) {
				
				// Retrieve the Virtual Arena current competition
				Activity currentActivity = ((SecondScreenApplication) context.getApplicationContext()).getCurrentActivity();
				// Suppressed only while the Virtual Arena shows the same match (param-1),
				// competition (param-2) and season (param-3). If a value cannot be parsed, the
				// notification is shown.
				if(currentActivity != null) {
					if (currentActivity instanceof VirtualArenaActivity) {
						int currentMatch = (((VirtualArenaActivity)currentActivity).getMatch());
						int currentSeason = (((VirtualArenaActivity)currentActivity).getSeason());
						int currentCompetition = (((VirtualArenaActivity)currentActivity).getCompetition());
						try {
							if (currentMatch == Integer.parseInt(mParameters[0]) &&
								currentCompetition == Integer.parseInt(mParameters[1]) &&
								currentSeason == Integer.parseInt(mParameters[2])) {
								
								// Hide the notification
								mShowNotification = false;
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			return mShowNotification;
		}
		
		/**
		 * Retrieve parameters from bundle
		 * @param context
		 * @param extras
		 */
		private void getParameters(Context context, Bundle extras) {
			
			// Retrieve the extract parameters
	        mMatchDay = extras.getString(BUNDLE_MATCHDAY);
	        mParameters = new String[PARAM_MAX];
	        for (int n=0; n<mParameters.length; n++) {
	        	String parameter = extras.getString(BUNDLE_PARAM + (n+1));
	        	// The filter needs mTag, which process sets before calling this.
	        	mParameters[n] = filteredParameter(context,mTag,n,parameter);
	        }
		}
		
		/**
		 * Filter parameters
		 * @param context
		 * @param tag
		 * @param index
		 * @param parameter
		 * @return
		 */
		private String filteredParameter(Context context, String tag, int index, String parameter) {
			
			// Init
			String parameterToReturn = parameter;
			
			// Treat DateTime?
			if (tag.equals(TAG_MATCH_REMINDER) && index == 5) {
				// Only param-6 of a match reminder is treated as an hour and converted to local
				// time. If it cannot be parsed, the raw value is kept.
				Date matchDateTime = DateHelper.getDateFromHour(parameter);
				if (matchDateTime != null) {
					Date localMatchDateTime = DateHelper.computeTime(context, matchDateTime);
					parameterToReturn = DateHelper.getHourFromDate(localMatchDateTime);
				}
			}
			
			return parameterToReturn;
			
		}

        /**
         * Build the notification message to show
         * @param context
         */
        private String buildNotificationMessage(Context context, Bundle extras) {

            // Init
            String notificationMessage;

            // Custom message?
            if (mTag.equals(TAG_MATCH_REMINDER)) {
                // Match reminders carry their final text in "message". All other tags are
                // formatted from a string resource.
                notificationMessage = mMessage;
            }

            // Standard format
            else {
                // The tag must name a string resource. If it does not, getIdentifier returns 0 and
                // getString throws, which drops the push. Format arguments the text does not use
                // are ignored.
                String text = context.getString(context.getResources().getIdentifier(mTag, "string", context.getPackageName()));
                notificationMessage = String.format(text, (Object[]) mParameters);
            }

            return notificationMessage;
        }

		/**
		 * Build the notification to show
		 * @param context
		 * @throws Exception 
		 */
		private Notification buildNotification(Context context, String message, boolean sendBroadcastNotification) throws Exception {
			
			// Init
			Intent launchIntent;
	        Notification notification;
	        
	        // Default notification icon
	        int icon = R.drawable.ic_stat_notify_default;

	        // Check parameters. Stop if something is wrong
	        int seasonId = Integer.parseInt(mParameters[2]);
	        // Ids come from param-3 (season), param-2 (competition) and param-1 (match). A missing
	        // or non-numeric value throws here.
	        int competitionId = Integer.parseInt(mParameters[1]);
	        // An absent or empty match-day becomes 0 instead of failing the parse.
	        if (mMatchDay == null || mMatchDay.length() ==0) { // Safe evaluation
	        	mMatchDay="0";
                }
		int matchDay= Integer.parseInt(mMatchDay);
            int matchId=Integer.parseInt(mParameters[0]);
            // Non-positive ids throw, so no notification is shown for them.
            if (seasonId <= 0 || competitionId <= 0 || matchId <=0) {
                throw new Exception("Wrong push message parameters");
            }
            
            // Type of PUSH
            if(sendBroadcastNotification) {

                launchIntent = new Intent(context.getString(R.string.ARG_INTENT_ACTION_VA));
                launchIntent.putExtra(context.getString(R.string.ARG_MATCH_ID), matchId);
                launchIntent.putExtra(context.getString(R.string.ARG_SEASON), seasonId);
                launchIntent.putExtra(context.getString(R.string.ARG_COMPETITION), competitionId);
            }
            else {
            	launchIntent = new Intent(context,SplashActivity.class);
                launchIntent.setFlags(launchIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                // A random action makes the intent differ under Intent.filterEquals, so it never
                // matches an earlier PendingIntent.
                launchIntent.setAction("" + Math.random());
            }

            // Add parameter to launch intent
            PendingIntent appPendingIntent;
            try {

            launchIntent.putExtra(context.getString(R.string.ARG_SEASON), seasonId);
            launchIntent.putExtra(context.getString(R.string.ARG_COMPETITION), competitionId);
            launchIntent.putExtra(context.getString(R.string.ARG_MATCH_DAY), matchDay);
            launchIntent.putExtra(context.getString(R.string.ARG_MATCH_ID),matchId);
            launchIntent.putExtra(context.getString(R.string.ARG_GCM_TAG), mTag);

            if(sendBroadcastNotification) {
                // The request code is the text hash. With FLAG_UPDATE_CURRENT, a matching
                // PendingIntent keeps its identity but takes these new extras.
                appPendingIntent = PendingIntent.getBroadcast(context, message.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            }
            else {

                appPendingIntent = PendingIntent.getActivity(context,message.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            } catch(Exception e) {
                // If building the intent fails, this falls back to the plain app launch intent for
                // the package.
                launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.raltavo.secondscreen");
                appPendingIntent = PendingIntent.getActivity(context, message.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Create the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setSmallIcon(icon);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            // The LED blinks 1000 ms on and 1000 ms off.
            builder.setLights(LIGHT_COLOR, 1000, 1000);
            builder.setVibrate(VIBRATION_PATTERN);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setContentIntent(appPendingIntent);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.bigText(message);
            notification = bigTextStyle.build();

			return notification;
		}


        /**
         * Build a generic notification
         * @param context
         * @throws Exception
         */
        private Notification buildGenericNotification(Context context) throws Exception {

            // Init
            Intent appIntent;
            Notification notification;

            // Get parameters
            int type = Integer.parseInt(mParameters[0]);
            // Generic pushes use param-1 as a numeric type (non-numeric throws), param-2 as the
            // title, param-3 as the message and param-4 as the URL.
            String title = mParameters[1];
            String message = mParameters[2];
            String url = mParameters[3];

            // Title ?
            String notificationText = title;
            // A null or empty title falls back to the message text.
            if (notificationText == null || notificationText.length() <= 0) {
                notificationText = message;
            }

            // Build intent to include notification parameters
            appIntent = new Intent();
            appIntent.setAction("com.raltavo.secondscreen.alert");
            appIntent.putExtra(context.getString(R.string.ARG_GCM_TAG), mTag);
            appIntent.putExtra(context.getString(R.string.ARG_GCM_TYPE), type);
            appIntent.putExtra(context.getString(R.string.ARG_GCM_MESSAGE), message);
            appIntent.putExtra(context.getString(R.string.ARG_GCM_URL), url);
            // Flags 0 returns any existing PendingIntent with the same request code and an equal
            // intent, and keeps its original extras.
            PendingIntent appPendingIntent = PendingIntent.getBroadcast(context, (title+message).hashCode(), appIntent, 0);

            // Create the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.ic_stat_notify_default);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setLights(LIGHT_COLOR, 1000, 1000);
            builder.setVibrate(VIBRATION_PATTERN);
            builder.setAutoCancel(true);
            builder.setContentIntent(appPendingIntent);
            builder.setContentText(notificationText);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.bigText(notificationText);
            notification = bigTextStyle.build();

            return notification;
        }


    }
	
}
