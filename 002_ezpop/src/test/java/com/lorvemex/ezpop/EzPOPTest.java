/*
 * Tests EzPOP against GreenMail's POP3 server on loopback. Before each test, mailbox() delivers
 * LUNCH and MINUTES to alice and points a fresh EzPOP at the server with her login, recording
 * every server reply in replies. Tests then connect, read, delete or disconnect, and check the
 * result on the server side through GreenMail, using leftAfter to read the subjects still stored.
 */
package com.lorvemex.ezpop;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/** Against a real POP3 server: GreenMail on loopback, its mailbox filled for each test. */
class EzPOPTest {

    /**
     * Static, so one GreenMail instance serves the class, on the POP3 port that ServerSetupTest
     * defines.
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.POP3);

    /**
     * Fills every header Message has a getter for. "1 (Highest)" in X-Priority must read back as
     * priority 1.
     */
    static final String LUNCH = "From: Bob <bob@example.test>\r\nTo: Alice <alice@example.test>\r\n"
            + "Subject: Lunch\r\nDate: Sat, 12 Dec 2026 12:00:00 +0000\r\nReply-To: bob@example.test\r\n"
            + "X-Priority: 1 (Highest)\r\nMIME-Version: 1.0\r\nContent-Type: text/plain\r\n\r\nSee you at noon.\r\nBob\r\n";
    /**
     * Only From, To and Subject, and a two-line body that the TOP test cuts to its first line.
     */
    static final String MINUTES = "From: carol@example.test\r\nTo: alice@example.test\r\nSubject: Minutes\r\n"
            + "\r\nFirst line\r\nSecond line\r\n";

    GreenMailUser alice;
    /**
     * JUnit makes a new test instance per test method by default, so every test gets its own EzPOP
     * and replies list.
     */
    EzPOP pop = new EzPOP();
    List<String> replies = new ArrayList<>();

    @BeforeEach
    void mailbox() throws Exception {
        // Login alice, password secret; the address is the mailbox that the messages are delivered
        // to.
        alice = greenMail.setUser("alice@example.test", "alice", "secret");
        alice.deliver(GreenMailUtil.newMimeMessage(LUNCH));
        alice.deliver(GreenMailUtil.newMimeMessage(MINUTES));
        pop.setMailServer("127.0.0.1");
        pop.setMailPort(ServerSetupTest.POP3.getPort());
        pop.setUsername("alice");
        pop.setPassword("secret");
        pop.addEzPOPEventListener(e -> replies.add(e.reply));
    }

    /** Waits for the server to expunge after QUIT, then gives the subjects left in the mailbox. */
    List<String> leftAfter(int expected) throws Exception {
        // At most 50 waits of 100 ms, 5 s in all, ending early once the stored count matches. On
        // timeout the list is returned anyway, so the assertion shows what was left.
        for (int i = 0; i < 50 && greenMail.getReceivedMessages().length != expected; i++) {
            Thread.sleep(100);
        }
        // (?s) lets .* cross line breaks, keeping only the word after "Subject: "; headers without
        // a Subject line come back unchanged.
        return Arrays.stream(greenMail.getReceivedMessages()).map(m -> GreenMailUtil.getHeaders(m))
                .map(h -> h.replaceAll("(?s).*Subject: (\\w+).*", "$1")).toList();
    }

    @Test
    void connectReadsGreetingAndLogsIn() throws Exception {
        pop.connect();
        assertTrue(pop.getConnected());
        // The greeting plus two replies from the login, all accepted.
        assertEquals(3, replies.size(), replies.toString());
        assertTrue(replies.get(0).startsWith("+OK"), replies.get(0));
        assertTrue(replies.get(1).startsWith("+OK"), replies.get(1));
        assertTrue(replies.get(2).startsWith("+OK"), replies.get(2));
    }

    @Test
    void connectFailsWhenThePasswordIsRejected() {
        pop.setPassword("wrong");
        assertThrows(EzPOPException.class, () -> pop.connect());
        assertFalse(pop.getConnected());
        // The third reply, the one to the password, is the rejection.
        assertTrue(replies.get(2).startsWith("-ERR"), replies.toString());
    }

    @Test
    void countUidlTopAndDelete() throws Exception {
        pop.connect();
        assertEquals(2, pop.getMessageCount());
        // The UID GreenMail gave the first message delivered, which EzPOP's UIDL for message 1
        // must equal.
        long uid = greenMail.getManagers().getImapHostManager().getInbox(alice).getMessageUids()[0];
        assertEquals(String.valueOf(uid), pop.getMessageUIDL(1));
        String top = pop.getTopOfMessage(2, 1);
        assertTrue(top.contains("Subject: Minutes\r\n"), top);
        // TOP with one line keeps the headers, the blank line and "First line" only, and the
        // result still ends with the POP3 terminator ".\r\n".
        assertTrue(top.endsWith("\r\n\r\nFirst line\r\n.\r\n"), top);
        // Number 9 is past the two messages, and each call reports it with this same text.
        assertEquals("Message 9 does not exist", assertThrows(EzPOPException.class, () -> pop.getMessageUIDL(9)).getMessage());
        assertEquals("Message 9 does not exist", assertThrows(EzPOPException.class, () -> pop.getMessage(9)).getMessage());
        assertEquals("Message 9 does not exist", assertThrows(EzPOPException.class, () -> pop.deleteMessage(9)).getMessage());
        pop.deleteMessage(1);
        pop.disconnect();
        // Only after disconnect does the deletion of message 1 take effect on the server, leaving
        // Minutes.
        assertEquals(List.of("Minutes"), leftAfter(1));
    }

    @Test
    void getMessageParsesHeadersAndBodyAndDeletesWhenAsked() throws Exception {
        // With delete set, each message read is also deleted.
        pop.setDelete(true);
        pop.connect();
        Message m = pop.getMessage(1);
        // trim, because the address may come back with surrounding space.
        assertEquals("bob@example.test", m.getFrom().trim());
        assertEquals("alice@example.test", m.getTo().trim());
        assertEquals("Lunch", m.getSubject());
        assertEquals("Sat, 12 Dec 2026 12:00:00 +0000", m.getDate());
        assertEquals("bob@example.test", m.getReplyTo());
        assertEquals(1, m.getPriority());
        assertEquals("text/plain", m.getContentType());
        assertEquals("1.0", m.getMimeVersion());
        // The body starts with the blank line that ends the headers.
        assertEquals("\r\nSee you at noon.\r\nBob\r\n", m.getBody());
        pop.disconnect();
        assertEquals(List.of("Minutes"), leftAfter(1));
    }

    @Test
    void aMessageThatFailsToParseIsNotDeleted() throws Exception {
        // A non-numeric X-Priority makes getMessage(3) fail to parse the third message.
        alice.deliver(GreenMailUtil.newMimeMessage("From: dave@example.test\r\nX-Priority: urgent\r\n\r\nText\r\n"));
        pop.setDelete(true);
        pop.connect();
        assertThrows(EzPOPException.class, () -> pop.getMessage(3));
        // Still 3: a failed read marks nothing as deleted, which in POP3 would leave the count at
        // 2.
        assertEquals(3, pop.getMessageCount());
    }

    @Test
    void getAllMessagesInOrderAndDeletesWhenAsked() throws Exception {
        pop.setDelete(true);
        pop.connect();
        Message[] all = pop.getAllMessages();
        assertEquals(List.of("Lunch", "Minutes"), Arrays.stream(all).map(Message::getSubject).toList());
        assertEquals("\r\nFirst line\r\nSecond line\r\n", all[1].getBody());
        pop.disconnect();
        // Both messages were read with delete set, so none is left after QUIT.
        assertEquals(List.of(), leftAfter(0));
    }

    @Test
    void callsAfterDisconnectThrow() throws Exception {
        pop.connect();
        pop.disconnect();
        assertFalse(pop.getConnected());
        assertEquals("EzPOP not connected", assertThrows(EzPOPException.class, () -> pop.getMessageCount()).getMessage());
        // Without setDelete, disconnecting removes nothing.
        assertEquals(List.of("Lunch", "Minutes"), leftAfter(2));
    }

    @Test
    void beanBuilderSeesPropertiesIconsAndAbout() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(EzPOP.class);
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        // Sorting by name also makes pds[0] the about property used below.
        Arrays.sort(pds, Comparator.comparing(PropertyDescriptor::getName));
        assertEquals(List.of("about", "delete", "mailPort", "mailServer", "password", "serialKey", "timeout", "username", "version"),
                Arrays.stream(pds).map(PropertyDescriptor::getName).toList());
        assertEquals(List.of("Information About EzPOP", "Determine if EzPOP automatically delete a message after reading it",
                "Port of the POP server, default is 110", "Address of the POP server",
                "Password to be used in authentication to POP server", "Serial Key",
                "Timeout to open the connection with POP Server", "Username to be used in authentication to POP server",
                "Version of EzPOP"), Arrays.stream(pds).map(PropertyDescriptor::getShortDescription).toList());
        int[][] icons = {{BeanInfo.ICON_COLOR_16x16, 16}, {BeanInfo.ICON_MONO_16x16, 16},
                {BeanInfo.ICON_COLOR_32x32, 32}, {BeanInfo.ICON_MONO_32x32, 32}};
        for (int[] icon : icons) {
            assertEquals(icon[1], new ImageIcon(info.getIcon(icon[0])).getIconWidth());
        }
        PropertyEditor editor = pds[0].createPropertyEditor(new EzPOP());
        assertTrue(editor.supportsCustomEditor());
        ImageIcon title = (ImageIcon) ((JLabel) ((JPanel) editor.getCustomEditor()).getComponent(0)).getIcon();
        assertEquals(500, title.getIconWidth());
        assertEquals(138, title.getIconHeight());
    }
}
