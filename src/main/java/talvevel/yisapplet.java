/*
 * Builds a tune from a score file fetched relative to the applet's code base, then plays it as a
 * looping sound clip. init reads the file name and calls jbInit, which lays out four small buttons
 * and a label and then runs StartProcess. StartProcess loads at most 83616 bytes and checks the
 * 'FORMAT:YIS' tag. For versions 101 and 102 it first passes the file through dcd, which rewrites
 * the binary body into version-100 text. ProcessYisFile parses that text into a table of 8 floats
 * per note, places the notes on a sample timeline, mixes the instrument waveforms, adds echo and
 * quantises to 16 bits, and OLC then opens the result as the Clip in sdata, which the buttons
 * restart, resume or stop.
 */
package talvevel;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;

/**
 * Holds the decoded Clip and the sine tables as its state. sdata is assigned only in OLC and is
 * read by jbInit, destroy and the three playback handlers.
 */
public class yisapplet extends Applet {
	/**
	 * Chooses where getParameter(key, def) looks. It stays false in this class, so applet
	 * parameters are read; true would read system properties instead.
	 */
	boolean isStandalone= false;
	/**
	 * Path of the score relative to getCodeBase(), taken from the param0 parameter. It is empty
	 * when the parameter is absent.
	 */
	String fileName;
	/**
	 * The playable clip. It stays null when loading, parsing or audio line setup fails, which is
	 * why the playback handlers test it first.
	 */
	private Clip sdata;
	/**
	 * Set true when start or loop begins playback and false after stop. Only button_loop reads it,
	 * so that a running loop is not started a second time.
	 */
	private boolean isPlaying = false;
	/**
	 * Byte count handed to Clip.open, capped in OLC. A mono 16-bit frame takes 2 bytes, so
	 * clplen/2-1 is the last frame, which the handlers use as the loop end.
	 */
	private int clplen = 0;
	/**
	 * Float pi; the oscillators build their phase as 2*pai*frequency/fs*i.
	 */
	private final float pai = 3.1415927F;
	/**
	 * Width of one quadrant for the reduction in sinf, sin and sinH. As a constant final field it
	 * already has its value when the sin_C initializer calls sinf during construction.
	 */
	private final float halfpai = 1.5707964F;
	/**
	 * Phase scale for the base gain term that depends on frequency, used the same way in every
	 * SSnd routine.
	 */
	private final float pai980 = 0.0032057068F;
	BorderLayout borderLayout1= new BorderLayout();
	Panel panel1= new Panel();
	Label label1= new Label();
	/**
	 * Four 22x20 buttons, which jbInit places side by side at x = 0, 22, 44 and 66 in a panel with
	 * a null layout.
	 */
	Button button_start= new Button();
	Button button_loop= new Button();
	Button button_stop= new Button();
	Button button_link= new Button();
	/**
	 * Quarter-wave table of 81 entries. Entry k holds sinf(k*halfpai/80); entry 1, for example, is
	 * evaluated at 0.019634955. The last entry is fixed at 1.0. sin reads entries xinum and
	 * xinum+1, so index 80 must exist.
	 */
	private final float[] sin_C =
	        {0.0F, sinf(0.019634955F), sinf(0.03926991F), sinf(0.058904864F), sinf(0.07853982F),
	         sinf(0.09817477F), sinf(0.11780973F), sinf(0.13744469F), sinf(0.15707964F), sinf(0.17671458F),
	         sinf(0.19634955F), sinf(0.21598451F), sinf(0.23561946F), sinf(0.25525442F), sinf(0.27488938F),
	         sinf(0.2945243F), sinf(0.31415927F), sinf(0.33379424F), sinf(0.35342917F), sinf(0.37306413F),
	         sinf(0.3926991F), sinf(0.41233405F), sinf(0.43196902F), sinf(0.45160395F), sinf(0.4712389F),
	         sinf(0.49087387F), sinf(0.51050884F), sinf(0.5301438F), sinf(0.54977876F), sinf(0.56941366F),
	         sinf(0.5890486F), sinf(0.6086836F), sinf(0.62831855F), sinf(0.6479535F), sinf(0.6675885F),
	         sinf(0.68722343F), sinf(0.70685834F), sinf(0.7264933F), sinf(0.74612826F), sinf(0.7657632F),
	         sinf(0.7853982F), sinf(0.8050331F), sinf(0.8246681F), sinf(0.844303F), sinf(0.86393803F),
	         sinf(0.88357294F), sinf(0.9032079F), sinf(0.92284286F), sinf(0.9424778F), sinf(0.9621128F),
	         sinf(0.98174775F), sinf(1.0013827F), sinf(1.0210177F), sinf(1.0406525F), sinf(1.0602876F),
	         sinf(1.0799224F), sinf(1.0995575F), sinf(1.1191924F), sinf(1.1388273F), sinf(1.1584623F),
	         sinf(1.1780972F), sinf(1.1977322F), sinf(1.2173672F), sinf(1.2370021F), sinf(1.2566371F),
	         sinf(1.276272F), sinf(1.295907F), sinf(1.315542F), sinf(1.335177F), sinf(1.3548119F),
	         sinf(1.3744469F), sinf(1.3940818F), sinf(1.4137167F), sinf(1.4333518F), sinf(1.4529866F),
	         sinf(1.4726217F), sinf(1.4922565F), sinf(1.5118915F), sinf(1.5315264F), sinf(1.5511614F), 1.0F};
	/**
	 * Second table of 81 entries, read only by sinH. It holds zeros until ProcessYisFile copies
	 * sin_C[0..39] into both halves and sets entry 80 to zero, so SSnd03 produces silence before
	 * that step has run.
	 */
	private float[] sin_H = new float[81];

    /**
     * When isStandalone is true it reads a system property; otherwise it reads an applet
     * parameter. In both cases def is returned when the key is absent.
     */
    public String getParameter(String key, String def) {
      return isStandalone ? System.getProperty(key, def) :
        (getParameter(key) != null ? getParameter(key) : def);
    }

	//Construct the applet
	public yisapplet() {
	}
	//Initialize the applet
	public void init() {
		// Each stage has its own try, so a failure while reading the parameter still lets the UI
		// be built.
		try {
		  fileName= getParameter("param0", "");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		try {
		  jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception {
		// Builds the UI, then at its end performs the whole load, synthesis and Clip setup
		// synchronously, so init does not return until the tune is ready.
		label1.setFont(new Font("Dialog", 0, 10));
		label1.setForeground(Color.blue);
		// The whole control panel is added to CENTER of this BorderLayout and fills the applet.
		this.setLayout(borderLayout1);
		label1.setText("label1");
		label1.setBounds(new Rectangle(0, 20, 89, 18));
		// A click on the label follows the same path as the link button.
		label1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				label1_mouseClicked(e);
			}
		});
		// With a null layout every child needs explicit bounds, and each one is given its bounds
		// before it is added below.
		panel1.setLayout(null);
		panel1.setBackground(Color.pink);
		button_start.setBackground(Color.blue);
		button_start.setBounds(new Rectangle(0, 0, 22, 20));
		button_start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_start_actionPerformed(e);
			}
		});
		button_loop.setBackground(new Color(0,0,128));
		button_loop.setBounds(new Rectangle(22, 0, 22, 20));
		button_loop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_loop_actionPerformed(e);
			}
		});
		button_stop.setBackground(Color.darkGray);
		button_stop.setBounds(new Rectangle(44, 0, 22, 20));
		button_stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_stop_actionPerformed(e);
			}
		});
		button_link.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				button_link_actionPerformed(e);
			}
		});
		button_link.setBounds(new Rectangle(66, 0, 22, 20));
		button_link.setBackground(new Color(0,192,0));
		panel1.add(label1, null);
		panel1.add(button_stop, null);
		panel1.add(button_loop, null);
		panel1.add(button_start, null);
		panel1.add(button_link, null);
		add(panel1, BorderLayout.CENTER);
		// Any failure in loading, parsing or opening audio comes back as false. The reason is left
		// in label1, although OLC may overwrite it on success.
		boolean startcheck = StartProcess();
		// Playback starts automatically only when the whole chain produced an open Clip. Otherwise
		// the playback buttons return at once because sdata is null.
		if(startcheck != true || sdata == null || sdata.isOpen() == false) return;
//	begin play
		label1.setText("   YisWebMusic");
		// Starts the loop at once. Passing null is harmless because the handler never reads its
		// event.
		button_start_actionPerformed(null);
	}
	//Start the applet
	public void start() {
	}
	//Stop the applet
	public void stop() {
	}
	//Destroy the applet
	public void destroy() {
		// Releases the audio line when the applet is discarded. The isOpen check skips a Clip
		// whose open failed.
		if(sdata != null && sdata.isOpen()){
			sdata.stop();
			sdata.close();
		}
	}
	//Get Applet information
	public String getAppletInfo() {
		return "Applet Information";
	}
	//Get parameter info
	public String[][] getParameterInfo() {
		String[][] pinfo=
		{
		  {"param0", "String", ""},
		};
		return pinfo;
	}

/**
 * Fetches the score and checks the 10-character tag plus the 3-digit version at offsets 10-12,
 * then dispatches on the version. Version 100 goes straight to ProcessYisFile; 101 and 102 go
 * through dcd into data1 first. Every failure, including any exception (caught below as 'Error
 * opening'), returns false with a message in label1.
 */
private boolean StartProcess(){
	InputStream in;
	URL url;
	int k;
	int offset=0;
	int chars_read = 0;
	byte[] data;
	byte[] data1;
	String yisstr;
 try{
	// Fixed buffer of 100000 bytes. Bytes beyond the end of the file stay zero and are decoded
	// with the rest, so the later string scans see trailing NUL characters.
	data= new byte[100000];
	url= new URL(getCodeBase(), fileName);
	in= url.openStream();
	offset= 0;
	// Allows up to 5001 reads of at most 16384 bytes each. A read may return fewer bytes, so
	// offset adds up the actual counts.
	for(k=0; k<=5000; k++){
		chars_read= in.read(data, offset, 16384);
		if (chars_read == -1) break;
		offset += chars_read;
		if (k == 5000){
			label1.setText("Too many cicles to read the file.");
			in.close();
			return false;
		}
		// the next read needs room for a full block
		if (offset > data.length - 16384){
			label1.setText("Too big file.");
			in.close();
			return false;
		}
	}
	in.close();
	// From here chars_read holds the total file length, which sizes data1 and bounds the work of
	// dcd.
	chars_read= offset;
	yisstr= BTOS(data);
	int versionNumber= 0;
	if(yisstr.substring(0, 10).equalsIgnoreCase("FORMAT:YIS") ==  false){
		label1.setText("Not YisFormat");
		return false;
	}
	// Reads the three digits after the tag, so 'FORMAT:YIS102' gives 102. A non-numeric field
	// throws and ends in the catch below.
	versionNumber= Long.valueOf(yisstr.substring(10, 13)).intValue();
    label1.setText("Opened " + fileName);
	// Made twice the input length because dcd expands each compact binary record into a longer
	// text line.
	data1= new byte[chars_read*2];

    if(versionNumber == 100){
	ProcessYisFile(data, fileName);     //data is Yisformat
    }
    else if(versionNumber == 101 || versionNumber == 102){
		if(dcd(data, data1, chars_read) == false) {       //data1 is converted Yisformat
			if(versionNumber == 101){
				label1.setText("not ver101");
			}
			else {
				label1.setText("not ver102");
			}
			return false;
		}
	ProcessYisFile(data1, fileName);
    }
	else{
    	label1.setText("not ver100");
 	    return false;
   }
 }catch (Exception e){
    label1.setText("Error opening " + fileName);
    return false;
 }
 data= null;
 data1= null;
 return true;
 }
//------------------below is process functions.-----------------------
private void ProcessYisFile(byte[] yisdata, String inputfilename){
	// The text form has header lines 'KEY:value', then DATA:, then a body between #MB and #ME made
	// of N, $N, $C, #RB/#RE and duet lines. Lines beginning with % are skipped. Each step to the
	// next line is indexOf(13)+2, so every line must end in CR LF.
	int                 i, j, k, m, n;
	int	                yLength= 0;	
	int 				FS= 22050;          // Frequency of sampling
	int                 sectionRepeatBegin= 0, sectionRepeatLength= 0;                  // sectionRepeatBegin is section number end in bar-repeat begin, sectionRepeatLength is section numbers in bar-repeat
	int                 sectionMarkNumForCopy= 0, sectionNIndexLength= 0;
	float              	strengthBegin= 0.0f,strengthEnd= 0.0f,delayBegin= 0.0f,delayEnd= 0.0f;
	int					indexABC= 0,index123= 0,inttmp = 0;
	int      	        L= 0,noteLength= 0,notestart= 0;
	int                 versionNumber= 0;      //Yis file version number  
	int                 instrument= 0, rhythm= 0, LPS= 0, dataMainStart= 0;
	float				volume=1.0f, baseHue=1.0f, trace=1.0f, echo=1.0f;
	char[]  			composer= new char[50];
	char[]  			editor= new char[50];
	int					curindex = 0,nIndex= 0,maxNIndex= 1,sectionMarkNum= 0,maxSectionMarkNum= 0,maxSectionMarkWrittenNum= 1,MAINE;
	int                 DUETB= 0,DUETE= 0,DUETAB= 0,DUETAE= 0,REPTB= 0,REPTE= 0,REPTNUM=0;
	int         		index2;
//  For Yis file
    int                 sectionNum= 0,maxSectionNum,maxNIndexForREPT= 0,copiedNotesInREPT= 0,sectionTokenAfterREPT= 0;
    int                 sectionNIndexStart,sectionNIndexEnd;
    int                 backchecknum, yLength1;
	String				yisstr;
	String				composerstring, editorstring;
	String				modestr;

	// US-ASCII decoding yields one char per byte, so positions in the string equal offsets in the
	// byte array.
	yisstr= BTOS(yisdata);

//  search maxNIndex value for noteData[]
	nIndex= yisstr.indexOf("#MB",0);
	// First sizing pass, starting at #MB. Each CR found counts one entry, and each next line that
	// begins '$C' adds 33 more for the notes a section copy may insert. When no further CR exists,
	// indexOf returns -1, index2++ turns it into 0 and the loop ends.
	index2= nIndex;
	while(index2 != 0){
		index2= yisstr.indexOf(13, index2); 
		index2++;
		maxNIndex++;
		// index2 points at the LF here, so index2+1 is the first character of the next line.
		if(yisstr.substring(index2+1,index2+3).equalsIgnoreCase("$C")){
			maxNIndex= maxNIndex+33;			// notes that the section copy adds
		}
	}
	curindex= nIndex;
	// Adds room for repeat blocks. For each #RB (at most 100) it walks the lines to the matching
	// #RE and adds the repeat count times the lines and copy allowance it counted.
	// maxNIndexForREPT and copiedNotesInREPT are never reset, so each block also adds the totals
	// of the blocks before it.
	for(i= 0; i<= 99; i++){
		curindex= yisstr.indexOf("#RB",curindex);
		if(curindex == -1) break;
		while(curindex != -1) {
			curindex= yisstr.indexOf(13,curindex+1);
			if(curindex == -1)break;
			curindex= curindex+2;
			if(yisstr.substring(curindex,curindex+2).equalsIgnoreCase("$C")){
				copiedNotesInREPT= copiedNotesInREPT+33;
			}
			if(yisstr.substring(curindex,curindex+1).equalsIgnoreCase("#") 
				&& yisstr.substring(curindex,curindex+3).equalsIgnoreCase("#RE")){
				// #RE is followed by a 3-digit repeat count; '#RE002', for example, adds
				// 2*(lines+copies).
				inttmp= Long.valueOf(yisstr.substring(curindex+3,curindex+6)).intValue();
				maxNIndex= maxNIndex+inttmp*(maxNIndexForREPT+copiedNotesInREPT);
				break;
			}
			maxNIndexForREPT++;
		}
	}
//  search maxSectionMarkNum value for sectionInfo[]
	curindex= 0;
	char schar= '$';
	// Counts each '$' after position 0, up to 1000 of them, as a section mark and reads the mark's
	// 3-digit number at +2..+4. The count sizes sectionInfo, and the largest number goes into
	// maxSectionMarkWrittenNum.
	for(i=0; i<= 999; i++){
		curindex= yisstr.indexOf(schar,curindex+1);
		if(curindex == -1)break;
		inttmp= Long.valueOf(yisstr.substring(curindex+2,curindex+5)).intValue();
		if(inttmp > maxSectionMarkWrittenNum){
			maxSectionMarkWrittenNum= inttmp;
		}
		maxSectionMarkNum += 1;
	}

//  read header of yisformat file
	float[] noteData= new float[maxNIndex*8+1000];
	// Indexed by section mark number k: entry [2k] holds the index of the mark's first note and
	// [2k+1] the index of its last.
	int[] sectionInfo= new int[maxSectionMarkNum*2+1000];
	curindex= 0;
	// Header pass over at most 101 lines, matching each key case-insensitively at the start of a
	// line. It stops at DATA:, with dataMainStart set to the number of lines read so far plus one.
	for(i=0; i<=100; i++){
		if(yisstr.substring(curindex,curindex+10).equalsIgnoreCase("FORMAT:YIS") == true){
			versionNumber= Long.valueOf(yisstr.substring(curindex+10,curindex+13)).intValue();
		}
		if(yisstr.substring(curindex,curindex+9).equalsIgnoreCase("COMPOSER:") == true){
			composerstring= yisstr.substring(curindex+9,curindex+59);
			// The value is the rest of the line up to CR, taken from a window of 50 characters;
			// the EDITOR line is read the same way.
			composer= composerstring.substring(0,composerstring.indexOf(13)).toCharArray();
		}
		if(yisstr.substring(curindex,curindex+7).equalsIgnoreCase("EDITOR:") == true){
			editorstring= yisstr.substring(curindex+7,curindex+57);
			editor= editorstring.substring(0,editorstring.indexOf(13)).toCharArray();
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("INS:") == true){
			modestr= yisstr.substring(curindex+4,curindex+7);
			instrument= Long.valueOf(modestr).intValue();
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("RHY:") == true){
			modestr= yisstr.substring(curindex+4,curindex+7);
			rhythm= Long.valueOf(modestr).intValue();
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("LPS:") == true){
			modestr= yisstr.substring(curindex+4,curindex+8);
			LPS= Long.valueOf(modestr).intValue();
		}
		// FS is read as five digits and LPS as four, the same widths that putbytes5 and putbytes4
		// write in dcd.
		if(yisstr.substring(curindex,curindex+3).equalsIgnoreCase("FS:") == true){
			modestr= yisstr.substring(curindex+3,curindex+8);
			FS= Long.valueOf(modestr).intValue();
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("EKO:") == true){
			modestr= yisstr.substring(curindex+4,curindex+7);
		      // Echo delay in samples, computed with FS and LPS as parsed so far, so the EKO line
		      // must come after both. EKO 020 with FS 22050 and LPS 0500 gives 0.2*22050*500/1000
		      // = 2205 samples.
		      echo= Float.valueOf(modestr)/100.0f*FS*LPS/1000.0f;
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("VOL:") == true){
			modestr= yisstr.substring(curindex+4,curindex+7);
		      // Gain applied after echo; VOL 100 gives 1.0.
		      volume= Float.valueOf(modestr)/100.0f;
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("BAS:") == true){
			modestr= yisstr.substring(curindex+4,curindex+7);
		      // Pitch scale; BAS 050 gives 1.0, which leaves the note table as built.
		      baseHue= Float.valueOf(modestr)/50.0f;
		}
		if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("TRC:") == true){
			modestr= yisstr.substring(curindex+4,curindex+7);
		      // Scales how long each note sounds: TRC 100 keeps the written lengths and 050 halves
		      // them.
		      trace= Float.valueOf(modestr)/100.0f;
		}
		if(yisstr.substring(curindex,curindex+5).equalsIgnoreCase("DATA:") == true){
			dataMainStart= i + 1;
			break;
		}
		curindex= yisstr.indexOf(13,curindex);
		curindex++;
		curindex++;
	}
    // Samples per rhythm slot; each section holds 2*rhythm slots. FS*LPS/rhythm is integer
    // division done before the /2.0, so FS 22050, LPS 500 and rhythm 4 give 2756250/2/1000 =
    // 1378.125, which rounds to 1378. A RHY of 0 throws here, and StartProcess's catch reports
    // that as an open error.
    L= (int)(FS*LPS/rhythm/2.0/1000 + 0.5);
//  set up NoteBase information
	float[][] noteBase= new float[7][8];
	float[][] noteBaseSharp= new float[7][8];
	float[][] noteBaseFlat= new float[7][8];
	// CreateNoteBase already multiplies by baseHue and the loop below multiplies again, so
	// frequencies scale by baseHue squared. BAS 100 (2.0) turns the 31.25 base into 125.
	CreateNoteBase(noteBase, noteBaseSharp, noteBaseFlat, baseHue);
	for(i= 0; i<7; i++){
		for(j= 0; j<8; j++){
			noteBase[i][j]= baseHue*noteBase[i][j];
			noteBaseSharp[i][j]= baseHue*noteBaseSharp[i][j];
			noteBaseFlat[i][j]= baseHue*noteBaseFlat[i][j];
		}
	}
	MAINE= 0;
	DUETB= 0;
	DUETE= 0;
	DUETAB= 0;
	DUETAE= 0;
	REPTB= 0;
	REPTE= 0;
	// sin_H has to be filled here, before SSnd03 runs below. Its second half repeats the first 40
	// entries and entry 80 is zero.
	for(i=0; i<40; i++){
		sin_H[i]= sin_C[i];
		sin_H[i+40]= sin_C[i];
	}
	sin_H[80]= 0.0f;

// search the position of #MB in main data.
	for(; yisstr.substring(curindex,curindex+3).equalsIgnoreCase("#MB") == false; 
		curindex= yisstr.indexOf(13,curindex+1), curindex += 2){
		// Walks from the DATA: line to the #MB line. The main loop then starts reading at the line
		// after #MB.
		dataMainStart++;
	}
	dataMainStart++;
    // Starts at -1 so that the first note or copy lands at index 0.
    nIndex= -1;
    sectionNum= 0;
    sectionInfo[0]= 0;
    sectionInfo[1]= 0;
    sectionInfo[2]= 0;
    sectionInfo[3]= 0;
	// Until the first $ line, each closing write made by a $ line or #RE goes to sectionInfo[3],
	// the end entry of mark 1.
	sectionMarkNum= 1;
//  read main data and consult to noteData[] and sectionInfo[] information
	for(i= dataMainStart; i< 10000; i++){
		curindex= yisstr.indexOf(13,curindex+1);
		if(curindex == -1)break;
		curindex += 2;
		if(yisstr.substring(curindex,curindex+1).equalsIgnoreCase("%")) continue;
		if(yisstr.substring(curindex,curindex+1).equalsIgnoreCase("#")){
			// #RB records the last note before the block and the section count at its start.
			if(yisstr.substring(curindex,curindex+3).equalsIgnoreCase("#RB")){
				REPTB= nIndex;
				sectionRepeatBegin= sectionNum;
			}
			if(yisstr.substring(curindex,curindex+3).equalsIgnoreCase("#RE")){
				REPTE= nIndex;
				REPTNUM= Long.valueOf(yisstr.substring(curindex+3,curindex+6)).intValue();
				sectionRepeatLength= sectionNum - sectionRepeatBegin;
				// Closes the current mark at the block's last note. The flag stops the next $ line
				// from overwriting this end.
				sectionInfo[2*sectionMarkNum+1]= nIndex;
				sectionTokenAfterREPT= 1;
				// Appends REPTNUM copies of notes REPTB+1..REPTE, shifting their section numbers
				// by the block's section length on each pass. With REPTB 4, REPTE 10 and REPTNUM
				// 2, notes 5..10 are copied into 11..16 and 17..22 and nIndex ends at 22. Field 7
				// is not copied.
				for(j= 0; j<REPTNUM; j++){
					nIndex += 1;
					for(m= 0; m<REPTE-REPTB; m++){
						noteData[8*(nIndex+m)+0]= noteData[8*(REPTB+1+m)+0] + (j+1)*sectionRepeatLength;
						for(n= 1; n<7; n++){
							noteData[8*(nIndex+m)+n]= noteData[8*(REPTB+1+m)+n];
						}
					}
					nIndex= nIndex + REPTE - REPTB - 1;
					sectionNum += sectionRepeatLength;
				}
			}
			// #ME sets MAINE, the index of the last note that is synthesised; notes parsed after
			// it are never rendered.
			if(yisstr.substring(curindex,curindex+3).equalsIgnoreCase("#ME")){
				MAINE= nIndex;
				sectionInfo[2*sectionMarkNum+1]= nIndex;
			}
			// The duet marks record the current note index.
			if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("#DUB")){
				DUETB= nIndex;
			}
			if(yisstr.substring(curindex,curindex+4).equalsIgnoreCase("#DUE")){
				DUETE= nIndex;
			}
			if(yisstr.substring(curindex,curindex+5).equalsIgnoreCase("#DUAB")){
				DUETAB= nIndex;
			}
			if(yisstr.substring(curindex,curindex+5).equalsIgnoreCase("#DUAE")){
				DUETAE= nIndex;
			}
		}
		// Every $ line starts a new section. It closes the previous mark at the current note, then
		// stores the new mark's 3-digit number from +2..+4 with nIndex+1 as its first note.
		if(yisstr.substring(curindex,curindex+1).equalsIgnoreCase("$")){
			sectionNum +=1;
			if(sectionTokenAfterREPT == 0){
				sectionInfo[2*sectionMarkNum+1]= nIndex;
			}
			if(sectionTokenAfterREPT == 1){
				sectionTokenAfterREPT= 0;
			}
			sectionMarkNum= Long.valueOf(yisstr.substring(curindex+2,curindex+5)).intValue();
			sectionInfo[2*sectionMarkNum+0]= nIndex + 1;
			if(yisstr.substring(curindex,curindex+2).equalsIgnoreCase("$N")){
			}
			// $C duplicates the notes of the earlier mark named at +5..+7, using that mark's
			// recorded start and end, and stamps them with the current section number. A source
			// with start 3 and end 7 copies 5 notes; from nIndex 20 they land at 21..25.
			if(yisstr.substring(curindex,curindex+2).equalsIgnoreCase("$C")){
				nIndex +=1;
				sectionMarkNumForCopy= Long.valueOf(yisstr.substring(curindex+5,curindex+8)).intValue();
				sectionNIndexStart= sectionInfo[2*sectionMarkNumForCopy+0];   
				sectionNIndexEnd= sectionInfo[2*sectionMarkNumForCopy+1];
				sectionNIndexLength= sectionNIndexEnd - sectionNIndexStart + 1;
				for(m= 0; m<sectionNIndexLength; m++){
					noteData[8*(nIndex+m)+0]= sectionNum ;
					for(n= 1; n<7; n++){
						noteData[8*(nIndex+m)+n]= noteData[8*(sectionNIndexStart+m)+n];
					}   			
				}
				// A four-digit strength field of 0000 leaves strengths alone. Otherwise each
				// copied note's strength is multiplied by begin + (end-begin)*slot, where begin
				// and end are two digits divided by 50. For example, 5075 at slot 2 gives
				// 1.0+0.5*2 = 2.0.
				if(Long.valueOf(yisstr.substring(curindex+8,curindex+12)).intValue() >= 1){
					strengthBegin=	Float.valueOf(yisstr.substring(curindex+8,curindex+10))/50.0f;
					strengthEnd=		Float.valueOf(yisstr.substring(curindex+10,curindex+12))/50.0f;
					for(m= 0; m<sectionNIndexLength; m++){
						noteData[8*(nIndex+m)+3]= noteData[8*(nIndex+m)+3]*(strengthBegin + (strengthEnd - strengthBegin)*noteData[8*(nIndex+m)+1]);
					}
				}
				// Adds begin + (end-begin)*slot to the delay field, where begin and end are two
				// digits divided by 16, minus 1. 1616 therefore adds 0.
				if(Long.valueOf(yisstr.substring(curindex+12,curindex+16)).intValue() >= 1){
					delayBegin=		Float.valueOf(yisstr.substring(curindex+12,curindex+14))/16.0f - 1.0f;
					delayEnd=  	    Float.valueOf(yisstr.substring(curindex+14,curindex+16))/16.0f - 1.0f;
					for(m= 0; m<sectionNIndexLength; m++){
						noteData[8*(nIndex+m)+5]= noteData[8*(nIndex+m)+5] + delayBegin + (delayEnd - delayBegin)*noteData[8*(nIndex+m)+1];
					}
				}
				nIndex += sectionNIndexLength - 1;
			}
		}
		// N record layout: +1 slot digit, +2 accidental (S or F; anything else is natural), +3
		// letter A-H, +4 octave 1-8, then two-digit strength, length, delay and instrument fields
		// and a last two-digit field.
		if(yisstr.substring(curindex,curindex+1).equalsIgnoreCase("N")){
			nIndex +=1;
			noteData[8*nIndex+0]= sectionNum;			// sectionNumber of NIndex
			noteData[8*nIndex+1]= Long.valueOf(yisstr.substring(curindex+1,curindex+2)).floatValue();				// position within the section
			// The delay is the field divided by 32, minus 0.5: 16 gives 0 and 24 gives a quarter
			// of a slot.
			noteData[8*nIndex+5]= Long.valueOf(yisstr.substring(curindex+9,curindex+11)).floatValue()/32.0f - 0.5f;
			String swstr= yisstr.substring(curindex+3,curindex+4);
			// Letters A-G select rows 0-6 of the note tables, H selects 7, and any other letter
			// falls back to row 0.
			if(swstr.compareTo("A") == 0){
				indexABC= 0;
			}
			else if(swstr.compareTo("B") == 0){
				indexABC= 1;
			}
			else if(swstr.compareTo("C") == 0){
				indexABC= 2;
			}
			else if(swstr.compareTo("D") == 0){
				indexABC= 3;
			}
			else if(swstr.compareTo("E") == 0){
				indexABC= 4;
			}
			else if(swstr.compareTo("F") == 0){
				indexABC= 5;
			}
			else if(swstr.compareTo("G") == 0){
				indexABC= 6;
			}
			else if(swstr.compareTo("H") == 0){
				indexABC= 7;
			}
			else{
				indexABC= 0;
			}
			index123= Long.valueOf(yisstr.substring(curindex+4,curindex+5)).intValue() - 1;
			if(indexABC < 0 || indexABC > 7){
				label1.setText("IndexABC is outside the range 0-7, IndexABC = " + indexABC);
				break;
			}
			// An octave digit outside 1-8 stops the parsing loop. Synthesis then continues with
			// the notes read up to that point.
			if(index123 < 0 || index123 > 7){
				label1.setText("Index123 is outside the range 0-7, Index123 = " + index123);
				break;
			}
			// H with octave 1 gets frequency 0, which the synthesis loop skips as a rest.
			if(indexABC < 7){
				noteData[8*nIndex+2]= noteBase[indexABC][index123];
				if(yisstr.substring(curindex+2,curindex+3).toUpperCase().equals("S")){
					noteData[8*nIndex+2]= noteBaseSharp[indexABC][index123];
				}
				if(yisstr.substring(curindex+2,curindex+3).toUpperCase().equals("F")){
					noteData[8*nIndex+2]= noteBaseFlat[indexABC][index123];
				}
			} else if((indexABC == 7) && (index123 == 0)){
					noteData[8*nIndex+2]= 0.0f; 	// rest
			}
			// Strength 80 gives 0.8, and a length of 40 gives 4.0 slots.
			noteData[8*nIndex+3]= Float.valueOf(yisstr.substring(curindex+5,curindex+7))/100.0f;           						// strength of the note
			noteData[8*nIndex+4]= Float.valueOf(yisstr.substring(curindex+7,curindex+9))/10.0f;					// length of the note
      	    noteData[8*nIndex+6]= Float.valueOf(yisstr.substring(curindex+11,curindex+13)).floatValue();					// instruments number specified for sound
      	    noteData[8*nIndex+7]= Float.valueOf(yisstr.substring(curindex+13,curindex+15)).floatValue();               	// n.a.
		}
	}
	noteBase= null;
	noteBaseSharp= null;
	noteBaseFlat= null;
	sectionInfo= null;
	maxNIndex = nIndex;			// nIndex is total numbers of N data
	maxSectionNum= sectionNum;		// sectionNum is total numbers of section
	// Start sample for each rhythm slot. Without delays, slot s starts at s*L.
	int[] nStartPoint= new int[2*rhythm*maxSectionNum+1];
	nStartPoint[0]= 0;
	for(i=1; i< 2*rhythm*maxSectionNum;i++){
		nStartPoint[i]= nStartPoint[i-1] + L;
	}
	// Each note with a nonzero delay shifts its own slot and every later slot by round(delay*L),
	// and these shifts add up. A delay of 0.25 with L 1378 moves everything from that slot onward
	// by 345 samples.
	for (i=0; i<= MAINE; i++) {
		if (noteData[8*i+5] != 0) {
			for (j=(int)((noteData[8*i+0]-1)*rhythm*2+noteData[8*i+1]); j<2*rhythm*maxSectionNum; j++){
				nStartPoint[j]= nStartPoint[j] + (int)(noteData[8*i+5]*L + 0.5);
			}
		}
	}
	yLength= 0;
	yLength1= 0;
	backchecknum= 1;
	// Output length is the latest end among the final notes: end = slot start + trace*length*L +
	// 1. When MAINE > 30 it scans indexes from MAINE down to max(1, MAINE-50); otherwise it scans
	// down to 1.
	if(MAINE-29 > 1)backchecknum= MAINE-50;
	if(backchecknum<1) backchecknum= 1;
	for(i=MAINE; i>=backchecknum; i--) {
		yLength1=
			nStartPoint[(int)(noteData[8*i+0]-1)*rhythm*2+(int)noteData[8*i+1]]
			+ (int)(trace*noteData[8*i+4]*L+0.5) + 1;
		if(yLength < yLength1) yLength=yLength1;
	}
	//  main starts -------------------------------------------
	float[] 			y= new float[yLength];	
	// Scratch buffer for one note at a time. Each SSnd call overwrites its first noteLength
	// entries.
	float[] sndArray= new float[yLength];
	for (i= 0; i<yLength; i++){
		y[i]= 0;
	}	
	int instr= 0;
	// An instrument field of 0 falls back to the header's INS value. Instruments 1, 2, 3 and 16
	// have their own routines, and every other value uses SSnd00.
	for (i= 0; i<=MAINE; i++) {
		noteLength= (int)(trace*noteData[8*i+4]*L + 0.5);
		notestart= (int)((noteData[8*i+0]-1)*rhythm*2+noteData[8*i+1]);
		instr= (int)noteData[8*i+6];
		if( instr == 0)	instr= instrument;
		if(noteData[8*i+2] == 0){         								// rest: no sound
			continue;
		}
		else if(instr == 1) {
			// In shapeA*i/(i*i+shapeB) the peak is at i = sqrt(shapeB), with height
			// shapeA/(2*sqrt(shapeB)). Here that is about 590.84/(2*295.5), or 1.0.
			SSnd01(sndArray, noteData[8*i+2], FS, noteLength, noteData[8*i+3],
				590.84f, 87300.0f, 0);
		}
		else if(instr == 2) {
			SSnd02(sndArray, noteData[8*i+2], FS, noteLength, noteData[8*i+3],
				1183.2f, 350000.0f, 0);
		}
		else if(instr == 3) {
			SSnd03(sndArray, noteData[8*i+2], FS, noteLength, noteData[8*i+3],
				1183.2f, 350000.0f, 0);
		}
		else if(instr == 16) {
			SSnd16(sndArray, noteData[8*i+2], FS, noteLength, noteData[8*i+3],
				1183.2f, 350000.0f, 0);
		}
		else{
			SSnd00(sndArray, noteData[8*i+2], FS, noteLength, noteData[8*i+3], 
			 2366.0f, 350000.0f*4, 0);
		}
		// Adds samples 0..noteLength-2 of the note into y, starting at the note's slot start.
		for (j= 0; j<noteLength-1; j++){
			y[nStartPoint[notestart] + j]= y[nStartPoint[notestart] + j] + sndArray[j];
		}
	}
	sndArray=null;
	nStartPoint= null;
	noteData= null;
//--------------------------------------echo ------------------------------------
	if(echo > 0.0f){
		int echo1= (int)(echo/7.0f);
		int echo2= (int)(echo/6.0f);
		int echo3= (int)(echo/5.0f);
		int echo4= (int)(echo/4.1f);
		int echo5= (int)(echo/3.0f);
		int echo6= (int)(echo/2.3f);
		int echo7= (int)(echo/2.0f);
		int echo8= (int)(echo/1.61f);
		
		// The taps read only the unmodified y, so echoes do not feed back into themselves; y1 is
		// copied back afterwards.
		float[] y1= new float[yLength];
		for(j=0; j< yLength; j++){
			y1[j] = y[j];	
			if(j >= (int)echo)
          y1[j] = 0.5f*y[j] + 0.3f*y[j-echo1] + 0.25f*y[j-echo2] +0.22f*y[j-echo3] 
                  + 0.2f*y[j-echo4] +0.18f*y[j-echo5] + 0.17f*y[j-echo6] + 0.16f*y[j-echo7] 
                  + 0.15f*y[j-echo8] + 0.14f*y[j-(int)echo];
		}
		for(j=0; j<yLength; j++){
			y[j]= y1[j];
		}
		y1= null;
	}
		
	// volume is applied after the echo, to the mixed signal.
	for(j=0; j<yLength; j++){
		y[j]= volume*y[j];
	}
	short[] output= new short[yLength];
	byte[] byte2= new byte[2];
	// m = 32768 maps 1.0 to full scale: 0.5 becomes (int)16384.5 = 16384. Values are clamped to
	// -32768..32767 before the cast to short.
	m=1*32768;
	for(i=0; i <yLength; i++){
		y[i]= (int)(m*y[i] + 0 + 0.5);
		if(y[i] > m-1){
			y[i]= m-1;
		}
		if(y[i] < -m){
			y[i]= -m;
		}
		output[i]= (short) y[i];
	}
	y= null;
	byte[] bytes0= new byte[2*yLength];
	// Each sample becomes two bytes, low byte first, matching the little-endian format OLC
	// declares.
	for(i= 0; i<yLength; i++){
		WriteTwoBytes(byte2, output[i]);
		bytes0[2*i]= byte2[0];          //Little endian
		bytes0[2*i+1]= byte2[1];
	}
	output= null;
	// Hands the bytes to OLC, which creates sdata. From here on playback uses only the Clip.
	OLC(FS, bytes0, yLength);
	bytes0= null;
} 

// polynomial sine, used to build the sin_C table
private float sinf(float x){
	// Reduces x to [0, halfpai]. k = (int)(x/halfpai) counts quadrants and residuenum = k mod 4,
	// with the +0.01f guarding the float division. Even quadrants measure from the quadrant's
	// start and odd ones from its end: x = 2.0 gives k 1 and x1 = 3.1415928-2.0 = 1.1415928.
	int halfPaiIntegrals= (int)(x/halfpai);
	int residuenum= halfPaiIntegrals - 4*(int) (halfPaiIntegrals/4.0f + 0.01f);
	float x1= 0.0f;
	if(residuenum == 0 || residuenum == 2){
		x1= x - halfPaiIntegrals*halfpai;
	}
	else {
		x1= (halfPaiIntegrals+1)*halfpai - x;
	}
	float y= 0.0f;
	float x2= x1*x1;
	// Evaluates a nested odd polynomial in x1 whose leading terms are x1 - x1³/6. The result is
	// clamped at 1 and negated in quadrants 2 and 3.
	y= x2*(0.00000002505211f - x2*0.00000000016059f);
    y= x2*(0.0001984127f - x2*(2.7557319e-06f - y));
	y= x1*(1 - x2*(0.16666667f - x2*(0.008333334f - y)));
	if(y >= 1)	y= 1;
	if(residuenum >= 2){
		y= -y;
	}
	return y;
}

// table sine with linear interpolation over sin_C
private float sin(float x){
	// Uses the same quadrant reduction as sinf. x1 then selects one of 80 intervals of sin_C, with
	// xinum clamped to 0..79 so that xinum+1 stays inside the 81 entries. The value starts at
	// sin_C[xinum] and adds the neighbour difference scaled by (x1 - xi) and halfpai/80, then is
	// clamped to [0, 1] before the quadrant sign is applied.
	int halfPaiIntegrals= (int)(x/halfpai);
	int residuenum= halfPaiIntegrals - 4*(int) (halfPaiIntegrals/4.0f + 0.01f);
	float x1= 0.0f;
	if(residuenum == 0 || residuenum == 2){
		x1= x - halfPaiIntegrals*halfpai;
	}
	else {
		x1= (halfPaiIntegrals+1)*halfpai - x;
	}
	int xinum= (int)(x1/halfpai*80);
	if(xinum < 0)	xinum=0;
	if(xinum > 79)	xinum=79;
	float xi= xinum*halfpai/80.0f;
	float y= sin_C[xinum] + (x1 - xi)*(sin_C[xinum+1] - sin_C[xinum])*halfpai/80.0f;
	
	if(y >= 1)	y= 1;
	if(y <= 0)	y= 0;
	if(residuenum >= 2){
		y= -y;
	}
	return y;
}

// used for SSnd03(...)
private float sinH(float x){
	// Works the same way as sin but reads sin_H, so its output depends on the table that
	// ProcessYisFile fills.
	int halfPaiIntegrals= (int)(x/halfpai);
	int residuenum= halfPaiIntegrals - 4*(int) (halfPaiIntegrals/4.0f + 0.01f);
	float x1= 0.0f;
	if(residuenum == 0 || residuenum == 2){
		x1= x - halfPaiIntegrals*halfpai;
	}
	else {
		x1= (halfPaiIntegrals+1)*halfpai - x;
	}
	int xinum= (int)(x1/halfpai*80);
	if(xinum < 0)	xinum=0;
	if(xinum > 79)	xinum=79;
	float xi= xinum*halfpai/80.0f;
	float y= sin_H[xinum] + (x1 - xi)*(sin_H[xinum+1] - sin_H[xinum])*halfpai/80.0f;
	
	if(y >= 1)	y= 1;
	if(y <= 0)	y= 0;
	if(residuenum >= 2){
		y= -y;
	}
	return y;
}

/**
 * Fills sndarray[0..lengthnum) with a weighted sum of seven sines: three at phase multipliers
 * 6.2558537, 2*pai and 6.311774 times basef/fs, and four at 1.99, 2.988, 3.987 and 4.985 times
 * basef. The sum is scaled by an envelope plus a base gain, and the last 1/24 of the note is faded
 * out.
 */
private void SSnd02(float[] sndarray, float basef, int fs, int lengthnum, float peak, float shapeA, float shapeB, int type) {
	int i=0;
	float basegain=0.0f;
	float snd=0.0f;
	for(i= 0; i< lengthnum; i++){
		snd= (0.4f*(sin(6.2558537f*basef/fs*i) + sin(2*pai*basef/fs*i) + sin(6.311774f*basef/fs*i)) + 
			0.35f*sin(2*pai*(1.99f*basef)/fs*i) + 0.2f*sin(2*pai*(2.988f*basef)/fs*i));
		snd= snd + 0.125f*sin(2*pai*(3.987f*basef)/fs*i) + 0.1f*sin(2*pai*(4.985f*basef)/fs*i);
		// Below 1000 Hz the base gain varies with basef through pai980 and lies between 0.005 and
		// 0.605; from 1000 Hz up it is 0.005.
		if(basef < 1000){
    	   basegain= 0.3f*(sin(pai980*(basef+470.0f))+1) + 0.005f;
    	}
    	else{
    	   basegain= 0.005f;
    	}
		// The envelope shapeA*i/(i*i+shapeB) is 0 at i = 0, peaks near sample 592 for shapeB
		// 350000, and then decays roughly as shapeA/i.
		sndarray[i]= 0.7f*peak*snd*(shapeA*i/(i*i+shapeB) + basegain);
  	}
	// Tail fade over L24 = round(lengthnum/24) samples with factor 1 - ((i-LM24)/L24)². Lengthnum
	// 5512 gives L24 230 and LM24 5281, and the factor falls from 1 to 0 at i = 5511.
	int L24= (int)(lengthnum/24.0+0.5);
	int LM24= lengthnum-L24-1;
	for(i=LM24; i<lengthnum; i++){
		sndarray[i] *= 1-1.0f*(i-LM24)*(i-LM24)/(L24*L24);
	}
}

/**
 * Uses the same partials, weights and envelope as SSnd02, but every sine comes from sinH, so the
 * tone follows the sin_H table.
 */
private void SSnd03(float[] sndarray, float basef, int fs, int lengthnum, float peak, float shapeA, float shapeB, int type) {
	int i=0;
	float basegain=0.0f;
	float snd=0.0f;
	for(i= 0; i< lengthnum; i++){
		snd= (0.4f*(sinH(6.2558537f*basef/fs*i) + sinH(2*pai*basef/fs*i) + sinH(6.311774f*basef/fs*i)) + 
			0.35f*sinH(2*pai*(1.99f*basef)/fs*i) + 0.2f*sinH(2*pai*(2.988f*basef)/fs*i));
		snd= snd + 0.125f*sinH(2*pai*(3.987f*basef)/fs*i) + 0.1f*sinH(2*pai*(4.985f*basef)/fs*i);
		if(basef < 1000){
    	   basegain= 0.3f*(sinH(pai980*(basef+470.0f))+1) + 0.005f;
    	}
    	else{
    	   basegain= 0.005f;
    	}
		sndarray[i]= 0.7f*peak*snd*(shapeA*i/(i*i+shapeB) + basegain);
  	}
	int L24= (int)(lengthnum/24.0+0.5);
	int LM24= lengthnum-L24-1;
	for(i=LM24; i<lengthnum; i++){
		sndarray[i] *= 1-1.0f*(i-LM24)*(i-LM24)/(L24*L24);
	}
}

/**
 * Five partials at 1, 1.99, 2.988, 3.987 and 4.985 times basef, weighted 1 down to 0.1. The base
 * gain is 0.01 to 0.21 below 1000 Hz, and the overall gain is 0.8*peak.
 */
private void SSnd01(float[] sndarray, float basef, int fs, int lengthnum, float peak, float shapeA, float shapeB, int type) {
	int i=0;
	float basegain=0.0f;
	for(i= 0; i< lengthnum; i++){
		sndarray[i]= sin(2*pai*(basef)/fs*i) + 0.3f*sin(2*pai*(1.99f*basef)/fs*i) 
					+ 0.2f*sin(2*pai*(2.988f*basef)/fs*i);
		sndarray[i]= sndarray[i] + 0.15f*sin(2*pai*(3.987f*basef)/fs*i) + 0.1f*sin(2*pai*(4.985f*basef)/fs*i);
		if(basef < 1000){
    	   basegain= 0.1f*(sin(pai980*(basef+470.0f))+1) + 0.01f;
    	}
    	else{
    	   basegain= 0.01f;
    	}
		sndarray[i]= 0.8f*peak*sndarray[i]*(shapeA*i/(i*i+1.0f*shapeB)+ basegain);
  	}
	int L24= (int)(lengthnum/24.0+0.5);
	int LM24= lengthnum-L24-1;
	for(i=LM24; i<lengthnum; i++){
		sndarray[i] *= 1-1.0f*(i-LM24)*(i-LM24)/(L24*L24);
	}
}

/**
 * A single sine at basef. Its caller's shapeB of 1400000 puts the envelope peak near sample 1183,
 * and the base gain runs from 0.01 to 1.01 below 1000 Hz.
 */
private void SSnd00(float[] sndarray, float basef, int fs, int lengthnum, float peak, float shapeA, float shapeB, int type) {
	int i=0;
	float basegain=0.0f;
	for(i= 0; i< lengthnum; i++){
		sndarray[i]= sin(2*pai*(basef)/fs*i) ;
		if(basef < 1000){
    	   basegain= 0.5f*(sin(pai980*(basef+470.0f))+1) + 0.01f;
    	}
    	else{
    	   basegain= 0.01f;
    	}
		sndarray[i]= 0.7f*peak*sndarray[i]*(shapeA*i/(i*i+1.0f*shapeB)+ basegain);
  	}
	int L24= (int)(lengthnum/24.0+0.5);
	int LM24= lengthnum-L24-1;
	for(i=LM24; i<lengthnum; i++){
		sndarray[i] *= 1-1.0f*(i-LM24)*(i-LM24)/(L24*L24);
	}
}

/**
 * Nine partials in half steps from 1 to 5 times basef, weighted 0.5 to 0.9 and scaled by
 * 0.15*peak. The base gain of 0.7 to 1.1 keeps the tone sustained after the attack.
 */
private void SSnd16(float[] sndarray, float basef, int fs, int lengthnum, float peak, float shapeA, float shapeB, int type) {
	int i=0;
	float basegain=0.0f;
	float snd=0.0f;
	for(i= 0; i< lengthnum; i++){
		snd= 0.8f*sin(2*pai*(basef)/fs*i);
		snd= snd + 0.85f*sin(2*pai*(1.5f*basef)/fs*i) + 0.9f*sin(2*pai*(2.0f*basef)/fs*i);
		snd= snd + 0.87f*sin(2*pai*(2.5f*basef)/fs*i) + 0.82f*sin(2*pai*(3.0f*basef)/fs*i);
		snd= snd + 0.75f*sin(2*pai*(3.5f*basef)/fs*i) + 0.7f*sin(2*pai*(4.0f*basef)/fs*i);
		snd= snd + 0.6f*sin(2*pai*(4.5f*basef)/fs*i) + 0.5f*sin(2*pai*(5.0f*basef)/fs*i);
		if(basef < 1000){
    	   basegain= 0.2f*(sin(pai980*(basef+470.0f))+1) + 0.7f;
    	}
    	else{
    	   basegain= 0.7f;
    	}
		sndarray[i]= 0.15f*peak*snd*(shapeA*i/(i*i+shapeB) + basegain);
  	}
	int L24= (int)(lengthnum/24.0+0.5);
	int LM24= lengthnum-L24-1;
	for(i=LM24; i<lengthnum; i++){
		sndarray[i] *= 1-1.0f*(i-LM24)*(i-LM24)/(L24*L24);
	}
	
}

/**
 * Row r is a letter and column c an octave. Column 0 holds seven pitches derived from
 * basehue*31.25 by fixed ratios, and each later column doubles the one before, so with basehue 1
 * entry [2][0] is 31.25 and [2][3] is 250. The sharp and flat tables multiply or divide every
 * entry by 1.0594631.
 */
private void CreateNoteBase(float[][] notebase, float[][] notebasesharp, float[][] notebaseflat,
	float basehue) {
	int i=0;
	int j=0;
	float base;
	base= basehue*31.25f;
	notebase[0][0]= base/1.1892071f;
	notebase[1][0]= base/1.0594631f;
	notebase[2][0]= base;
	notebase[3][0]= base*1.1224620f;
	notebase[4][0]= notebase[3][0]*1.1224620f;
	notebase[5][0]= notebase[4][0]*1.0594631f;
	notebase[6][0]= notebase[5][0]*1.1224620f;
	for(i= 1; i< 8; i++){
		for(j=0; j< 7; j++){
			notebase[j][i]= notebase[j][i-1]*2;
		}
	}
	for(i=0; i< 7; i++){
		for(j=0; j<8; j++){
			notebasesharp[i][j]= notebase[i][j]*1.0594631f;
		}
	}
	for(i=0; i< 7; i++){
		for(j=0; j<8; j++){
			notebaseflat[i][j]= notebase[i][j]/1.0594631f;
		}
	}
}

private void outPutData(float[] output,  String outputfilename) {
}  

/**
 * Stores the int low byte first, so 0x01020304 becomes 04 03 02 01.
 */
private void WriteFourBytes(byte[] byt, int in) {
	int i;
	for(i=0;i<3;i++){
		byt[i]= (byte) in;
		in= (in >>8);
	}
	byt[3]= (byte) in;
}

/**
 * Stores the low byte first. The arithmetic shift keeps the sign, so -2 gives FE FF.
 */
private void WriteTwoBytes(byte[] byt, short in) {
	int inti= in;
	byt[0]= (byte) inti;
	inti= (inti >> 8);
	byt[1]= (byte) inti;
}

/**
 * Opens sdata as a mono, signed, 16-bit little-endian Clip at rate fs over the first clplen bytes
 * of bytes0. ylength counts samples, hence the doubling. The cap of 2097150 bytes (1048575 frames)
 * cuts longer tunes.
 */
private void OLC(float fs, byte[] bytes0, int ylength) {
			int bits= 16;
        	AudioFormat format = new AudioFormat(fs, bits, 1, true, false);
    		DataLine.Info info = new DataLine.Info(Clip.class, format);
    		// If no matching Clip is supported, sdata stays null and the playback buttons do
    		// nothing.
    		if (!AudioSystem.isLineSupported(info)) {
                label1.setText("Audio not support.");
                return;
            }
            try {
                sdata = (Clip) AudioSystem.getLine(info);
                clplen= 2*ylength;
                if(clplen > 2097150)clplen= 2097150;
                sdata.open(format, bytes0, 0, clplen);
                label1.setText("YisWebMusic");
            } catch (LineUnavailableException ex) {
                label1.setText("Cannot open audio.");
                // getLine may have succeeded before open failed, so the line is closed here to
                // release it.
                if(sdata != null && sdata.isOpen()){
                    sdata.close();
                }
            }
}
                
/**
 * Rewinds and loops the whole clip: the loop covers frames 0..clplen/2-1 and loop(50) jumps back
 * to the start 50 times.
 */
void button_start_actionPerformed(ActionEvent e) {
		if(sdata == null) return;
                sdata.stop();
                sdata.setFramePosition(0);
                sdata.setLoopPoints(0,clplen/2-1);
                sdata.loop(50);
		isPlaying=true;
}

/**
 * Unlike start, this does not rewind: it loops from the current frame, and it does nothing while
 * playback is already running.
 */
void button_loop_actionPerformed(ActionEvent e) {
		if(sdata == null) return;
                if (isPlaying == false){
                sdata.setLoopPoints(0,clplen/2-1);
                sdata.loop(50);
				isPlaying=true;
				}
}

/**
 * Pauses at the current frame; a later loop press resumes from there.
 */
void button_stop_actionPerformed(ActionEvent e) {
		if(sdata == null) return;
                sdata.stop();
		isPlaying=false;
}

//-----------------------below is deciphering programs--------------------------------------------

private boolean dcd(byte[] datain, byte[]data0, int inlength){
	// Converts a version 101 or 102 score into version-100 text in data0. It copies the TITLE,
	// COMPOSER and EDITOR lines and checks that the DATATRUNK: block repeats those three strings
	// between its markers. It then expands the ten binary header bytes and the '@'-prefixed body
	// records into the lines ProcessYisFile reads, returning false with a label message on any
	// mismatch.
	int highint= 0, lowint= 0, curindex= 0, versionNumber=0;
	int instrument= 0, rhythm= 0, LPS= 0, FS= 22054, volume= 0, baseHue= 0, trace= 0, echo= 0;
    char[] titlechars= {'X'};
    char[] composerchars= {'X'};
    char[] editorchars= {'X'};
	String tempstr= BTOS(datain);
    if(tempstr.substring(0,10).equalsIgnoreCase("FORMAT:YIS")== false){
           label1.setText("Not YISFORMAT");
          return false;
	   }
	versionNumber= Long.valueOf(tempstr.substring(10,13)).intValue();
	// For version 102, dkd rewrites every byte from just after 'DATATRUNK:' up to inlength in
	// place. The string is rebuilt from datain afterwards, so every later read sees the rewritten
	// bytes.
	if(versionNumber == 102){
		curindex= tempstr.indexOf("DATATRUNK:");
		tempstr= null;
		dkd(datain, curindex+10, inlength);
	}
    
 	String yisString= BTOS(datain);
	curindex= 0;
	
	int putindex= 0;
	if(yisString.substring(0,10).equalsIgnoreCase("FORMAT:YIS")== false){
           label1.setText("Not YISFORMAT");
          return false;
	}
	String RETLF= new String("\r\n");
	// Examines at most 11 header lines; the loop ends at DATATRUNK: once its checks pass.
	for(int i= 0; i <= 10;  i++){
		if(yisString.substring(curindex,curindex+10).equalsIgnoreCase("FORMAT:YIS") == true){
			String versionString= yisString.substring(curindex+10,curindex+13);
			versionNumber= Long.valueOf(versionString).intValue();
			// Both 101 and 102 are written out as FORMAT:YIS100 followed by CR LF, 15 bytes in
			// all.
			if( (versionNumber== 101)||(versionNumber== 102)){
				versionNumber= 100;
				String formatText= new String("FORMAT:YIS");
				String versionText= new String("100");
				putbytes(data0, 0, formatText);
				putbytes(data0, 10, versionText);
				putbytes(data0, 13, RETLF);
				putindex += 15;
			}
			else {
				label1.setText("version not 101.");
				return false;
			}
		}
		if(yisString.substring(curindex,curindex+6).equalsIgnoreCase("TITLE:") == true){
			String titlestring= yisString.substring(curindex+6,curindex+56);
			String text= new String("TITLE:");
			putbytes(data0,putindex, text);
			// The title runs to the CR within a window of 50 characters. It is kept in titlechars
			// for the check below, and putindex advances past the prefix, the text and the CR LF.
			String titlesubstring= titlestring.substring(0,titlestring.indexOf(13));
			titlechars= titlesubstring.toCharArray();      	
			putbytes(data0,putindex+6, titlesubstring);
			putbytes(data0,putindex+6+titlesubstring.length(), RETLF);
			putindex= putindex+ 6+2+titlesubstring.length();
		}
		if(yisString.substring(curindex,curindex+9).equalsIgnoreCase("COMPOSER:") == true){
			String composerstring= yisString.substring(curindex+9,curindex+59);
			String text= new String("COMPOSER:");
			putbytes(data0,putindex, text);
			String composersubstring= composerstring.substring(0,composerstring.indexOf(13));
			composerchars= composersubstring.toCharArray();      			
			putbytes(data0,putindex+9, composersubstring);
			putbytes(data0,putindex+9+composersubstring.length(), RETLF);
			putindex= putindex+9+2+composersubstring.length();
		}
		if(yisString.substring(curindex,curindex+7).equalsIgnoreCase("EDITOR:") == true){
			String editorstring= yisString.substring(curindex+7,curindex+57);
			String text= new String("EDITOR:");
			putbytes(data0,putindex, text);
			String editorsubstring= editorstring.substring(0,editorstring.indexOf(13));
			editorchars= editorsubstring.toCharArray();      			
			putbytes(data0,putindex+7, editorsubstring);
			putbytes(data0,putindex+7+editorsubstring.length(), RETLF);
			putindex= putindex+7+2+editorsubstring.length();
		}
		// Lines other than DATATRUNK: are skipped by stepping past their CR LF.
		if(yisString.substring(curindex,curindex+10).equalsIgnoreCase("DATATRUNK:") == false){
			curindex= yisString.indexOf(13,curindex);
			curindex +=2;
			continue;
		}
		
		curindex += 10;
		if(yisString.substring(curindex,curindex+5).equalsIgnoreCase("@$#KD") == false){
       		label1.setText("illegal header");
			return false;
		}
		curindex= curindex + 5;
		// The embedded title is read up to the marker '$#KD@' found within 55 characters and must
		// equal the TITLE line, ignoring case. The composer and editor follow the same pattern
		// with their own markers.
		String titlestring1= yisString.substring(curindex, curindex+50+5);
		String expectedtitlestr= yisString.substring(curindex,titlestring1.indexOf("$#KD@")+curindex);
		String titleChars= new String(titlechars);
		if(expectedtitlestr.equalsIgnoreCase(titleChars) == false){
       		label1.setText("illegal title.");
			return false;
		}             
		curindex= curindex + expectedtitlestr.length() + 5;		
		String composerstring1= yisString.substring(curindex, curindex+50+5);
		String expectedcomposerstr= yisString.substring(curindex,composerstring1.indexOf("#KD@$")+curindex);
		String composerChars= new String(composerchars);
		if(expectedcomposerstr.equalsIgnoreCase(composerChars) == false){
       		label1.setText("illegal composer.");
			return false;
		}             
		curindex= curindex + expectedcomposerstr.length() + 5;		
		String editorstring1= yisString.substring(curindex, curindex+50+5);
		String expectededitorstr= yisString.substring(curindex,editorstring1.indexOf("KD@$#")+curindex);
		String editorChars= new String(editorchars);
		if(expectededitorstr.equalsIgnoreCase(editorChars) == false){
       		label1.setText("illegal editor.");
			return false;
		}             
		curindex= curindex + expectededitorstr.length() + 5;
		break;
	}
	// Ten binary bytes follow the editor marker: instrument, rhythm, LPS high and low, FS high and
	// low, echo, volume, base and trace. Two-byte values are high*256+low, so 0x56 0x22 gives FS
	// 22050.
	instrument= B2I(datain[curindex]);
	String strins= new String("INS:");
	putbytes(data0, putindex, strins);
	putbytes3(data0, putindex+4, instrument);
	putbytes(data0, putindex+7, RETLF);
	putindex += 9;
	rhythm= B2I(datain[curindex+1]);
	String strrhy= new String("RHY:");
	putbytes(data0, putindex, strrhy);
	putbytes3(data0, putindex+4, rhythm);
	putbytes(data0, putindex+7, RETLF);
	putindex += 9;
	int LPShigh= B2I(datain[curindex + 2]);
	int LPSlow= B2I(datain[curindex + 3]);
	LPS= LPShigh*256 + LPSlow;
	String strlps= new String("LPS:");
	putbytes(data0, putindex, strlps);
	// putbytes4 writes LPS as four digits, dropping any ten-thousands digit; FS gets five digits
	// below.
	putbytes4(data0, putindex+4, LPS);
	putbytes(data0, putindex+8, RETLF);
	putindex += 10;
	int FShigh= B2I(datain[curindex + 4]);
	int FSlow= B2I(datain[curindex + 5]);
	FS= FShigh*256 + FSlow;
	String strfs= new String("FS:");
	putbytes(data0, putindex, strfs);
	putbytes5(data0, putindex+3, FS);
	putbytes(data0, putindex+8, RETLF);
	putindex += 10;
	echo= B2I(datain[curindex + 6]);
	String streko= new String("EKO:");
	putbytes(data0, putindex, streko);
	putbytes3(data0, putindex+4, echo);
	putbytes(data0, putindex+7, RETLF);
	putindex += 9;
	volume= B2I(datain[curindex + 7]);
	String strvol= new String("VOL:");
	putbytes(data0, putindex, strvol);
	putbytes3(data0, putindex+4, volume);
	putbytes(data0, putindex+7, RETLF);
	putindex += 9;
	baseHue= B2I(datain[curindex + 8]);
	String strbas= new String("BAS:");
	putbytes(data0, putindex, strbas);
	putbytes3(data0, putindex+4, baseHue);
	putbytes(data0, putindex+7, RETLF);
	putindex += 9;
	trace= B2I(datain[curindex + 9]);
	String strtrc= new String("TRC:");
	putbytes(data0, putindex, strtrc);
	putbytes3(data0, putindex+4, trace);
	putbytes(data0, putindex+7, RETLF);
	putindex += 9;
	String strdata= new String("DATA:");
	putbytes(data0, putindex, strdata);
	putbytes(data0, putindex+5, RETLF);
	putindex += 7;
//------------------------------------------------------- header written, now the data body -------    
	int nIndex= yisString.indexOf("#MB",0);
	// Body records begin with '@' (byte 64). Scanning starts one position before #MB so that the
	// '@' introducing it is found. The byte after each '@' selects the record type: '#' marks are
	// copied as text, 14 becomes $N, 3 becomes $C and 15 becomes N.
	curindex= nIndex - 1 -1;
	byte atchar= 64;
	while (curindex != -1) {
    	curindex= yisString.indexOf(atchar, curindex+1);
    	if(curindex == -1)break;
		curindex++;
		// Tokens are matched in the string, while numeric fields are read from datain at the same
		// offsets, which relies on one char per byte.
		if(yisString.substring(curindex,curindex+1).equalsIgnoreCase("#")){
			if(yisString.substring(curindex,curindex+3).equalsIgnoreCase("#MB")){
				String text= new String("#MB\r\n");
				putbytes(data0, putindex, text);
				putindex += 5;
			}
			if(yisString.substring(curindex,curindex+3).equalsIgnoreCase("#ME")){
				String text= new String("#ME\r\n");
				putbytes(data0, putindex, text);
				putindex += 5;
			}
			if(yisString.substring(curindex,curindex+3).equalsIgnoreCase("#RB")){
				String text= new String("#RB\r\n");
				putbytes(data0, putindex, text);
				putindex += 5;
			}
			if(yisString.substring(curindex,curindex+3).equalsIgnoreCase("#RE")){
				// The repeat count is the raw byte after '#RE'; a value of 2 is written as
				// '#RE002'.
				int repeatnum= B2I(datain[curindex+3]);
				String text= new String("#RE");
				putbytes(data0, putindex, text);
				putbytes3(data0, putindex+3, repeatnum);
				putbytes(data0, putindex+6, RETLF);
				putindex += 8;
			}
			if(yisString.substring(curindex,curindex+4).equalsIgnoreCase("#DUB")){
				String text= new String("#DUB\r\n");
				putbytes(data0, putindex, text);
				putindex += 6;
			}
			if(yisString.substring(curindex,curindex+4).equalsIgnoreCase("#DUE")){
				String text= new String("#DUE\r\n");
				putbytes(data0, putindex, text);
				putindex += 6;
			}
			if(yisString.substring(curindex,curindex+5).equalsIgnoreCase("#DUAB")){
				String text= new String("#DUAB\r\n");
				putbytes(data0, putindex, text);
				putindex += 7;
			}
			if(yisString.substring(curindex,curindex+5).equalsIgnoreCase("#DUAE")){
				String text= new String("#DUAE\r\n");
				putbytes(data0, putindex, text);
				putindex += 7;
			}
		}  
		// Section mark: a two-byte mark number, written as '$N' followed by 3 digits.
		if(B2I(datain[curindex]) == 14){      // section mark
			String strsn= new String("$N");
			putbytes(data0, putindex, strsn);
			putindex += 2;
			highint= B2I(datain[curindex+1]);
			lowint= B2I(datain[curindex+2]);
			int secnum= highint*256 + lowint;
			putbytes3(data0,putindex ,secnum);
			putbytes(data0,putindex+3, RETLF);
			putindex += 5;
		}
		// Section copy: the mark number and the source mark as two-byte values, then six single
		// bytes written as two digits each, in the order ProcessYisFile reads them.
		if(B2I(datain[curindex]) == 3){     // section copy
			String strsc= new String("$C");
			putbytes(data0, putindex, strsc);
			putindex += 2;
			highint= B2I(datain[curindex+1]);
			lowint= B2I(datain[curindex+2]);
			int secnum= highint*256 + lowint;
			putbytes3(data0,putindex,secnum);
			putindex += 3;
			highint= B2I(datain[curindex+3]);
			lowint= B2I(datain[curindex+4]);
			int cpsecnum= highint*256 + lowint;
			putbytes3(data0, putindex, cpsecnum);
			putindex += 3;
			int volstart= B2I(datain[curindex+5]);
			putbytes2(data0, putindex, volstart);
			putindex += 2;
			int volend= B2I(datain[curindex+6]);
			putbytes2(data0, putindex, volend);
			putindex += 2;
			int delaystart= B2I(datain[curindex+7]);
			putbytes2(data0, putindex, delaystart);
			putindex += 2;
			int delayend= B2I(datain[curindex+8]);
			putbytes2(data0, putindex, delayend);
			putindex += 2;
			int instrum= B2I(datain[curindex+9]);
			putbytes2(data0, putindex, instrum);
			putindex += 2;
			int other= B2I(datain[curindex+10]);
			putbytes2(data0, putindex, other);
			putbytes(data0,putindex+2, RETLF);
			putindex += 4;
		}
		// Note record: byte +1 is the slot, written as the char 48+value. Byte +3 packs octave and
		// letter as octave*8+letter, so 27 gives octave 3 and letter 3, written as 'D4'.
		if(B2I(datain[curindex]) == 15){ // note
			String strN= new String("N");
			putbytes(data0, putindex, strN);
			putindex += 1;
			int notenum= B2I(datain[curindex+1]);
			data0[putindex] = (byte) (48 + notenum);
			putindex += 1;
			int RSFnum= B2I(datain[curindex+2]);
			// An accidental byte of 2 is written as S and 3 as F; anything else becomes R, which
			// ProcessYisFile treats as natural.
			if(RSFnum == 2){
				String text= new String("S");
				putbytes(data0,putindex, text);
			}
			else if(RSFnum == 3){ 
				String text= new String("F");
				putbytes(data0,putindex, text);
			}
			else{
				String text= new String("R");
				putbytes(data0,putindex, text);
			}
			putindex += 1;
			int noteindex= B2I(datain[curindex+3]);
			int index123= noteindex/8;
			int indexABC= noteindex - 8*index123;
			String strA= new String("A");
			String strB= new String("B");
			String strC= new String("C");
			String strD= new String("D");
			String strE= new String("E");
			String strF= new String("F");
			String strG= new String("G");
			String strH= new String("H");
			if(indexABC== 0){
				putbytes(data0,putindex, strA);
			}
			else if(indexABC== 1){
				putbytes(data0,putindex, strB);
			}
			else if(indexABC== 2){
				putbytes(data0,putindex, strC);
			}
			else if(indexABC== 3){
				putbytes(data0,putindex, strD);
			}
			else if(indexABC== 4){
				putbytes(data0,putindex, strE);
			}
			else if(indexABC== 5){
				putbytes(data0,putindex, strF);
			}
			else if(indexABC== 6){
				putbytes(data0,putindex, strG);
			}
			else if(indexABC== 7){
				putbytes(data0,putindex, strH);
			}
			else {
				putbytes(data0,putindex, strA);
			}
			putindex += 1;
			data0[putindex]= (byte) (48 + (index123 + 1));
			putindex += 1;
			int vol= B2I(datain[curindex+4]);
			putbytes2(data0, putindex, vol);
			putindex += 2;
			int length= B2I(datain[curindex+5]);
			putbytes2(data0, putindex, length);
			putindex += 2;
			int delay= B2I(datain[curindex+6]);
			putbytes2(data0, putindex, delay);
			putindex += 2;
			int instrum= B2I(datain[curindex+7]);
			putbytes2(data0, putindex, instrum);
			putindex += 2;
			int other= B2I(datain[curindex+8]);
			putbytes2(data0, putindex, other);
			putindex += 2;
			putbytes(data0,putindex, RETLF);
			putindex += 2;
		}
	} 
	return true;
}

/**
 * Applies dk in place to datach[startnum..inlength) and always returns true.
 */
private boolean dkd(byte[] datach, int startnum, int inlength){
	for(int i=startnum; i< inlength; i++){
		datach[i]= dk(datach[i]);
	}
	return true;
}

/**
 * Takes the byte as 0..255 and adds an offset chosen by which of seven contiguous ranges covering
 * 0..255 it falls in, then casts the result back to a byte.
 */
private byte dk(byte x0){
	int x= x0;
	if(x < 0){
		x += 256;
	} 
	if( x >=0 && x<= 26){
		x = 229 + x;
	}
	else if( x >=27 && x<= 36){
		x=192+x;
	}
	else if( x >=37 && x<= 98){
		x=120+x;
	}
	else if( x >=99 && x<= 112){
		x=44+x;
	}
	else if( x >=113 && x<= 121){
		x=21+x;
	}
	else if( x >=122 && x<= 186){
		x=-53+x;
	}
	else if( x >=187 && x<= 255){
		x=-187+x;
	}
	return (byte)x;
}
                  
/**
 * With US-ASCII each byte becomes one char, so callers can use string indexes as byte offsets. The
 * fallback uses the platform charset and reports it in label1.
 */
private String BTOS(byte[] b0) {
            String text;
            try {
                text = new String(b0, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                text = new String(b0);
                label1.setText("Error US-ASCII");
            }
            return text;
}

/**
 * Returns the unsigned value of a byte in 0..255; (byte)0xC8, for example, gives 200.
 */
private int B2I(byte byt) {
            int ret = byt;
            if (ret < 0) {
                ret += 256;
                }
            return ret;
}

/**
 * Writes the low 8 bits of each char starting at start. Callers advance their own index by the
 * text length.
 */
private void putbytes(byte[] bytedata, int start, String text) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                bytedata[i + start] = (byte) text.charAt(i);
            }
}

/**
 * Writes two ASCII digits, tens then ones. The hundreds digit is dropped, so 123 writes '23'.
 */
private void putbytes2(byte[] bytedata, int start, int intnum) {
            int numhun = intnum / 100;
            int numten = (intnum - numhun * 100) / 10;
            int num = intnum - 100 * numhun - 10 * numten;
            bytedata[start] = (byte) (48 + numten);
            bytedata[start + 1] = (byte) (48 + num);
}

/**
 * Writes three ASCII digits, so 7 writes '007'. The first char is a digit only for values below
 * 1000.
 */
private void putbytes3(byte[] bytedata, int start, int intnum) {
            int numhun = intnum / 100;
            int numten = (intnum - numhun * 100) / 10;
            int num = intnum - 100 * numhun - 10 * numten;
            bytedata[start] = (byte) (48 + numhun);
            bytedata[start + 1] = (byte) (48 + numten);
            bytedata[start + 2] = (byte) (48 + num); 
	}

/**
 * Writes four digits from thousands to ones, so 500 writes '0500'. The ten-thousands digit is
 * computed but not written.
 */
private void putbytes4(byte[] bytedata, int start, int intnum) {
         int numttu,numthu,numhun,numten,num,res;
          numttu = intnum / 10000;
          res = intnum - numttu*10000;
          numthu = res / 1000;
          res -= numthu * 1000;
          numhun = res / 100;
          res -= numhun * 100;
          numten = res / 10;
          res = res - numten * 10;
          num = res;
          bytedata[start] = (byte) (48 + numthu);
          bytedata[start + 1] = (byte) (48 + numhun);
          bytedata[start + 2] = (byte) (48 + numten);
          bytedata[start + 3] = (byte) (48 + num);
           
		}
/**
 * Writes five digits, so 22050 writes '22050'. This is wide enough for any two-byte value up to
 * 65535.
 */
private void putbytes5(byte[] bytedata, int start, int intnum) {
         int numttu,numthu,numhun,numten,num,res;
          numttu = intnum / 10000;
          res = intnum - numttu*10000;
          numthu = res / 1000;
          res -= numthu * 1000;
          numhun = res / 100;
          res -= numhun * 100;
          numten = res / 10;
          res = res - numten * 10;
          num = res;
          bytedata[start] = (byte) (48 + numttu);
          bytedata[start + 1] = (byte) (48 + numthu);
          bytedata[start + 2] = (byte) (48 + numhun);
          bytedata[start + 3] = (byte) (48 + numten);
          bytedata[start + 4] = (byte) (48 + num);
           
		}

/**
 * A click on the label opens the same page as the link button.
 */
void label1_mouseClicked(MouseEvent e) {
           button_link_actionPerformed(null);
  
}

/**
 * Asks the browser, through the AppletContext, to show a fixed page. Only a malformed URL is
 * caught.
 */
void button_link_actionPerformed(ActionEvent e) {
	try{
		URL newdocument= new URL("http://www.applet-home.example/index.htm");
		AppletContext browser= getAppletContext();
		browser.showDocument(newdocument);
	} catch(MalformedURLException err_url){
	  err_url.printStackTrace();
	}
}

}
