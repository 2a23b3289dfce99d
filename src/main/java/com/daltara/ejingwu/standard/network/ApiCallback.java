/*
 * Receives one request's outcome: parsed data, or an error message with a status code.
 */
package com.daltara.ejingwu.standard.network;

public interface ApiCallback<T> {
    void onSuccess(RequestType requestType, T data);
    void onFailure(RequestType requestType, String errorMsg, int statusCode);
}
