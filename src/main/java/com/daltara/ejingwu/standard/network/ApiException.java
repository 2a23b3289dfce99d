/*
 * Runtime exception carrying a numeric code and a message; HttpManager shows the message and
 * treats code 10001 as an expired login.
 */
package com.daltara.ejingwu.standard.network;

public class ApiException extends RuntimeException {
  private int    code;
  private String message;

  public ApiException(int code, String message) {
    super(message);
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getErrorMessage() {
    return message;
  }
}
