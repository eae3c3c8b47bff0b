/*
 * Loads the game's interface strings from a resource file in which strings follow one another,
 * each ended by a '^' byte. The constructor opens the stream with loadResource, then calls
 * readString once per entry in strict file order, storing some results in static fields and
 * discarding others. The position of a read alone decides which text lands in which field, so
 * adding, removing or reordering one read shifts every later field. A few tables are built from
 * strings read earlier instead of from the file. All results are static, so the most recent
 * construction sets the values every other class sees.
 */
package Uno;

import java.io.DataInputStream;
import java.io.InputStream;

public final class TextResources
{
	/** Filename to store game data. */
    public static String saveFileName;

    /** Text strings, in the order they are read. */
	public static String uiText2;
	public static String uiText3;
	public static String uiText4;
	public static String uiText5;
	public static String uiText6;
	public static String uiText7;
	public static String uiText8;
	public static String uiText9;
	public static String uiText10;
	public static String uiText11;
	public static String uiText12;
	public static String uiText13;
	public static String uiText14;
	public static String uiText15;
	public static String uiText16;
	public static String uiText17;
	public static String uiText18;
	public static String uiText19;
    public static String uiText20;
    public static String uiText21;
	public static String uiText23;
	public static String uiText24;
	public static String uiText25;
	public static String uiText26;
	public static String uiText27;
	public static String uiText28;
	public static String uiText29;
	public static String uiText30;
	public static String uiText31;
	public static String uiText32;
	public static String uiText33;
	public static String uiText34;
	public static String uiText35;
	public static String uiText36;
	public static String uiText37;
	public static String uiText38;
	public static String uiText39;
	public static String uiText40;
	public static String uiText41;
	public static String uiText42;
	public static String uiText43;
	public static String uiText44;
	public static String uiText45;
	public static String uiText46;
	public static String uiText47;
	public static String uiText48;
	public static String uiText49;
	public static String uiText50;
	public static String uiText51;
	public static String uiText52;
	public static String uiText53;
	public static String uiText54;
	public static String uiText55;
	public static String uiText56;
	public static String uiText57;
	public static String uiText58;
	public static String uiText59;
	public static String uiText60;

    /** Text tables filled from the resource file. */
    public static String[][] uiTextTable61 = new String[7][7];
    /**
     * As with uiTextTable61, the constructor fills only column 0 of each row; the other cells stay
     * null.
     */
    public static String[][] uiTextTable62 = new String[6][6];
    /**
     * Fixed names, not read from the resource file.
     */
    public static String[][] languageNames =
    {
        { "ENGLISH" },
        { "FRANÇAIS" },
        { "ITALIANO" },
        { "DEUTSCH" },
        { "ESPAÑOL" },
    };

    /**
     * Both branches that test this flag read one string each, so it does not change how many
     * entries the constructor consumes.
     */
    public static boolean useAltLanguage = false;
    /**
     * Filled by the constructor with 0 to 6 in order.
     */
    public static int[] uiIndexTable64 = new int[7];
    /**
     * Filled with 0 and then 2 to 6, leaving out 1.
     */
    public static int[] uiIndexTable65 = new int[6];
    public static final int[] uiIndexTable66 = { 0, 1, 2, 3, 4 };
    /**
     * Each of these arrays is sized to exactly the number of strings the constructor stores into
     * it.
     */
    public static String[] uiTextArray67 = new String[2];
    public static String[] uiTextArray68 = new String[6];
    public static String[] uiTextArray69 = new String[2];
    public static String[] uiTextArray70 = new String[2];
    public static String[] uiTextArray71 = new String[3];
    public static String[] uiTextArray72 = new String[1];
    public static String[] uiTextArray73 = new String[1];
    public static String[] uiTextArray74 = new String[1];
    /**
     * Rows 0 and 2 hold the same String objects as uiTextArray67 and uiTextArray69; rows 1, 3 and
     * 4 come from the file, and row 3 is the only row with three entries.
     */
    public static String[][] uiTextTable75 = new String[5][5];
    public static String uiText76;
    /**
     * Rows 0 and 1 reuse uiTextArray67 and uiTextArray69; rows 2 and 3 each get one string from
     * the file.
     */
    public static String[][] uiTextTable77 = new String[4][4];
    public static String[][] uiTextTable78 = new String[4][4];
    public static String[] uiTextArray79 = new String[4];
    public static String[] uiTextArray80 = new String[7];
    public static String[][] uiTextTable81 = new String[3][3];
    /**
     * Declared among the later fields and filled late in the file, after uiTextTable81.
     */
    public static String uiText61;
    public static String[] uiTextArray82 = new String[10];
    public static String[] uiTextArray83 = new String[8];
    public static String[][] uiTextTable84 = new String[4][4];
    public static String uiText85;
    public static String uiText86;
    public static String uiText87;
    public static String uiText88;
    public static String uiText89;
    public static String uiText90;
    public static String uiText91;
    public static String[] uiTextArray92 = new String[10];
    public static String uiText93;
    public static String uiText94;
    public static String uiText95;
    public static String uiText96;
    public static String uiText97;
    public static String uiText98;
    public static String uiText99;
    public static String uiText100;
    public static String uiText101;

    /**
     * Set by loadResource, read by every readString call in the constructor and closed at its end;
     * it is null when the file was not found.
     */
    InputStream resourceStream;

	/**
	 * loadResource must run first, since every later read uses resourceStream. If the file is
	 * missing, each readString call catches the failed read and returns null. Every string read
	 * from the file then becomes null, and the constructor still finishes.
	 */
	TextResources(String filename)
	{

		loadResource(filename);

        // The first two entries are discarded. The third is read only to move past it, because
        // saveFileName is set to a fixed literal on the next line.
        readString(resourceStream);
        readString(resourceStream);
        saveFileName = readString(resourceStream);

        saveFileName = "SaveGame";
		uiText2 		= readString(resourceStream);
		uiText3 		= readString(resourceStream);
		uiText4 		= readString(resourceStream);
		uiText5 		= readString(resourceStream);

        // Seven entries are passed over; the loop count must match the file, or every later field
        // is shifted.
        for (int skipped = 0; skipped < 7; skipped++)
        {
             readString(resourceStream);
        }

		uiText6 		= readString(resourceStream);
		uiText7 		= readString(resourceStream);
		uiText8 		= readString(resourceStream);
		uiText9 		= readString(resourceStream);
		uiText10 		= readString(resourceStream);
		uiText11 		= readString(resourceStream);
		uiText12 		= readString(resourceStream);

        // Thirty-four entries are passed over here.
        for (int skipped = 0; skipped < 34; skipped++)
        {
             readString(resourceStream);
        }

		uiText13 		= readString(resourceStream);

		uiText14 		= readString(resourceStream);
		uiText15 		= readString(resourceStream);
		uiText16 		= readString(resourceStream);
		uiText17 		= readString(resourceStream);
		uiText18 		= readString(resourceStream);
		uiText19 		= readString(resourceStream);
		uiText20 		= readString(resourceStream);
		uiText21 		= readString(resourceStream);
		// Both arms of the condition read the next string, so one entry is consumed either way.
		uiText23 = !useAltLanguage ? readString(resourceStream) : readString(resourceStream);
		readString(resourceStream);

        if (!useAltLanguage)
            readString(resourceStream);
        else
            readString(resourceStream);

        readString(resourceStream);

		uiText24 		= readString(resourceStream);
		uiText25 		= readString(resourceStream);
		uiText26 		= readString(resourceStream);
        readString(resourceStream);
		uiText27 		= readString(resourceStream);
		uiText28 		= readString(resourceStream);
		uiText29 		= readString(resourceStream);
		uiText30 		= readString(resourceStream);
        readString(resourceStream);
        readString(resourceStream);
		uiText31 		= readString(resourceStream);
        readString(resourceStream);
		uiText32 		= readString(resourceStream);
        readString(resourceStream);
        readString(resourceStream);

		uiText33 		= readString(resourceStream);
		uiText34 		= readString(resourceStream);
		uiText35 		= readString(resourceStream);
		uiText36 		= readString(resourceStream);
        readString(resourceStream);
        readString(resourceStream);
        readString(resourceStream);
        readString(resourceStream);

		uiText37 		= readString(resourceStream);
		uiText38 		= readString(resourceStream);
		uiText39 		= readString(resourceStream);
		uiText40 		= readString(resourceStream);
		uiText41 		= readString(resourceStream);
		uiText42 		= readString(resourceStream);
		uiText43 		= readString(resourceStream);
		uiText44 		= readString(resourceStream);

        // Two reads into the same field keep only the second string.
        uiText45 = readString(resourceStream);
        uiText45 = readString(resourceStream);

		uiText46 		= readString(resourceStream);
		uiText47 		= readString(resourceStream);
		uiText48 		= readString(resourceStream);

		readString(resourceStream);
		readString(resourceStream);

		uiText49 		= readString(resourceStream);
		uiText50 		= readString(resourceStream);
		uiText51 		= readString(resourceStream);
		uiText52 		= readString(resourceStream);
		uiText53 		= readString(resourceStream);
		readString(resourceStream);
        uiText54 = readString(resourceStream);

        for (int skipped = 0; skipped < 5; skipped++)
        {
            readString(resourceStream);
        }

		uiText55 		= readString(resourceStream);
		uiText56 		= readString(resourceStream);
		uiText57 		= readString(resourceStream);
		uiText58 		= readString(resourceStream);
		uiText59 		= readString(resourceStream);
		uiText60 		= readString(resourceStream);

		// One string per row, all in column 0 of the table.
		uiTextTable61[0][0] = readString(resourceStream);
		uiTextTable61[1][0] = readString(resourceStream);
		uiTextTable61[2][0] = readString(resourceStream);
		uiTextTable61[3][0] = readString(resourceStream);
		uiTextTable61[4][0] = readString(resourceStream);
		uiTextTable61[5][0] = readString(resourceStream);
        uiTextTable61[6][0] = readString(resourceStream);

		uiTextTable62[0][0] = readString(resourceStream);
		uiTextTable62[1][0] = readString(resourceStream);
		uiTextTable62[2][0] = readString(resourceStream);
		uiTextTable62[3][0] = readString(resourceStream);
		uiTextTable62[4][0] = readString(resourceStream);
		uiTextTable62[5][0] = readString(resourceStream);

        // The index tables are set in code, not from the file.
        uiIndexTable64[0] = 0;
        uiIndexTable64[1] = 1;
        uiIndexTable64[2] = 2;
        uiIndexTable64[3] = 3;
        uiIndexTable64[4] = 4;
        uiIndexTable64[5] = 5;
        uiIndexTable64[6] = 6;

        uiIndexTable65[0] = 0;
        uiIndexTable65[1] = 2;
        uiIndexTable65[2] = 3;
        uiIndexTable65[3] = 4;
        uiIndexTable65[4] = 5;
        uiIndexTable65[5] = 6;

        // A standalone read like this one passes over a single entry.
        readString(resourceStream);

        uiTextArray67[0] = readString(resourceStream);
        uiTextArray67[1] = readString(resourceStream);
        uiTextArray68[0] = readString(resourceStream);
        uiTextArray68[1] = readString(resourceStream);
        uiTextArray68[2] = readString(resourceStream);
        uiTextArray68[3] = readString(resourceStream);
        uiTextArray68[4] = readString(resourceStream);
        uiTextArray68[5] = readString(resourceStream);

        uiTextArray69[0] = readString(resourceStream);
        uiTextArray69[1] = readString(resourceStream);
        uiTextArray70[0] = readString(resourceStream);
        uiTextArray70[1] = readString(resourceStream);
        uiTextArray71[0] = readString(resourceStream);
        uiTextArray71[1] = readString(resourceStream);
        uiTextArray71[2] = readString(resourceStream);
        uiTextArray72[0] = readString(resourceStream);
        uiTextArray73[0] = readString(resourceStream);

        uiTextArray74[0] = readString(resourceStream);
        readString(resourceStream);
        // Copies references to strings already read instead of consuming file entries, so only
        // rows 1, 3 and 4 advance the stream.
        uiTextTable75[0][0] = uiTextArray67[0];
        uiTextTable75[0][1] = uiTextArray67[1];
        uiTextTable75[1][0] = readString(resourceStream);
        uiTextTable75[1][1] = readString(resourceStream);
        uiTextTable75[2][0] = uiTextArray69[0];
        uiTextTable75[2][1] = uiTextArray69[1];
        uiTextTable75[3][0] = readString(resourceStream);
        uiTextTable75[3][1] = readString(resourceStream);
        uiTextTable75[3][2] = readString(resourceStream);
        uiTextTable75[4][0] = readString(resourceStream);
        uiText76 = readString(resourceStream);
        // The same reuse applies to rows 0 and 1; only rows 2 and 3 are read here.
        uiTextTable77[0][0] = uiTextArray67[0];
        uiTextTable77[0][1] = uiTextArray67[1];
        uiTextTable77[1][0] = uiTextArray69[0];
        uiTextTable77[1][1] = uiTextArray69[1];
        uiTextTable77[2][0] = readString(resourceStream);
        uiTextTable77[3][0] = readString(resourceStream);
        readString(resourceStream);

        uiTextTable78[0][0] = readString(resourceStream);
        uiTextTable78[1][0] = readString(resourceStream);
        uiTextTable78[2][0] = readString(resourceStream);
        uiTextTable78[3][0] = readString(resourceStream);

        uiTextArray79[0] = readString(resourceStream);
        uiTextArray79[1] = readString(resourceStream);
        uiTextArray79[2] = readString(resourceStream);
        uiTextArray79[3] = readString(resourceStream);

        uiTextArray80[0] = readString(resourceStream);
        uiTextArray80[1] = readString(resourceStream);
        uiTextArray80[2] = readString(resourceStream);
        uiTextArray80[3] = readString(resourceStream);
        uiTextArray80[4] = readString(resourceStream);
        uiTextArray80[5] = readString(resourceStream);
        uiTextArray80[6] = readString(resourceStream);
        uiTextTable81[0][0] = readString(resourceStream);
        uiTextTable81[1][0] = readString(resourceStream);
        uiTextTable81[2][0] = readString(resourceStream);
        readString(resourceStream);
        readString(resourceStream);
        // Read after the two skipped entries that follow uiTextTable81.
        uiText61 = readString(resourceStream);
        uiTextArray82[0] = readString(resourceStream);
        uiTextArray82[1] = readString(resourceStream);
        uiTextArray82[2] = readString(resourceStream);
        uiTextArray82[3] = readString(resourceStream);
        uiTextArray82[4] = readString(resourceStream);
        uiTextArray82[5] = readString(resourceStream);
        uiTextArray82[6] = readString(resourceStream);
        uiTextArray82[7] = readString(resourceStream);
        uiTextArray82[8] = readString(resourceStream);
        uiTextArray82[9] = readString(resourceStream);

        readString(resourceStream);

        uiTextArray83[0] = readString(resourceStream);
        uiTextArray83[1] = readString(resourceStream);
        uiTextArray83[2] = readString(resourceStream);
        uiTextArray83[3] = readString(resourceStream);
        uiTextArray83[4] = readString(resourceStream);
        uiTextArray83[5] = readString(resourceStream);
        uiTextArray83[6] = readString(resourceStream);
        uiTextArray83[7] = readString(resourceStream);

        readString(resourceStream);

        uiTextTable84[0][0] = readString(resourceStream);
        uiTextTable84[1][0] = readString(resourceStream);
        uiTextTable84[2][0] = readString(resourceStream);
        uiTextTable84[3][0] = readString(resourceStream);

        readString(resourceStream);

        uiText85 = readString(resourceStream);
        uiText86 = readString(resourceStream);

        readString(resourceStream);

        uiText87 = readString(resourceStream);
        uiText88 = readString(resourceStream);
        uiText89 = readString(resourceStream);
        uiText90 = readString(resourceStream);
        uiText91 = readString(resourceStream);

        // Ten entries are passed over before uiTextArray92.
        for (int skipped = 0; skipped < 10; skipped++)
        {
             readString(resourceStream);
        }

        uiTextArray92[0] = readString(resourceStream);
        uiTextArray92[1] = readString(resourceStream);
        uiTextArray92[2] = readString(resourceStream);
        uiTextArray92[3] = readString(resourceStream);
        uiTextArray92[4] = readString(resourceStream);
        uiTextArray92[5] = readString(resourceStream);
        uiTextArray92[6] = readString(resourceStream);
        uiTextArray92[7] = readString(resourceStream);
        uiTextArray92[8] = readString(resourceStream);
        uiTextArray92[9] = readString(resourceStream);

        for (int skipped = 0; skipped < 7; skipped++)
        {
             readString(resourceStream);
        }

        uiText93 = readString(resourceStream);

        for (int skipped = 0; skipped < 5; skipped++)
        {
             readString(resourceStream);
        }

        uiText94 = readString(resourceStream);
        uiText95 = readString(resourceStream);
        uiText96 = readString(resourceStream);
        uiText97 = readString(resourceStream);
        uiText98 = readString(resourceStream);
        uiText99 = readString(resourceStream);
        uiText100 = readString(resourceStream);
        // This is the last entry read; anything after it in the file is never used.
        uiText101 = readString(resourceStream);

		// Every entry is read; a missing file leaves a null stream, caught here.
		try
		{
			// Closing a null stream throws, and the catch absorbs it.
			resourceStream.close();
		}
		catch (Exception e) {}

	}
	
	/**
	 * The path is resolved through String's Class object, so a name without a leading '/' is
	 * looked up relative to the java.lang package. A file that is not found leaves resourceStream
	 * null.
	 */
	public final void loadResource(String file)
	{
		resourceStream = "".getClass().getResourceAsStream(file);	
	}
	
	/**
	 * Reads one entry from the stream's current position and returns the bytes before the '^' as a
	 * String in the platform's default encoding. The stream is left just after the delimiter.
	 * Example: the bytes "Play^Quit^" give "Play" on the first call and "Quit" on the second.
	 * Failures of any kind return null.
	 */
	public static final String readString(InputStream stream)
	{
		// DataInputStream reads straight from the given stream without buffering ahead, so
		// creating a fresh wrapper per call loses no bytes between entries.
		DataInputStream datastream  = new DataInputStream(stream);
    	String strToReturn = null;
    	
    	try 
    	{
    	
    		int index = 0;
    		int ch = 0;
    		
    		byte buff[];
    		
    		// An entry longer than 3000 bytes overflows the buffer; the exception is caught and
    		// null is returned.
    		buff = new byte[3000];	

			// readByte returns a signed byte, so this test ends the loop on a 0xFF byte. Reaching
			// the end of the stream instead throws EOFException, which is caught below, and null
			// is returned.
			while ((ch = datastream.readByte()) != -1)
			{
				// found end of string... detected by '^' char; the stream stays open for the next one.
				if (ch == '^')
				{
					strToReturn = new String(buff, 0, index);												
					return strToReturn;	
				}
				
				buff[index++] = (byte)ch;
				
			}
			
			// Closing the wrapper also closes the underlying stream, so later readString calls on
			// that stream return null.
			datastream.close();
    	
    	} 
    	catch(Exception e){}
	      
		return strToReturn;
	}
	
}
