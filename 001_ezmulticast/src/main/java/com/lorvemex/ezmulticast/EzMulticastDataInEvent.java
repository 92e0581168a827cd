/*
 * Carries one received datagram to listeners: the source bean, the payload, and the port, address
 * and host name.
 */
package com.lorvemex.ezmulticast;

import java.util.EventObject;

public class EzMulticastDataInEvent extends EventObject {

    /**
     * All listeners of one delivery share this array.
     */
    public byte[] data;
    public int hostPort;
    public String hostAddress;
    public String hostName;


    public EzMulticastDataInEvent(EzMulticast source, byte[] data, int hostPort, String hostAddress, String hostName) {
        super(source);
        this.data = data;
        this.hostPort = hostPort;
        this.hostAddress = hostAddress;
        this.hostName = hostName;
    }
}
