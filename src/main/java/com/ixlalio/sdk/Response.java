package com.ixlalio.sdk;

public interface Response<T> {

  /**
   * <p>Receives the response from the API.</p>
   * 
   * @param status    The status of the response.
   * @param results   The response result, if any.
   */
  public abstract void onResponse(ResponseStatus status, T results);
}
