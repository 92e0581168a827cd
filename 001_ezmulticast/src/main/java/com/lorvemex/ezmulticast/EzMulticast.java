/*
 * Wraps a MulticastSocket as a bean that sends byte arrays to one multicast group and hands
 * received datagrams to registered listeners. Calling setActive(true) opens a socket on the group
 * port and starts a receiver thread that joins the group and loops on receive. Calling
 * setActive(false) leaves the group and closes the socket, which ends that thread. Group address,
 * port and send buffer size are read only at start, so changes apply on the next activation.
 * Unless the key passes checkSerialKey, sending and delivery are each limited to one per three
 * seconds, using separate timestamps.
 */
package com.lorvemex.ezmulticast;

import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.zip.Adler32;

/**
 * Socket and receiver are transient, so a deserialized instance has no open socket even if active
 * was written as true.
 */
public class EzMulticast implements Serializable {

    /**
     * add and remove synchronize on this instance, while both delivery paths clone the Vector
     * instead of holding that lock during callbacks.
     */
    private Vector listeners = new Vector();
    private transient MulticastReceiver receiver;
    /**
     * Also the length of each receive packet, so a longer datagram is cut to this many bytes.
     */
    private int inBufferSize = 2048;
    private int outBufferSize = 2048;
    /**
     * Holds the value of the last setActive call; send throws unless it is true, and startSocket
     * resets it to false when it fails.
     */
    private boolean active = false;
    private String about = "EzMulticast -> www.widgetshop.example";
    private String groupAddress = "230.0.0.1";
    private int groupPort = 4446;
    private String version = "1.0";
    /**
     * Six characters long, so it never passes the 20-character check and keeps demo mode on.
     */
    private String serialKey = "*Demo*";
    private boolean demo = true;
    /**
     * The send and receive timestamps are separate, so a send does not use up the receive slot.
     */
    private long lastSendTime=0;
    private long lastReceiveTime=0;
    /**
     * A call passes only when strictly more than this many milliseconds have elapsed since the
     * last call that passed.
     */
    private final int demoInterval=3000;
    private String demoMessage="";

	/**
	 * Shared with the receiver thread, which joins the group and receives on it; each start
	 * replaces it.
	 */
	transient MulticastSocket socket;
    InetAddress group;

    // constructor
    public EzMulticast() {
		demoMessage+="\n###########################################################################";
		demoMessage+="\nThis application uses an evaluation version of EzMulticast from widgetshop.example.";
		demoMessage+="\nYou may use it for testing purposes only.";
		demoMessage+="\nThis version can only sends/receives 1 datagram packet each three (3) seconds.";
		demoMessage+="\nTo buy the full version or for more information, please";
		demoMessage+="\nvisit www.widgetshop.example.  Thank you for evaluating ours javabeans!";
		demoMessage+="\n###########################################################################";
		demoMessage+="\n";
	}

	/**
	 * demo is decided from the current key at each start, so a key set while active only counts
	 * after the next activation.
	 */
	private void startSocket() throws EzMulticastException {
		if(checkSerialKey(serialKey)){
			demo=false;
		} else {
			demo=true;
			System.out.println(demoMessage);
			System.err.println(demoMessage);
		}
		try{
            // The socket binds to the group port, so that port must be free locally. The group
            // itself is joined by the receiver thread. A socket still open from an earlier start is
            // closed first, which ends its receiver thread.
            if(socket!=null){
                socket.close();
            }
            socket = new MulticastSocket(groupPort);
			socket.setReceiveBufferSize(inBufferSize);
			socket.setSendBufferSize(outBufferSize);
            group = InetAddress.getByName(groupAddress);
			// Started last because run reads socket, group and groupPort from this instance.
			receiver = new MulticastReceiver(this);
			receiver.start();
		}
		catch(UnknownHostException ex) {
			// getByName runs after the socket is created, so socket is non-null here.
			socket.close();
			active=false;
			throw new EzMulticastException(ex.getMessage());
		}
		catch(IOException ex) {
			// Null only when the constructor threw on a first start, before any socket existed.
			if(socket!=null){
				socket.close();
			}
			active=false;
			throw new EzMulticastException(ex.getMessage());
		}
	}

	private void stopSocket() throws EzMulticastException {
		try{
			if(socket!=null){
				// Leaving the group before closing is needed because close does not report
				// membership errors. The socket is closed even when leaving fails (the receiver
				// may not have joined yet). A receive blocked in the thread then fails with an
				// IOException, which ends the thread.
				try{
					socket.leaveGroup(group);
				} finally {
					socket.close();
				}
			}
			// Clearing live only stops the loop after the current receive returns; closing the
			// socket is what unblocks it.
			if(receiver!=null && receiver.isAlive()){
				receiver.live = false;
			}
		}
		catch(UnknownHostException ex) {
			throw new EzMulticastException(ex.getMessage());
		}
		catch(IOException ex) {
			throw new EzMulticastException(ex.getMessage());
		}
	}
    
	/**
	 * In demo mode a passing call records the time, so a later call passes only after the
	 * interval. Example: after a pass at 10000 ms, a call at 12000 fails, and one at 13001 passes
	 * and stores 13001.
	 */
	synchronized private boolean canSend(){
		boolean ok=false;
		if(demo){
			if(System.currentTimeMillis()>lastSendTime+demoInterval){
				ok=true;
				lastSendTime=System.currentTimeMillis();
			}
		} else {
			ok=true;
		}
		return ok;
	}
	
	synchronized private boolean canReceive(){
		boolean ok=false;
		if(demo){
			if(System.currentTimeMillis()>lastReceiveTime+demoInterval){
				ok=true;
				lastReceiveTime=System.currentTimeMillis();
			}
		} else {
			ok=true;
		}
		return ok;
	}

	/**
	 * canSend runs before the active check, so a throttled call returns without sending or
	 * throwing, even when inactive.
	 */
	synchronized public void send(byte[] message) throws EzMulticastException{
		if(canSend()){
			if(active){
				try {
					DatagramPacket packet = new DatagramPacket(message, message.length, group, groupPort);
					socket.send(packet);
				}
				catch(IOException ex) {
					throw new EzMulticastException(ex.getMessage());
				}
			} else {
				throw new EzMulticastException("EzMulticast not active");
			}
		}
	}


	/**
	 * Runs on the caller's thread without throttling; the arguments come in a different order than
	 * the event constructor takes them.
	 */
	public void fireDataIn(byte[] data, String hostAddress, String hostName, int hostPort) {
		EzMulticastDataInEvent event = new EzMulticastDataInEvent(this, data, hostPort, hostAddress, hostName);
		Vector clients = (Vector) listeners.clone(); // a listener may be removed meanwhile
		for (int i = 0; i < clients.size(); i++) {
			EzMulticastEventListener client = (EzMulticastEventListener) clients.get(i);
			client.dataIn(event);
		}
	}


    /**
     * Duplicates are kept, so a listener added twice gets each event twice, and each remove takes
     * out one copy.
     */
    synchronized public void addEzMulticastEventListener(EzMulticastEventListener client) {
		listeners.add(client);
	}


	synchronized public void removeEzMulticastEventListener(EzMulticastEventListener client) {
		listeners.remove(client);
	}


	public void setGroupAddress(String address){
		groupAddress = address;
	}

	public void setVersion(String version){
	}

	/**
	 * Only stores the value; an open socket keeps its port until setActive(true) runs again.
	 */
	public void setGroupPort(int port){
		groupPort = port;
	}

	public void setInBufferSize(int size){
		inBufferSize = size;
	}

	public void setOutBufferSize(int size){
		outBufferSize = size;
	}

	/**
	 * The flag is set before start or stop; startSocket clears it again when it throws.
	 */
	public void setActive(boolean value) throws EzMulticastException{
		// Calling true while active restarts, because startSocket closes the old socket. Calling
		// false before any start finds no socket or receiver and does nothing.
		active=value;
		if(active){
			startSocket();
		} else {
			stopSocket();
		}
	}

	public void setAbout(String about){
	}

	/**
	 * A null key throws NullPointerException, and any length other than 20 falls back to demo.
	 */
	public void setSerialKey(String key){
		if(key.length()==20){
			serialKey=key;
		} else {
			serialKey="*Demo*";
		}
	}

	public String getGroupAddress(){
		return groupAddress;
	}

	public String getVersion(){
		return version;
	}

	public int getGroupPort(){
		return groupPort;
	}

	public int getInBufferSize(){
		return inBufferSize;
	}

	public int getOutBufferSize(){
		return outBufferSize;
	}

	public String getAbout(){
		return about;
	}

	public String getSerialKey(){
		return serialKey;
	}

	public boolean isActive(){
		return active;
	}

    // the last 4 characters must be derived from the Adler32 checksum of the first 16
    private boolean checkSerialKey(String key) {
        // The first 16 characters are checksummed with Adler32 over their default-charset bytes
        // and multiplied by 39. The result is formatted as exactly eight digits: zero-padded, and
        // cut to its low digits when longer. The digits at positions 7, 2, 4 and 5 must equal the
        // key's last four characters.
        if (key.length() != 20) {
            return false;
        }

        DecimalFormat dformat = new DecimalFormat("00000000");
		boolean result=false;
		final long multiplyBy = 39;
		char [] keyToCheck=new char[4];
		String str=key.substring(0,16);
		Adler32 adler = new Adler32();
		adler.update(str.getBytes());
		long checksum = adler.getValue();
		checksum*=multiplyBy;
		dformat.setMaximumIntegerDigits(8);
		String bitCheckString=dformat.format(checksum);
		keyToCheck[0]=bitCheckString.charAt(7);
		keyToCheck[1]=bitCheckString.charAt(2);
		keyToCheck[2]=bitCheckString.charAt(4);
		keyToCheck[3]=bitCheckString.charAt(5);
		String generatedString = new String(keyToCheck);
		String foundString = key.substring(16,20);
		if(generatedString.equals(foundString)){
			result = true;
		}
        return result;
    }

    // thread class
    private class MulticastReceiver extends Thread {
		private byte[] buffer;
		public boolean live = true;
		private EzMulticast source;


		public MulticastReceiver(EzMulticast ezMulticast){
			source=ezMulticast;
		}


		/**
		 * Any IOException ends the thread silently. This covers a failed join and the one thrown
		 * when stopSocket closes the socket under a blocked receive.
		 */
		public void run() {
            try {
                socket.joinGroup(group);
                while (live) {
					// inBufferSize is read on every pass, so a size change applies from the next
					// packet.
					buffer = new byte[inBufferSize];
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
					// Copies exactly getLength() bytes, so the event array matches the datagram
					// and not the buffer.
					byte[] data = new byte[packet.getLength()];
					for(int i=0;i<packet.getLength();i++){
						data[i]= packet.getData()[i];
					}
					// In demo mode, packets arriving before the interval has passed are still
					// received but then dropped.
					if(canReceive()){
						// The event's port is groupPort, not the sender's port; getHostName may
						// block on a reverse lookup.
						EzMulticastDataInEvent e = new EzMulticastDataInEvent(source, data, groupPort, packet.getAddress().getHostAddress(), packet.getAddress().getHostName());
						Vector clients = (Vector) listeners.clone(); // a listener may be removed meanwhile
						for(int i = 0; i < clients.size(); i++) {
							EzMulticastEventListener client = (EzMulticastEventListener) clients.get(i);
							if(client!=null){
								client.dataIn(e);
							}
						}
					}
				}
            } catch (IOException e) {
            }
        }

    }//--- End class MulticastReceiver ---//

}
