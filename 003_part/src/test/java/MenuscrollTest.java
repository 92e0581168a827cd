/*
 * Runs the menuscroll applet inside the AppletViewer class. open writes a page with four items,
 * colors and stop-on-hover, loads it, and waits until ms.whb turns true. Helpers turn the item
 * widths, from the applet's font metrics and spacing fields, into a position within one cycle and
 * an x inside a chosen item. Tests dispatch synthetic mouse events on the AWT event thread and
 * check scrolling, drawn pixels, the status line, printed showDocument calls, the arrows, the
 * credit check, and that the scroll thread survives.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs menuscroll in AppletViewer on a page written here, under the display that test.sh gives. */
class MenuscrollTest {

    /**
     * A page without this info parameter makes every item's text "info parameter error!".
     */
    static final String CREDIT = "<param name=\"info\" value=\"Applet by Jane Roe,scrollmenu.example\">\n";
    /**
     * Applet width and height in pixels. Every mouse event is sent at row 15, the middle of the
     * 30-pixel strip.
     */
    static final int W = 600, H = 30, Y = 15;

    @TempDir
    File dir;
    AppletViewer viewer;
    menuscroll ms;

    /**
     * Four items: an absolute link, a relative one with a target frame, an absolute one, none. No
     * yposition: the text stands on the strip's bottom edge.
     */
    void open(String info) throws Exception {
        File page = new File(dir, "page.html");
        Files.writeString(page.toPath(), "<html><body><applet code=\"menuscroll.class\" width=\"" + W + "\" height=\"" + H + "\">\n"
                + info + "<param name=\"text1\" value=\"Home\">\n<param name=\"link1\" value=\"http://www.example.test/\">\n"
                + "<param name=\"text2\" value=\"Docs\">\n<param name=\"link2\" value=\"docs/index.html\">\n"
                + "<param name=\"target_frame2\" value=\"main\">\n<param name=\"text3\" value=\"News\">\n"
                + "<param name=\"link3\" value=\"http://www.example.test/news.html\">\n<param name=\"text4\" value=\"Plain\">\n"
                + "<param name=\"bgcolor\" value=\"0000ff\">\n"
                + "<param name=\"rect_color\" value=\"ffffff\">\n<param name=\"text_color\" value=\"ff0000\">\n"
                + "<param name=\"mouse_over\" value=\"stop\">\n</applet></body></html>\n");
        viewer = new AppletViewer(page);
        viewer.open();
        ms = (menuscroll) viewer.applet;
        // Up to 100 checks 50 ms apart, 5 s in all.
        for (int i = 0; i < 100 && !ms.whb; i++) {
            Thread.sleep(50);
        }
        assertTrue(ms.whb, "the applet did not start scrolling");
    }

    @AfterEach
    void close() {
        if (viewer != null) {
            // Stops and destroys the applet before disposing the window, without the System.exit
            // that the viewer's close button would run.
            viewer.applet.stop();
            viewer.applet.destroy();
            viewer.dispose();
        }
    }

    void mouse(int id, int x) throws Exception {
        MouseEvent e = new MouseEvent(ms, id, System.currentTimeMillis(), 0, x, Y, 1, false, MouseEvent.BUTTON1);
        // invokeAndWait returns only after the event is handled on the event thread, so the next
        // check sees its effect.
        EventQueue.invokeAndWait(() -> ms.dispatchEvent(e));
    }

    /** Enters the applet and hovers over the middle of the strip, which in stop mode pauses it. */
    void hoverItems() throws Exception {
        mouse(MouseEvent.MOUSE_ENTERED, W / 2);
        mouse(MouseEvent.MOUSE_MOVED, W / 2);
        Thread.sleep(200);
    }

    int width(int item) {
        // Width of one item as this test computes it: for example, text 30 wide with xspace 10 and
        // spacew 5 gives 30 + 10 + 10 = 50.
        return ms.fmetrics.stringWidth(ms.tx[item]) + ms.xspace + 2 * ms.spacew;
    }

    int cycle() {
        int length = 0;
        for (int k = 1; k <= ms.num; k++) {
            length += width(k);
        }
        return length;
    }

    /** Where the strip stands within one cycle of its items. */
    int position() {
        int p = ms.X;
        for (int k = 1; k < ms.crr; k++) {
            p -= width(k);
        }
        // floorMod keeps the result in 0 to cycle - 1 even for negative p: p = -70 with a cycle of
        // 200 gives 130.
        return Math.floorMod(p, cycle());
    }

    /** How far the strip moves in 300 ms: negative to the left. */
    int moved() throws Exception {
        int before = position();
        Thread.sleep(300);
        int d = Math.floorMod(position() - before, cycle());
        // Differences over half a cycle count as moves to the left: d = 190 in a cycle of 200
        // gives -10. This assumes 300 ms moves less than half a cycle.
        return d > cycle() / 2 ? d - cycle() : d;
    }

    /** An x inside a whole copy of the item on the (paused) strip, clear of the arrow boxes. */
    int xOf(int item) {
        int bi = ms.X, cb = ms.crr;
        while (bi < W) {
            // Only a copy lying wholly between x = H and x = W - H counts, keeping the point off
            // the arrow boxes at both ends.
            if (cb == item && bi >= H && bi + width(cb) < W - H) {
                return bi + ms.spacew + 1;
            }
            bi += width(cb);
            // Wraps item numbers: with num = 4, 4 % 4 + 1 = 1.
            cb = cb % ms.num + 1;
        }
        throw new AssertionError("item " + item + " not on the strip");
    }

    @Test
    void stripScrollsAndDrawsItsItems() throws Exception {
        open(CREDIT);
        assertNotEquals(0, moved());
        BufferedImage strip = (BufferedImage) ms.offimg;
        int text = 0;
        // Counts pixels of the red text color within the area between the arrow boxes.
        for (int x = H; x < W - H; x++) {
            for (int y = 0; y < H; y++) {
                text += (strip.getRGB(x, y) & 0xffffff) == 0xff0000 ? 1 : 0;
            }
        }
        assertTrue(text > 100, "no text drawn: " + text + " red pixels");
        assertEquals("Docs", ms.tx[2]);
    }

    @Test
    void hoverShowsTheLinkOnTheStatusLine() throws Exception {
        open(CREDIT);
        hoverItems();
        mouse(MouseEvent.MOUSE_MOVED, xOf(2));
        // The relative link is resolved against viewer.base, the page's directory. Item 4 has no
        // link and clears the status line.
        assertEquals(viewer.base + "docs/index.html", viewer.status.getText());
        mouse(MouseEvent.MOUSE_MOVED, xOf(4));
        assertEquals("", viewer.status.getText());
    }

    @Test
    void pressAndReleaseShowsTheDocumentInItsFrame() throws Exception {
        open(CREDIT);
        hoverItems();
        PrintStream out = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The viewer prints showDocument calls, so capturing System.out records them.
        System.setOut(new PrintStream(shown, true));
        try {
            for (int item : new int[] {1, 2}) {
                mouse(MouseEvent.MOUSE_MOVED, xOf(item));
                mouse(MouseEvent.MOUSE_PRESSED, xOf(item));
                mouse(MouseEvent.MOUSE_RELEASED, xOf(item));
            }
        } finally {
            System.setOut(out);
        }
        // Item 1 has no target_frame, so it goes through the one-argument showDocument, which
        // passes "_self".
        assertEquals("showDocument http://www.example.test/ _self\nshowDocument " + viewer.base + "docs/index.html main\n",
                shown.toString());
    }

    @Test
    void arrowsScrollOppositeWaysAndHoveringItemsPauses() throws Exception {
        open(CREDIT);
        hoverItems();
        // In stop mode, hovering over the items leaves the strip still.
        assertEquals(0, moved());
        // x = 5 lies inside the left arrow box.
        mouse(MouseEvent.MOUSE_MOVED, 5);
        assertTrue(moved() < 0, "the left arrow does not scroll left");
        mouse(MouseEvent.MOUSE_MOVED, W - 5);
        assertTrue(moved() > 0, "the right arrow does not scroll right");
    }

    @Test
    void leavingShowsTheNoticeAndAPageWithoutCreditShowsTheError() throws Exception {
        open(CREDIT);
        hoverItems();
        mouse(MouseEvent.MOUSE_EXITED, W + 10);
        assertEquals(ms.rgmsg, viewer.status.getText());
        // close() here disposes the first viewer; @AfterEach later closes the second one.
        close();
        open("");
        for (int i = 1; i <= ms.num; i++) {
            assertEquals("info parameter error!", ms.tx[i]);
        }
    }

    @Test
    void movingOverAnArrowWhileItScrollsBreaksNoFrame() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        // Catches exceptions thrown on any thread, including the event thread and the scroll
        // thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            open(CREDIT);
            hoverItems();
            // In stop mode each move redraws on the event thread while the scroll thread draws too.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
                mouse(MouseEvent.MOUSE_MOVED, 5);
            }
        } finally {
            // Restored in finally, so later tests keep the default handler.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(List.of(), thrown);
        // runner must still be running after the concurrent redraws.
        assertTrue(ms.runner.isAlive(), "the scroll thread died");
    }
}
