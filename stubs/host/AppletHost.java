// Stand-in for the applet's host (a browser's Java plug-in or an applet viewer; none runs on current JDKs):
// a Frame holding the applet at the size a page gives it, the AppletStub (code base: the current directory,
// param0: the song named on the command line) and the AppletContext, whose showDocument prints the URL
// that it was asked to show; its other members do nothing.
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("removal")
public class AppletHost extends Frame implements AppletStub, AppletContext {
	final Applet applet;
	final String song;

	public AppletHost(Applet applet, String song) {
		super(song);
		this.applet= applet;
		this.song= song;
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(88, 38));
		add(applet);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
	}

	public static void main(String[] args) {
		new AppletHost(new talvevel.yisapplet(), args[0]).open();
	}

	public void open() {
		applet.init();
		pack();
		setVisible(true);
		applet.start();
	}

	public void close() {
		applet.stop();
		applet.destroy();
		dispose();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() {
		try {
			return Paths.get("").toAbsolutePath().toUri().toURL();
		} catch(MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}
	public String getParameter(String name) { return "param0".equals(name) ? song : null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public void showDocument(URL url) { System.out.println(url); }
	public void showDocument(URL url, String target) { showDocument(url); }
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
