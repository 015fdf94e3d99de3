package talvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import host.AppletHost;

// The applet hosted as a page hosts it, through stubs/host/AppletHost; what it plays is read back
// from the stand-in sound device, stubs/asound.conf.
public class yisappletTest {
	static final String SONG100= "src/test/resources/song100.yis";
	static final File DEVICE= new File("target/played.pcm");
	static final int TUNE= 88209;	// frames of the test songs (../shared/songs/README.md)

	@Rule public Timeout timeout= Timeout.seconds(60);
	AppletHost host;
	yisapplet applet;

	@After
	public void closeHost() {
		if(host != null) host.close();
	}

	void host(String song) {
		DEVICE.delete();
		applet= new yisapplet();
		host= new AppletHost(applet, song);
		host.open();
	}

	// the device takes what the Clip plays at once; waits until it has taken all of it
	static long settled() throws InterruptedException {
		long before;
		do {
			before= DEVICE.length();
			Thread.sleep(300);
		} while(before == 0 || DEVICE.length() != before);
		return before;
	}

	static short[] samples() throws Exception {
		ByteBuffer bytes= ByteBuffer.wrap(Files.readAllBytes(DEVICE.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		short[] pcm= new short[bytes.remaining()/2];
		bytes.asShortBuffer().get(pcm);
		return pcm;
	}

	@Test
	public void playsYis100Song() throws Exception {
		host(SONG100);
		assertEquals("   YisWebMusic", applet.label1.getText());
		settled();
		short[] pcm= samples();
		assertTrue(pcm.length >= 2*TUNE);
		boolean sounds= false;
		for(int i= 0; i< TUNE; i++) {
			sounds |= pcm[i] != 0;
			assertEquals("the Clip loops the tune", pcm[i], pcm[TUNE + i]);
		}
		assertTrue(sounds);
	}
}
