/*
 * Callback for objects registered with EzMulticast to receive each delivered datagram.
 */
package com.lorvemex.ezmulticast;

import java.util.EventListener;

/**
 * The interface EzMulticastEventListener
 */
public interface EzMulticastEventListener extends EventListener {

    public void dataIn(EzMulticastDataInEvent e);
}
