package com.fenlenex.extendedandroidasynchttp;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implement any of these methods depending on the result you are expecting to receive
 */
public class JsonRequestParser implements RequestParser {
  /**
   * Used to parse the results of a request that resulted in a JSONObject
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param response
   * @return
   */
  public Object parse(int statusCode,
                      Header[] headers,
                      JSONObject response) {
    // These defaults throw, so override only the overloads for the response shapes you expect. Any
    // other shape reaches the notifier as a failure carrying UnexpectedFormatException.
    throw new UnexpectedFormatException();
  }

  /**
   * Used to parse the results of a request that resulted in a JSONArray
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param response
   * @return
   */
  public Object parse(int statusCode,
                      Header[] headers,
                      JSONArray response) {
    throw new UnexpectedFormatException();
  }

  /**
   * Used to parse the results of a request that resulted in a String
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param response
   * @return
   */
  public Object parse(int statusCode, Header[] headers, String response) {
    throw new UnexpectedFormatException();
  }

  /**
   * Method used if the request fails and results in a JSONObject
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param error
   * @param response
   * @return
   */
  public Object failed(int statusCode,
                       Header[] headers,
                       Throwable error,
                       JSONObject response) {
    // In FailedTask this exception is dropped and parsedData is null. Override it only to give the
    // notifier data about the failure.
    throw new UnexpectedFormatException();
  }

  /**
   * Method used if the request fails and results in a JSONArray
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param error
   * @param response
   * @return
   */
  public Object failed(int statusCode,
                       Header[] headers,
                       Throwable error,
                       JSONArray response) {
    throw new UnexpectedFormatException();
  }

  /**
   * Method used if the request fails and results in a String
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param error
   * @param response
   * @return
   */
  public Object failed(int statusCode, Header[] headers, Throwable error, String response) {
    throw new UnexpectedFormatException();
  }
}
