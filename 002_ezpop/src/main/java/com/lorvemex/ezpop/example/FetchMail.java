/*
 * Command-line POP3 client for EzPOP: it sets server, port and login from the four arguments,
 * prints every server reply through a listener, connects, and prints the UIDL and text of each
 * message before disconnecting. Any EzPOPException is printed instead of propagated.
 */
package com.lorvemex.ezpop.example;

import com.lorvemex.ezpop.EzPOP;
import com.lorvemex.ezpop.EzPOPException;

/**
 * Example: logs in to a POP3 server and prints every message in the mailbox.
 */
public class FetchMail {

    public static void main(String[] args) {
        if (args.length != 4) {
            System.err.println("usage: FetchMail HOST PORT USER PASSWORD");
            System.exit(2);
        }
        EzPOP pop = new EzPOP();
        pop.setMailServer(args[0]);
        pop.setMailPort(Integer.parseInt(args[1]));
        pop.setUsername(args[2]);
        pop.setPassword(args[3]);
        pop.addEzPOPEventListener(e -> System.out.println("server: " + e.reply));
        try {
            pop.connect();
            int count = pop.getMessageCount();
            System.out.println(count + " message(s)");
            // Message numbers run from 1 to the count, as in POP3.
            for (int i = 1; i <= count; i++) {
                System.out.println("--- message " + i + ", UIDL " + pop.getMessageUIDL(i));
                System.out.println(pop.getMessage(i));
            }
            pop.disconnect();
        } catch (EzPOPException ex) {
            System.out.println("EzPOPException: " + ex.getMessage());
        }
    }
}
