/*
 * Holds a snapshot of device properties set through setters and serialises it with toJson into one
 * JSONObject with snake_case keys. The storage, running app and running service lists are nested
 * as arrays built from each item's own toJson.
 */
package com.melsarex.blitfeedback.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
	private String mDeviceModel;
	private int mOs;
	private String mOsVersion;
	private String mLanguage;
	private String mTimeZone;
	private int mCpuSpeed;
	private int mCpuCores;
	private String mScreenSize;
	private float mScreenDensity;
	private int mConnectionType;
	private String mGeolocation;
	private int mGeolocationProvider;
	/**
	 * The three lists start empty, so toJson writes an empty array for each. The exception is a
	 * list a setter replaced with null, whose key is then left out.
	 */
	private ArrayList<Storage> mStorages = new ArrayList<Storage>();
	private ArrayList<RunningApp> mRunningApps = new ArrayList<RunningApp>();
	private ArrayList<RunningService> mRunningServices = new ArrayList<RunningService>();
	
	public SystemInfo() {
		super();
	}
	
	public String getDeviceModel() {
		return mDeviceModel;
	}
	
	public void setDeviceModel(String value) {
		mDeviceModel = value;
	}
	
	/**
	 * Returns the int stored by setOs, not a text name.
	 */
	public int getOsName() {
		return mOs;
	}
	
	public void setOs(int value) {
		mOs = value;
	}
	
	public String getOsVersion() {
		return mOsVersion;
	}
	
	public void setOsVersion(String value) {
		mOsVersion = value;
	}
	
	public String getLanguage() {
		return mLanguage;
	}
	
	public void setLanguage(String value) {
		mLanguage = value;
	}
	
	public String getTimeZone() {
		return mTimeZone;
	}
	
	public void setTimeZone(String value) {
		mTimeZone = value;
	}
	
	public int getCpuSpeed() {
		return mCpuSpeed;
	}
	
	public void setCpuSpeed(int value) {
		mCpuSpeed = value;
	}
	
	public int getCpuCores() {
		return mCpuCores;
	}
	
	public void setCpuCores(int value) {
		mCpuCores = value;
	}
	
	public String getScreenSize() {
		return mScreenSize;
	}
	
	public void setScreenSize(String value) {
		mScreenSize = value;
	}
	
	public float getScreenDensity() {
		return mScreenDensity;
	}
	
	public void setScreenDensity(float value) {
		mScreenDensity = value;
	}
	
	public int getConnectionType() {
		return mConnectionType;
	}
	
	public void setConnectionType(int value) {
		mConnectionType = value;
	}
	
	public String getGeolocation() {
		return mGeolocation;
	}
	
	public void setGeolocation(String value) {
		mGeolocation = value;
	}
	
	public int getGeolocationProvider() {
		return mGeolocationProvider;
	}
	
	public void setGeolocationProvider(int value) {
		mGeolocationProvider = value;
	}
	
	/**
	 * Returns the live list, so items a caller adds here are written by the next toJson.
	 */
	public ArrayList<Storage> getStorages() {
		return mStorages;
	}
	
	public void setStorages(ArrayList<Storage> value) {
		mStorages = value;
	}
	
	public ArrayList<RunningApp> getRunningApps() {
		return mRunningApps;
	}
	
	public void setRunningApps(ArrayList<RunningApp> value) {
		mRunningApps = value;
	}
	
	public ArrayList<RunningService> getRunningServices() {
		return mRunningServices;
	}
	
	public void setRunningServices(ArrayList<RunningService> value) {
		mRunningServices = value;
	}
	
	/**
	 * Returns null rather than a partial object whenever any put throws JSONException.
	 */
	public JSONObject toJson() {
		JSONObject json = null;
		
		try {
			json = new JSONObject();
			// In org.json a null value removes the key, so an unset String field such as the
			// device model is absent from the output.
			json.put("device_model", mDeviceModel);
			json.put("os", mOs);
			json.put("os_version", mOsVersion);
			json.put("language", mLanguage);
			json.put("time_zone", mTimeZone);
			json.put("cpu_speed", mCpuSpeed);
			json.put("cpu_cores", mCpuCores);
			json.put("screen_size", mScreenSize);
			// The float is widened to double. NaN or infinity makes put throw JSONException, so a
			// density of NaN turns the whole result into null.
			json.put("screen_density", mScreenDensity);
			json.put("connection_type", mConnectionType);
			json.put("geolocation", mGeolocation);
			json.put("geolocation_provider", mGeolocationProvider);
			
			if (mStorages != null) {
				JSONArray jsonArray = new JSONArray();
				for (Storage item : mStorages) {
					// Items whose toJson returns null are skipped, so the array can be shorter
					// than the list.
					JSONObject jsonItem = item.toJson();
					if (jsonItem != null) {
						jsonArray.put(jsonItem);
					}
				}
				
				// Put after the loop, so the key appears even when every item was skipped.
				json.put("storages", jsonArray);
			}
			
			if (mRunningApps != null) {
				JSONArray jsonArray = new JSONArray();
				for (RunningApp item : mRunningApps) {
					JSONObject jsonItem = item.toJson();
					if (jsonItem != null) {
						jsonArray.put(jsonItem);
					}
				}
				
				json.put("running_apps", jsonArray);
			}
			
			if (mRunningServices != null) {
				JSONArray jsonArray = new JSONArray();
				for (RunningService item : mRunningServices) {
					JSONObject jsonItem = item.toJson();
					if (jsonItem != null) {
						jsonArray.put(jsonItem);
					}
				}
				
				json.put("running_services", jsonArray);
			}
		} catch (JSONException e) {
			json = null;
		}

		return json;
	}
}
