package com.ixlalio.offers;

/**
 * Callback used to notify app developer that impressions was sent successfully or not.
 * 
 */
public interface SendImpressionsCallback {

  /**
   * Notify that impressions was sent.
   * 
   * @param success true if they were sent successfully and false otherwise.
   */
  void onSendImpressionsResult(boolean success);

}
