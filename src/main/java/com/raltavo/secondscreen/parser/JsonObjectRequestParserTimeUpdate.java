package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.JsonRequestParser;
import com.raltavo.secondscreen.SecondScreenServerInterface;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Base class for parsers of server responses.<br>
 * Every response carries the server date and time in its "Date" header,
 * which is passed on to update the server time kept by the app.<br>
 * In order to avoid updating the server information in different parsers, we 
 * use this intermediate class.
 *
 */
public abstract class JsonObjectRequestParserTimeUpdate extends JsonRequestParser {

	/**
	 * Only the first header named exactly "Date" is used, since the match is case-sensitive.
	 * Without such a header the stored server time is left unchanged and parsing still runs.
	 */
	@Override
	public Object parse(int code, Header[] responseHeaders,
			JSONObject response) {
		for (Header header : responseHeaders) {
			if (header.getName().equals("Date")) {
				SecondScreenServerInterface.getInstance().updateServerTime(header.getValue());
				break;
			}
		}
		// The time is updated before parseResponse, so it stays updated even if the concrete
		// parser then throws.
		return parseResponse(code, responseHeaders, response);
	}
	
	/**
	 * Parses the server response in the concrete parser, after the server
	 * time has been updated.
	 */
	public abstract Object parseResponse(int code, Header[] responseHeaders, JSONObject response);

}
