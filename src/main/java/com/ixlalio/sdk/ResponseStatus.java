package com.ixlalio.sdk;

public enum ResponseStatus {
  /**
   * <p>The API request was successful.</p>
   */
  OK,
  /**
   * <p>There was an error with the API call.</p>
   */
  ERROR,
  /**
   * <p>The API request was cancelled.</p>
   */
  CANCELLED
}
