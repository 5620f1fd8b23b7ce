/*
 * Callback contract: implementers receive a response delivered as one string.
 */
package com.valdatix.customlisteners;

public interface DataResponseListener {
    void getResponseData(String response);
}
