package com.fenlenex.extendedandroidasynchttp;

/**
 * Method called once the UI needs to be notified about the parsing of the response being completed
 * in a background thread
 */
public interface NotifyResponseReceived {
  /**
   * Called when the parsing in the background thread is complete
   * @param success success of parsing
   * @param throwable any throwable that could have happened
   * @param parsedData the data returned from the RequestParser#parse or RequestParser#failed methods
   */
  void responseReceived(boolean success, Throwable throwable, Object parsedData);
}
