/*
 * Command-line multicast chat. The two arguments set the group and port of an EzMulticast bean,
 * and a listener prints each incoming datagram after its sender's address and port. Once the bean
 * is active, every line of standard input goes out as one datagram, and end of input deactivates
 * the bean.
 */
package com.lorvemex.ezmulticast.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import com.lorvemex.ezmulticast.EzMulticast;
import com.lorvemex.ezmulticast.EzMulticastException;

/**
 * Example: joins GROUP on PORT, prints each datagram received and sends each line read from
 * standard input, until the end of input.
 */
public class MulticastChat {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: MulticastChat GROUP PORT");
            System.exit(2);
        }
        EzMulticast bean = new EzMulticast();
        bean.setGroupAddress(args[0]);
        bean.setGroupPort(Integer.parseInt(args[1]));
        bean.addEzMulticastEventListener(e -> System.out.println(
                e.hostAddress + ":" + e.hostPort + " " + new String(e.data)));
        try {
            bean.setActive(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                // getBytes encodes with the platform's default charset, which is also the one the
                // listener's new String decodes with.
                bean.send(line.getBytes());
            }
            bean.setActive(false);
        } catch (EzMulticastException ex) {
            System.out.println("EzMulticastException: " + ex.getMessage());
        }
        // Also reached after an EzMulticastException, which is only printed, so the exit status is
        // 0 either way.
        System.exit(0);
    }
}
