/*
 * Exercises EzMulticast over real multicast sockets on loopback, and also its listener dispatch
 * and BeanInfo. The join helper first checks that loopback is the only interface up. It then
 * builds an active bean whose events land in a queue and records the bean in active, so that
 * leave() stops it after each test. Tests wait on those queues with timeouts. Each network test
 * uses a port of its own, 4446 to 4449. The demo test also counts datagrams on a plain
 * MulticastSocket that bypasses the bean.
 */
package com.lorvemex.ezmulticast;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs only in a network namespace of its own with just loopback up: see test.sh. */
class EzMulticastTest {

    static final String GROUP = "230.0.0.1";
    /**
     * Every bean that join activated, so that leave() can stop them all, including those of a test
     * that failed midway.
     */
    final List<EzMulticast> active = new ArrayList<>();

    /** Fails unless loopback is the only interface up, so that no datagram leaves the machine. */
    static void onlyLoopback() throws Exception {
        // Any interface that is up and not loopback fails the test before a bean or socket is
        // created.
        for (NetworkInterface ni : NetworkInterface.networkInterfaces().toList()) {
            if (ni.isUp() && !ni.isLoopback()) {
                fail("interface " + ni.getName() + " is up: run the multicast tests through ./test.sh,"
                        + " in a network namespace with only loopback");
            }
        }
    }

    /** An active bean on the group and port whose datagrams land in the queue. */
    EzMulticast join(int port, BlockingQueue<EzMulticastDataInEvent> in, String key) throws Exception {
        onlyLoopback();
        EzMulticast bean = new EzMulticast();
        bean.setGroupAddress(GROUP);
        bean.setGroupPort(port);
        bean.setSerialKey(key);
        // The queue is unbounded, so add never refuses an event. The test thread then blocks on
        // poll with a timeout instead of racing the receiver thread.
        bean.addEzMulticastEventListener(in::add);
        bean.setActive(true);
        active.add(bean);
        Thread.sleep(300); // the receiver thread joins the group
        return bean;
    }

    EzMulticast join(int port, BlockingQueue<EzMulticastDataInEvent> in) throws Exception {
        return join(port, in, "");
    }

    @AfterEach
    void leave() throws Exception {
        for (EzMulticast bean : active) {
            // Skips beans the test has already stopped itself, as in
            // inactiveBeanGetsNoMoreDatagrams.
            if (bean.isActive()) {
                bean.setActive(false);
            }
        }
    }

    @Test
    void datagramSentByOneBeanReachesTheOther() throws Exception {
        BlockingQueue<EzMulticastDataInEvent> a = new LinkedBlockingQueue<>(), b = new LinkedBlockingQueue<>();
        EzMulticast sender = join(4446, a);
        join(4446, b);
        // A zero byte and 0xff check that the payload comes back byte for byte rather than as text
        // cut at a NUL.
        byte[] message = {'h', 'i', 0, (byte) 0xff};
        sender.send(message);
        // Polls b, the other bean's queue; poll gives null after 5 s, which the next line reports.
        EzMulticastDataInEvent e = b.poll(5, TimeUnit.SECONDS);
        assertNotNull(e, "no datagram received");
        assertArrayEquals(message, e.data);
        assertEquals(4446, e.hostPort);
        // With only loopback up, the sender's source address can only be 127.0.0.1.
        assertEquals("127.0.0.1", e.hostAddress);
    }

    @Test
    void demoModeLetsOneSendThroughEveryThreeSeconds() throws Exception {
        EzMulticast bean = new EzMulticast();
        // A key this short reads back as "*Demo*".
        bean.setSerialKey("SHORT");
        assertEquals("*Demo*", bean.getSerialKey());
        EzMulticast sender = join(4447, new LinkedBlockingQueue<>(), "ABCDEFGHIJKLMNOP1234");
        assertEquals("ABCDEFGHIJKLMNOP1234", sender.getSerialKey());
        // Set up after the sender joined, so the counter sees only the sends below. A 1 s timeout
        // makes each receive either return a datagram or throw SocketTimeoutException.
        try (MulticastSocket counter = new MulticastSocket(4447)) {
            counter.joinGroup(InetAddress.getByName(GROUP));
            counter.setSoTimeout(1000);
            sender.send("first".getBytes());
            sender.send("dropped".getBytes());
            assertEquals("first", receive(counter));
            // "first" goes out at about t = 0 and "dropped" right after, so nothing more arrives
            // within the 1 s timeout. The 2.5 s sleep then puts "later" about 3.5 s after "first",
            // past the three-second window.
            assertThrows(SocketTimeoutException.class, () -> receive(counter));
            Thread.sleep(2500);
            sender.send("later".getBytes());
            assertEquals("later", receive(counter));
        }
    }

    static String receive(MulticastSocket socket) throws Exception {
        // 64 bytes is plenty for these messages of at most 7 bytes; longer datagrams would be cut
        // to the buffer.
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength());
    }

    @Test
    void sendWhileNotActiveThrows() {
        // The bean was never activated, so send must throw with this exact message.
        EzMulticastException ex = assertThrows(EzMulticastException.class, () -> new EzMulticast().send(new byte[1]));
        assertEquals("EzMulticast not active", ex.getMessage());
    }

    @Test
    void inactiveBeanGetsNoMoreDatagrams() throws Exception {
        BlockingQueue<EzMulticastDataInEvent> a = new LinkedBlockingQueue<>(), b = new LinkedBlockingQueue<>();
        EzMulticast sender = join(4448, a);
        EzMulticast receiver = join(4448, b);
        receiver.setActive(false);
        sender.send("after".getBytes());
        // The sender's own queue receiving the datagram proves that it went out, so an empty b
        // means the stopped receiver dropped it, not that nothing was sent.
        assertNotNull(a.poll(5, TimeUnit.SECONDS), "the datagram was not sent");
        assertNull(b.poll(1, TimeUnit.SECONDS));
    }

    @Test
    void restartsFailedStartsAndQuickStopsCloseTheSocket() throws Exception {
        EzMulticast bean = join(4449, new LinkedBlockingQueue<>());
        // socket is package-visible, which this test in the same package relies on to check
        // closing directly.
        MulticastSocket first = bean.socket;
        // Starting an active bean again replaces its socket, and the first one must be closed.
        bean.setActive(true);
        assertTrue(first.isClosed(), "a second start leaves the first socket open");
        // Names under .invalid never resolve, so the next start fails after creating its socket.
        bean.setGroupAddress("no-such-group.invalid");
        assertThrows(EzMulticastException.class, () -> bean.setActive(true));
        assertTrue(bean.socket.isClosed(), "a failed start leaves its socket open");
        bean.setGroupAddress(GROUP);
        bean.setActive(true);
        try {
            // A stop this soon may throw because the receiver thread has not joined yet. Only the
            // socket being closed matters here.
            bean.setActive(false); // before the receiver thread has joined the group
        } catch (EzMulticastException notJoinedYet) {
        }
        assertTrue(bean.socket.isClosed(), "a quick stop leaves the socket open");
    }

    @Test
    void fireDataInReachesListenersUntilRemoved() {
        EzMulticast bean = new EzMulticast();
        List<EzMulticastDataInEvent> kept = new ArrayList<>(), removed = new ArrayList<>();
        EzMulticastEventListener gone = removed::add;
        bean.addEzMulticastEventListener(kept::add);
        bean.addEzMulticastEventListener(gone);
        bean.removeEzMulticastEventListener(gone);
        byte[] data = {1, 2, 3};
        // Called directly, with no network: data, host address, host name, port.
        bean.fireDataIn(data, "10.1.2.3", "sender.example", 5000);
        assertEquals(1, kept.size());
        EzMulticastDataInEvent e = kept.get(0);
        assertSame(bean, e.getSource());
        // The event carries the very array passed in, not a copy.
        assertSame(data, e.data);
        assertEquals("10.1.2.3", e.hostAddress);
        assertEquals("sender.example", e.hostName);
        assertEquals(5000, e.hostPort);
        assertTrue(removed.isEmpty());
    }

    @Test
    void beanBuilderSeesPropertiesIconsAndAbout() throws Exception {
        BeanInfo info = Introspector.getBeanInfo(EzMulticast.class);
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        // Sorted, since the order of introspected descriptors is not fixed.
        assertEquals(List.of("about", "groupAddress", "groupPort", "inBufferSize", "outBufferSize", "serialKey", "version"),
                Arrays.stream(pds).map(PropertyDescriptor::getName).sorted().toList());
        // Short descriptions in the same name order as the list above, about first and version
        // last.
        assertEquals(List.of("Information About EzMulticast", "Address of the group to join", "Port number of the group to join",
                "Size of the buffer for receiving datagram", "Size of the buffer for sending datagram", "Serial Key",
                "Version of EzMulticast"),
                Arrays.stream(pds).sorted((x, y) -> x.getName().compareTo(y.getName())).map(PropertyDescriptor::getShortDescription).toList());
        // Pairs of icon kind and expected width; the 16- and 32-pixel kinds must each load.
        int[][] icons = {{BeanInfo.ICON_COLOR_16x16, 16}, {BeanInfo.ICON_MONO_16x16, 16},
                {BeanInfo.ICON_COLOR_32x32, 32}, {BeanInfo.ICON_MONO_32x32, 32}};
        for (int[] icon : icons) {
            assertEquals(icon[1], new ImageIcon(info.getIcon(icon[0])).getIconWidth());
        }
        PropertyDescriptor about = Arrays.stream(pds).filter(p -> p.getName().equals("about")).findFirst().get();
        // The about property's editor shows a panel whose first component is a label holding a 500
        // by 138 image.
        java.beans.PropertyEditor editor = about.createPropertyEditor(new EzMulticast());
        assertTrue(editor.supportsCustomEditor());
        Component title = ((JPanel) editor.getCustomEditor()).getComponent(0);
        ImageIcon image = (ImageIcon) ((JLabel) title).getIcon();
        assertEquals(500, image.getIconWidth());
        assertEquals(138, image.getIconHeight());
    }
}
