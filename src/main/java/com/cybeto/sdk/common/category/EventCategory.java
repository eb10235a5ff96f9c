/*
 * The categories an EventTracker can allow; events of any other category are dropped.
 */
package com.cybeto.sdk.common.category;

public enum EventCategory {
    REWARD,
    OFFERING,
    CLIENT_SERVICE
}
