package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for /login GET/POST request
 *
 */
public class LoginParser extends JsonObjectRequestParserTimeUpdate {
	
	/*
	 * invalid_grant == refresh_token is wrong or is not valid anymore (when
	 * login to server fails this happens during login process)
	 */
	private static final String INVALID_REFRESH_TOKEN = "invalid_grant";

	/*
	 * invalid_request == Missing information in the request
	 */
	private static final String REQUIRED_REFRESH_TOKEN = "invalid_request";

	/*
	 * token_expired == refresh_token has expired
	 */
	private static final String EXPIRED_REFRESH_TOKEN = "token_expired";

	/**
	 * This field belongs to each instance, so every LoginParser keeps the value it was
	 * constructed with.
	 */
	private final boolean mFromLoginRefresh;

	public LoginParser(boolean fromLoginRefresh) {
		mFromLoginRefresh = fromLoginRefresh;
	}
	
	@Override
	public Object parseResponse(int code, Header[] responseHeaders, JSONObject response) {
		String objectId;
		String accessToken;
		String tokenType;
		int expiresIn;
		String refreshToken;
		boolean firstLogged;
		boolean acceptConditions;
		Long userId;
		Long territoryId;

		// This map will be returned after the parsing.
		// It will contain the response info.
		HashMap<String, Object> result = new HashMap<>();
		
		// A missing or non-numeric "success" ends parsing with PlatformErrorException even when
		// the tokens are present.
		try {
			// If success is 0 we have an error (api error or wrong credentials)
			boolean success = (response.getInt("success") != 0);
			
			// A positive "error" aborts parsing with a LoginException carrying that code. It is
			// not a JSONException, so it passes the catch below to the caller. Zero or negative
			// values are ignored.
			if (response.has("error")) {
				if (response.getInt("error") > 0) {
					throw new LoginException(response.getInt("error"));
				}
			}

			// Update authentication data with server response.
			accessToken = response.getString("access_token");
			// The four token fields are required, and any missing one ends as
			// PlatformErrorException.
			expiresIn = response.getInt("expires_in");
			tokenType = response.getString("token_type");
			refreshToken = response.getString("refresh_token");
			
			if(response.has("first_logged")){
				firstLogged = (response.getInt("first_logged") != 0);
			} else {
				firstLogged = false;
			}
			
			// Unlike first_logged, a missing accept_conditions defaults to true.
			if(response.has("accept_conditions")){
				acceptConditions = (response.getInt("accept_conditions") != 0);
			} else {
				acceptConditions = true;
			}
			
			if(response.has("object_id")){
				objectId = response.getString("object_id");
			} else {
				objectId = null;
			}
			
			if(response.has("user_id")){
				userId = response.getLong("user_id");
			} else {
				userId = null;
			}
			
			// isNull also covers an explicit JSON null, which getLong could not read.
			if(response.isNull("territory_id")){
				territoryId = null;
			} else {
				territoryId = response.getLong("territory_id");
			}
			
			result.put("accessToken", accessToken);
			result.put("expiresIn", expiresIn);
			result.put("tokenType", tokenType);
			result.put("refreshToken", refreshToken);
			result.put("firstLogged", !firstLogged);
			result.put("acceptConditions", acceptConditions);
			result.put("objectId", objectId);
			result.put("userId", userId);
			result.put("territoryId", territoryId);
		} catch (JSONException je) {
			je.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(je);
			throw pe;
		}
		return result;
	}

	@Override
	public Object failed(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
		Integer error = null;
		try {
			if (!mFromLoginRefresh) {
				error = Integer.parseInt(json.getString("error"));
			}
		} catch (JSONException | NumberFormatException e) {}

		return error;
	}

	/**
	 * Carries the positive server error code found in a response that otherwise reached the
	 * parser.
	 */
	public class LoginException extends RuntimeException{
		private static final long serialVersionUID = 7759120704555918055L;
		int mErrorCode = 0;
		
		LoginException(int errorCode){
			this.mErrorCode = errorCode;
		}
		
		public int getErrorCode() {
			return mErrorCode;
		}
	}
}
