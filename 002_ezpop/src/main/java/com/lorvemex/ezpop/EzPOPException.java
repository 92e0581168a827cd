package com.lorvemex.ezpop;

/**
 * <p>Title: EzPOP</p>
 * <p>Description: javabean implementing a POP3 client.</p>
 */
public class EzPOPException extends Exception {
  public EzPOPException() {}
  /**
   * A message copied from another exception may be null.
   */
  public EzPOPException(String message) {
    super(message);
  }
}
