/*
 * Stand-in for an applet viewer, written for this project: the JDK's appletviewer left the JDK in
 * version 11 and no registry serves one. It is not a browser. It reads the first <applet> tag of a
 * page and its <param>s, runs the applet in a window with a status line, and prints the documents
 * that the applet asks to show, since there is no browser here to show them.
 *
 *     java -cp stubs/target/classes:003_part/target/classes AppletViewer PAGE.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer extends Frame implements AppletStub, AppletContext {

    static final Pattern TAG = Pattern.compile("<(applet|param|/applet)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    final Map<String, String> parameters = new HashMap<>();
    final Label status = new Label();
    final URL base;
    final Applet applet;
    boolean active;

    /** Reads the page's first applet tag and its parameters, and loads the applet's class. */
    AppletViewer(File page) throws Exception {
        super(page.getName());
        base = page.getAbsoluteFile().getParentFile().toURI().toURL();
        Map<String, String> tag = null;
        Matcher m = TAG.matcher(Files.readString(page.toPath()));
        while (m.find()) {
            String name = m.group(1).toLowerCase(Locale.ROOT);
            if (tag == null && name.equals("applet")) {
                tag = attributes(m.group(2));
            } else if (tag != null && name.equals("param")) {
                Map<String, String> param = attributes(m.group(2));
                parameters.put(param.get("name").toLowerCase(Locale.ROOT), param.get("value"));
            } else if (tag != null && name.equals("/applet")) {
                break;
            }
        }
        if (tag == null) {
            throw new IllegalArgumentException("no <applet> tag in " + page);
        }
        String code = tag.get("code").replaceFirst("\\.class$", "");
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height"))));
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        pack();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                active = false;
                applet.stop();
                applet.destroy();
                dispose();
                System.exit(0);
            }
        });
    }

    static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            attributes.put(m.group(1).toLowerCase(Locale.ROOT), value);
        }
        return attributes;
    }

    /** init(), the window shown, start(). */
    void open() {
        applet.init();
        setVisible(true);
        applet.start();
        active = true;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: AppletViewer PAGE.html");
            System.exit(2);
        }
        new AppletViewer(new File(args[0])).open();
    }

    // AppletStub
    public boolean isActive() { return active; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) { return parameters.get(name.toLowerCase(Locale.ROOT)); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public void showStatus(String text) { status.setText(text); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    /**
     * In this stub, getAudioClip always gives null, where the JDK appletviewer returned a clip
     * loaded from the URL.
     */
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * getImage likewise always gives null here, where the JDK appletviewer returned an image
     * loaded from the URL.
     */
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    /**
     * An empty enumeration, where the JDK appletviewer listed the page's applets, including this
     * one.
     */
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
