package talvevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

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
	static final String SONG102= "src/test/resources/song102.yis";
	static final String HOME= "http://www.applet-home.example/index.htm";
	static final File DEVICE= new File("target/played.pcm");
	static final int TUNE= 88209;	// frames of the test songs (../shared/songs/README.md)
	static final int L= 5513;		// frames of a half beat in them

	@Rule public Timeout timeout= Timeout.seconds(60);
	AppletHost host;
	yisapplet applet;

	@After
	public void closeHost() {
		if(host != null) host.close();
		host= null;
	}

	void host(String song) {
		DEVICE.delete();
		applet= new yisapplet();
		host= new AppletHost(applet, song);
		host.open();
	}

	// the device takes what the Clip plays at once: waits until it holds more than it had, and then
	// until it has taken nothing for two seconds, as a loaded machine may hold the Clip back a while
	static long settled(long had) throws InterruptedException {
		long length= DEVICE.length();
		for(int still= 0; length == had || still< 20; ) {
			Thread.sleep(100);
			long now= DEVICE.length();
			still= now == length ? still + 1 : 0;
			length= now;
		}
		return length;
	}

	static int openLines() {
		int lines= 0;
		for(Mixer.Info info : AudioSystem.getMixerInfo()) {
			lines += AudioSystem.getMixer(info).getSourceLines().length;
		}
		return lines;
	}

	static void click(Button button) {
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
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
		assertEquals(song, "   YisWebMusic", applet.label1.getText());
		settled(0);
		closeHost();
		return samples();
	}

	void assertRefused(String song, String label) {
		host(song);
		assertEquals(label, applet.label1.getText());
		assertEquals("nothing plays", 0, openLines());
		closeHost();
	}

	// a song with texts replaced, pairwise: a text, then what replaces it
	static String variant(String of, String name, String... replacements) throws Exception {
		String song= new String(Files.readAllBytes(new File(of).toPath()), StandardCharsets.ISO_8859_1);
		for(int i= 0; i< replacements.length; i+= 2) {
			song= song.replace(replacements[i], replacements[i+1]);
		}
		File file= new File("target", name);
		Files.write(file.toPath(), song.getBytes(StandardCharsets.ISO_8859_1));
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
		short[] pcm= played(SONG100);	// the label reads "   YisWebMusic"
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
		int natural= signChanges(played(variant(SONG100, "natural.yis", "N4FE4", "N4RE4")), 4*L, 6*L);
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

	@Test
	public void playsYis102SongAsItsYis100Twin() throws Exception {
		assertArrayEquals(played(SONG100), played(SONG102));
	}

	@Test
	public void labelSaysWhySongCannotPlay() throws Exception {
		assertRefused(variant(SONG100, "notyis.yis", "FORMAT:YIS", "FORMAT:XYZ"), "Not YisFormat");
		assertRefused(variant(SONG100, "v103.yis", "YIS100", "YIS103"), "not ver100");
		assertRefused("target/missing.yis", "Error opening target/missing.yis");
		assertRefused(variant(SONG100, "big.yis", "#ME", "#ME" + "%".repeat(90000)), "Too big file.");
		assertRefused(variant(SONG101, "title.yis", "TITLE:Scale", "TITLE:Scalf"), "not ver101");
	}

	@Test
	public void stopLoopAndStartButtons() throws Exception {
		host(SONG100);
		long played= settled(0);
		click(applet.button_loop);		// playing: nothing
		Thread.sleep(600);
		assertEquals(played, DEVICE.length());
		click(applet.button_stop);
		click(applet.button_loop);		// stopped: loops again
		long looped= settled(played);
		assertTrue(looped - played > 2*2*TUNE);
		click(applet.button_start);		// from the beginning, then 50 times round
		assertEquals(51*2*TUNE, settled(looped) - looped);
	}

	@Test
	public void greenButtonAndLabelShowHomePage() throws Exception {
		PrintStream out= System.out;
		ByteArrayOutputStream shown= new ByteArrayOutputStream();
		host(SONG100);
		System.setOut(new PrintStream(shown, true));
		try {
			click(applet.button_link);
			applet.label1.dispatchEvent(new MouseEvent(applet.label1, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		} finally {
			System.setOut(out);
		}
		String line= HOME + System.lineSeparator();
		assertEquals(line + line, shown.toString());
	}

	@Test
	public void destroyClosesTheClip() {
		host(SONG100);
		assertEquals(1, openLines());
		applet.destroy();
		assertEquals(0, openLines());
	}

	// section copy, repeat and echo, each against song100 as it plays
	@Test
	public void sectionCopyRepeatAndEcho() throws Exception {
		short[] tune= played(SONG100);
		// section 1 with 28 rests more, 32 notes, then copied to sections 3 to 7
		String copies= "";
		for(int section= 3; section<= 7; section++) copies += String.format("$C%03d001000000000000\r\n", section);
		short[] copied= played(variant(SONG100, "copy.yis", "$N002", "N1RH15020160000\r\n".repeat(28) + "$N002", "#ME", copies + "#ME"));
		for(int section= 3; section<= 7; section++) {
			assertArrayEquals("section " + section + " copies section 1", range(tune, 0, 8), range(copied, 8*section - 8, 8*section));
		}
		short[] repeated= played(variant(SONG100, "repeat.yis", "#MB\r\n", "#MB\r\n#RB\r\n", "$N002", "#RE001\r\n$N002"));
		assertArrayEquals("section 1 twice", range(tune, 0, 8), range(repeated, 8, 16));
		assertArrayEquals("then section 2", range(tune, 8, 16), range(repeated, 16, 24));
		short[] echoed= played(variant(SONG100, "echo.yis", "EKO:000", "EKO:010"));
		int echo= 22050*2000/10/1000;	// frames of EKO:010 at LPS 2000
		assertArrayEquals("no echo yet", Arrays.copyOf(tune, echo), Arrays.copyOf(echoed, echo));
		assertTrue("the rest echoes the E flat", signChanges(echoed, 6*L, 8*L) > 0);
	}

	// from half beat to half beat
	static short[] range(short[] pcm, int from, int to) {
		return Arrays.copyOfRange(pcm, from*L, to*L);
	}
}
