package talvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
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
	static final String SONG101= "src/test/resources/song101.yis";
	static final File DEVICE= new File("target/played.pcm");
	static final int TUNE= 88209;	// frames of the test songs (../shared/songs/README.md)
	static final int L= 5513;		// frames of a half beat in them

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

	// the whole of what the device took from the song, the host closed
	short[] played(String song) throws Exception {
		host(song);
		settled();
		host.close();
		host= null;
		return samples();
	}

	// song100 with the texts replaced, pairwise: what it is replaced by
	static String variant(String name, String... replacements) throws Exception {
		String song= new String(Files.readAllBytes(new File(SONG100).toPath()), StandardCharsets.US_ASCII);
		for(int i= 0; i< replacements.length; i+= 2) {
			song= song.replace(replacements[i], replacements[i+1]);
		}
		File file= new File("target", name);
		Files.write(file.toPath(), song.getBytes(StandardCharsets.US_ASCII));
		return file.getPath();
	}

	static int signChanges(short[] pcm, int from, int to) {
		int changes= 0;
		for(int i= from + 1; i< to; i++) {
			if((pcm[i-1] < 0) != (pcm[i] < 0)) changes++;
		}
		return changes;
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

	@Test
	public void playsYis101SongAsItsYis100Twin() throws Exception {
		short[] pcm= played(SONG101);
		assertArrayEquals(played(SONG100), pcm);
		// its E flat, and song100's E made natural, from 4 L to 6 L
		int flat= signChanges(pcm, 4*L, 6*L);
		int natural= signChanges(played(variant("natural.yis", "N4FE4", "N4RE4")), 4*L, 6*L);
		assertTrue(flat + " sign changes against " + natural, flat < natural);
	}

	@Test
	public void restAfterANoteIsSilent() throws Exception {
		short[] pcm= played(SONG100);
		// section 1: the E flat from 4 L to 6 L, the rest from 6 L to 8 L
		for(int i= 6*L; i< 8*L; i++) {
			assertEquals("frame " + i, 0, pcm[i]);
		}
	}
}
