/*
 * Callback receiving the parsed result, or the raw response content, to apply.
 */
package com.fenlenex.extendedandroidasynchttp;

public interface DataModelUpdater {
  void update (final Object parsedData);
}
