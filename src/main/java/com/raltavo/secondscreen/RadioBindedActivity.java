/*
 * Base activity that, when SettingsManager.PLAY_RADIO_STREAM is set, binds AudioPlayerService for
 * its whole lifetime and turns the service's broadcast events into overridable hooks. The service
 * is bound in onCreate and unbound in onDestroy. The broadcast receiver is registered in onResume
 * and unregistered in onPause, so only an activity in the foreground gets radio events.
 * mServiceBinder is null until the connection callback runs and again after a disconnect. Most
 * wrapper methods check for null and then do nothing or return a default value. Volume keys are
 * routed to the service instead of the system.
 */
package com.raltavo.secondscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.raltavo.secondscreen.services.AudioPlayerService;
import com.raltavo.secondscreen.view.AlertActivity;

public abstract class RadioBindedActivity extends AlertActivity
{
	private static final String DEBUG_TAG = RadioBindedActivity.class.getSimpleName();
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; subclasses can test it with
	 * isServiceBinded.
	 */
	protected AudioPlayerService.LocalBinder mServiceBinder;
	private ServiceEventsReceiver mReceiver = new ServiceEventsReceiver();

	private ServiceConnection mConnection = new ServiceConnection() 
	{
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			Log.d(DEBUG_TAG, "onServiceDisconnected");
			mServiceBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			Log.d(DEBUG_TAG, "onServiceConnected");
			mServiceBinder = (AudioPlayerService.LocalBinder) service;
			// The hook runs after the binder is stored, so subclasses can call the radio methods
			// from it.
			onServiceBinded();
		}
	};

	protected void onServiceBinded() 
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if (SettingsManager.PLAY_RADIO_STREAM)
		{
			// Bindar el servicio
			Log.i(DEBUG_TAG, "onCreate.bindService()");
			// BIND_AUTO_CREATE creates the service if it is not already running.
			bindService(new Intent(RadioBindedActivity.this, AudioPlayerService.class), mConnection,  Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() 
	{
		if (SettingsManager.PLAY_RADIO_STREAM)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.raltavo.secondscreen.EVENT_PLAY");
			filter.addAction("com.raltavo.secondscreen.EVENT_PAUSE");
			filter.addAction("com.raltavo.secondscreen.EVENT_STOP");
			filter.addAction("com.raltavo.secondscreen.EVENT_ERROR");
			filter.addAction("com.raltavo.secondscreen.EVENT_PREPARING");
			filter.addAction("com.raltavo.secondscreen.EVENT_PREPARED");
			
			// Only activities that implement VirtualArenaMessagesListener subscribe to EVENT_WAIT,
			// because the receiver casts the activity to that interface when handling it.
			if (this instanceof VirtualArenaMessagesListener)
			{
				Log.i(DEBUG_TAG, "onCreate.registerReceiver()");
				filter.addAction("com.raltavo.secondscreen.EVENT_WAIT");
			}
			
			// Must stay paired with the unregisterReceiver call in onPause under the same flag,
			// since Android throws IllegalArgumentException when unregistering a receiver that is
			// not registered.
			registerReceiver(mReceiver, filter);
		}

		super.onResume();
	}

	@Override
	protected void onPause() 
	{
		if (SettingsManager.PLAY_RADIO_STREAM)
		{
			unregisterReceiver(mReceiver);
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		if (SettingsManager.PLAY_RADIO_STREAM)
		{
			Log.i(DEBUG_TAG, "onDestroy.unbindService()");
			// Matches the bindService call in onCreate, guarded by the same flag.
			unbindService(mConnection);
		}

		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Volume up and down return true in every case, including key-up and an unbound service,
		// so they never reach super and the system volume handling. All other keys go to super.
		boolean eventConsumed = true;
		int eventKeyCode = event.getKeyCode();
		int eventaction = event.getAction();

		switch (eventKeyCode) 
		{
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (eventaction == KeyEvent.ACTION_DOWN && mServiceBinder != null)
			{
				// The service returns the new volume, which is passed to the subclass hook; the
				// show flag comes from showRadioVolumeUI.
				onRadioLowerVolume(mServiceBinder.lowerVolume(showRadioVolumeUI()));
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (eventaction == KeyEvent.ACTION_DOWN && mServiceBinder != null)
			{
				onRadioRaiseVolume(mServiceBinder.raiseVolume(showRadioVolumeUI()));
			}
			break;
		default:
			eventConsumed = super.dispatchKeyEvent(event);
			break;
		}

		return eventConsumed;
	}

	protected void onRadioPrepared() 
	{
	}

	protected void onRadioPreparing() 
	{	
	}

	protected void onRadioPlay() 
	{

	}

	protected void onRadioPause() 
	{

	}

	protected void onRadioStop()
	{

	}
	
	protected void onRadioLowerVolume(int volume)
	{

	}
	
	protected void onRadioRaiseVolume(int volume)
	{

	}
	
	protected void onRadioError() 
	{
		
	}
	
	/**
	 * Subclasses return false to keep the service from showing its volume UI on volume keys.
	 */
	protected boolean showRadioVolumeUI()
	{
		return true;
	}

	protected boolean isServiceBinded() 
	{
		return mServiceBinder != null;
	}

	protected int getRadioState() 
	{
		return mServiceBinder.getState();
	}

	protected void playRadio() throws AudioPlayerService.StreamNotFoundException 
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.play();
		}
	}

	protected void pauseRadio() 
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.pause();
		}
	}

	protected void stopRadio() 
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.stop();
		}
	}

	protected void skipRadioBack() 
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.goBackward();
		}
	}

	protected void skipRadioForward() 
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.goForward();
		}
	}

	protected void setStream(int streamId)
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.setStream(streamId);
		}
	}
	
	protected int getCurrentStream()
	{
		// Returns -1 when no service is bound; getVolume, getMaxVolume and getUserDelay return 0
		// in that case.
		return mServiceBinder != null ? mServiceBinder.getCurrentStream() : -1;
	}

	protected int getVolume()
	{
		return mServiceBinder != null ? mServiceBinder.getCurrentVolume() : 0;
	}
	
	protected void setVolume(int volume, boolean show)
	{
		if (mServiceBinder != null)
		{
			mServiceBinder.setCurrentVolume(volume, show);
		}
	}
	
	protected int getMaxVolume()
	{
		return mServiceBinder != null ? mServiceBinder.getMaxVolume() : 0;
	}
	
	protected long getUserDelay()
	{
		return mServiceBinder != null ? mServiceBinder.getUserDelay() : 0;
	}

	private class ServiceEventsReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();

			// Without the binder (not yet connected, or disconnected) there is no delay to give.
			if (action.equals("com.raltavo.secondscreen.EVENT_WAIT") && mServiceBinder != null)
			{
				Log.i(DEBUG_TAG, "onReceive.EVENT_VA_WAIT");
				// The delay is divided by 1000 with integer division, so 4500 is logged as 4
				// seconds.
				Log.i(DEBUG_TAG, "onReceive.stream_delay = " + (mServiceBinder.getDelay() / 1000) + " seconds");
				((VirtualArenaMessagesListener)RadioBindedActivity.this).onVaMustWait();
			}
			else if (action.equals("com.raltavo.secondscreen.EVENT_PLAY")) 
			{
				// An EVENT_WAIT received without a binder fails the first check, matches none of
				// the others and is ignored.
				Log.i(DEBUG_TAG, "onReceive.EVENT_PLAY");
				onRadioPlay();
			}
			else if (action.equals("com.raltavo.secondscreen.EVENT_PAUSE"))
			{
				Log.i(DEBUG_TAG, "onReceive.EVENT_PAUSE");
				onRadioPause();
			}
			else if (action.equals("com.raltavo.secondscreen.EVENT_STOP")) 
			{
				Log.i(DEBUG_TAG, "onReceive.EVENT_STOP");
				onRadioStop();
			}
			else if (action.equals("com.raltavo.secondscreen.EVENT_ERROR")) 
			{
				Log.i(DEBUG_TAG, "onReceive.EVENT_ERROR");
				onRadioError();
			}
			else if (action.equals("com.raltavo.secondscreen.EVENT_PREPARING")) 
			{
				Log.i(DEBUG_TAG, "onReceive.EVENT_PREPARING");
				onRadioPreparing();
			}
			else if (action.equals("com.raltavo.secondscreen.EVENT_PREPARED")) 
			{
				Log.i(DEBUG_TAG, "onReceive.EVENT_PREPARED");
				onRadioPrepared();	
			}
		}
	}
	
	public interface VirtualArenaMessagesListener
	{
		void onVaMustWait();
	}
}
