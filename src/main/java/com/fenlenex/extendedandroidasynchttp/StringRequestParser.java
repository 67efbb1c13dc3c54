package com.fenlenex.extendedandroidasynchttp;

import org.apache.http.Header;

/**
 * Implement any of these methods depending on the result you are expecting to receive
 */
public class StringRequestParser implements RequestParser {
  /**
   * Used to parse the results of a request that resulted in a String
   * @param statusCode the status code of the response
   * @param headers the headers sent by the server
   * @param response
   * @return
   */
  public Object parse(int statusCode, Header[] headers, String response) {
    // The default throws, so ParseTask reports UnexpectedFormatException unless this is
    // overridden.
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
    // In FailedTask this exception is dropped and the notifier gets null data.
    throw new UnexpectedFormatException();
  }
}
