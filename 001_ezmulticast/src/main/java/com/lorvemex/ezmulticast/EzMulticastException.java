package com.lorvemex.ezmulticast;

/**
 * This class represents the exception thrown when an error occurs in EzMulticast.
 */
public class EzMulticastException extends Exception {


    /**
     * Constructor for EzMulticastException
     */
    public EzMulticastException() {
    }


    /**
     * Constructor for EzMulticastException
     *
     * @param s  the error description
     */
    public EzMulticastException(String s) {
        // Wraps the cause's message only, so the original stack trace is lost.
        super(s);
    }
}
