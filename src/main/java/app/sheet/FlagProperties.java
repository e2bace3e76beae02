/*
 * Holds flags and small values that extend a complex record, and converts them to and from a
 * binary stream. readFlags first reads the inherited complex part. It then reads two bytes, a
 * char, two packed flag words, a shading record, a style char and a third flag word. writeFlags
 * emits the same fields in the same order, so the two methods must change together. The shading
 * record is created in the constructor and released in cleanup.
 */
package app.sheet;

public class FlagProperties extends ComplexRecord {

	public byte ilvl = 0;
	
	public byte ilfo = 0;
	
	/**
	 * Read and written as a 16-bit unit through CurrencySymbols.readChar and writeChar, as styleId
	 * is.
	 */
	public char character = '\0';
	
	public boolean keepNext = false;
	
	public boolean keepLines = false;
	
	public boolean pageBreakBefore = false;
	
	public boolean widowControl = false;
	
	public boolean suppressLineNumbers = false;
	
	public boolean bidi = false;
	
	public boolean adjustRightIndent = false;
	
	public boolean autoSpaceDE = false;
	
	/**
	 * @var 4 bits long.
	 */
	public byte outlineLevel = 0;
	
	public boolean contextualSpacing = false;
	
	public boolean mirrorIndents = false;
	
	/**
	 * @var 10 bits long.
	 */
	public char textAlignment = '\0';
	
	public boolean suppressOverlap = false;
	
	public boolean kinsoku = false;
	
	public boolean wordWrap = false;
	
	/**
	 * @var Record read between the second and third flag words.
	 */
	public ShadingRecord shading = null;
	
	public char styleId = '\0';
	
	public boolean overflowPunct = false;
	
	public boolean topLinePunct = false;
	
	public boolean autoSpaceDN = false;
	
	public boolean autoSpaceDE2 = false;
	
	public boolean snapToGrid = false;
	
	public boolean adjustIndent = false;
	
	public boolean frameText = false;
	
	public boolean rtlText = false;
	
	public boolean cnfStyleFlag = false;
	
	public boolean auto = false;
	
	/**
	 * Every field is reset to its declared default. A fresh ShadingRecord is created so that
	 * readFlags and writeFlags have a record to delegate to. This object owns that record and
	 * releases it in cleanup.
	 */
	public FlagProperties(){
		ilvl = 0;
		ilfo = 0;
		character = '\0';		
		keepNext = false;
		keepLines = false;
		pageBreakBefore = false;
		widowControl = false;
		suppressLineNumbers = false;
		bidi = false;
		adjustRightIndent = false;
		autoSpaceDE = false;
		outlineLevel = 0;
		contextualSpacing = false;
		mirrorIndents = false;
		textAlignment = '\0';
		suppressOverlap = false;
		kinsoku = false;
		wordWrap = false;
		styleId = '\0';
		overflowPunct = false;
		topLinePunct = false;
		autoSpaceDN = false;
		autoSpaceDE2 = false;
		snapToGrid = false;
		adjustIndent = false;
		frameText = false;
		rtlText = false;
		cnfStyleFlag = false;
		auto = false;
		shading = new ShadingRecord();
	}
	
	/**
	 * @see RefCountedObject#cleanup()
	 */
	@Override
	public void cleanup(){
		// release shading object
		if(shading != null){
			// Setting the field to null after the release makes a repeated cleanup call skip the
			// release.
			shading.release();
			shading = null;
		}
	}
	
	/**
	 * Reads properties from the stream.
	 * @param input
	 */
	public final boolean readFlags(ByteArrayStream input){
		// success reflects only readComplex and, later, shading.read. The byte, char and flag
		// reads do not change it, so their fields are assigned even when readComplex fails.
		boolean success = super.readComplex(input);
		this.ilvl = CurrencySymbols.readByte(input);
		this.ilfo = CurrencySymbols.readByte(input);
		this.character = CurrencySymbols.readChar(input);
		
		// look for complex flag
		char complexFlag = CurrencySymbols.readChar(input);
		// Bits 0x0010 to 0x0080 of this word map to no field. They are dropped here and written
		// back as zero by writeFlags.
		this.keepNext =  (complexFlag & 0x0001) != 0;
		this.keepLines = (complexFlag & 0x0002) != 0;
		this.pageBreakBefore = (complexFlag & 0x0004) != 0;
		this.widowControl = (complexFlag & 0x0008) != 0;
		this.suppressLineNumbers = (complexFlag & 0x0100) != 0;
		this.bidi = (complexFlag & 0x0200) != 0;
		this.adjustRightIndent = (complexFlag & 0x0400) != 0;
		this.autoSpaceDE = (complexFlag & 0x0800) != 0;
		// The top four bits hold outlineLevel. For the word 0x3005, keepNext and pageBreakBefore
		// are set and outlineLevel is 3.
		this.outlineLevel = (byte)((complexFlag & 0xF000) >>> 12);
		
		// look for complex flag 2
		complexFlag = CurrencySymbols.readChar(input);
		this.contextualSpacing = (complexFlag & 0x0001) != 0;
		this.mirrorIndents = (complexFlag & 0x0002) != 0;
		// Bits 2 to 11 hold the 10-bit textAlignment: the word 0x0014 masks to 0x0014 and shifts
		// down to 5. Bit 0x8000 of this word maps to no field.
		this.textAlignment = (char)((complexFlag & 0x0FFC) >>> 2);
		this.suppressOverlap = (complexFlag & 0x1000) != 0;
		this.kinsoku = (complexFlag & 0x2000) != 0;
		this.wordWrap = (complexFlag & 0x4000) != 0;
		
		// the shading record is read only while everything before succeeded
		if(success)
			success = this.shading.read(input);
		
		// styleId follows the shading record in the stream. It is read at the position
		// shading.read leaves, or directly after the second flag word when that read was skipped.
		this.styleId = CurrencySymbols.readChar(input);
		
		// look for complex section flag 3
		complexFlag = CurrencySymbols.readChar(input);
		this.overflowPunct = (complexFlag & 0x0001) != 0;
		// Only the ten bits tested here are kept from the third word, and all other bits are
		// dropped.
		this.topLinePunct = (complexFlag & 0x0010) != 0;
		this.autoSpaceDN = (complexFlag & 0x0040) != 0;
		this.autoSpaceDE2 = (complexFlag & 0x0080) != 0;
		this.snapToGrid = (complexFlag & 0x0200) != 0;
		this.adjustIndent = (complexFlag & 0x0400) != 0;
		this.frameText = (complexFlag & 0x1000) != 0;
		this.rtlText = (complexFlag & 0x2000) != 0;
		this.cnfStyleFlag = (complexFlag & 0x4000) != 0;
		this.auto = (complexFlag & 0x8000) != 0;
		
		// False when readComplex or shading.read reported failure.
		return success;
	}
	
	/**
	 * Writes the flags to a stream.
	 */
	public final boolean writeFlags(BufferStream output){
		// Each later write runs only while every earlier one succeeded. The first failure
		// therefore stops further output.
		boolean success = this.writeComplex(output);
		
		if(success && !CurrencySymbols.writeByte(output, this.ilvl))
			success = false;
		
		if(success && !CurrencySymbols.writeByte(output, this.ilfo))
			success = false;
		
		if(success && !CurrencySymbols.writeChar(output, this.character))
			success = false;
		
		// complex section flag
		char complexFlag1 = (char)((this.keepNext? 0x0001: 0x0000) |
				(this.keepLines?0x0002: 0x0000) |
				(this.pageBreakBefore?0x0004: 0x0000) |
				(this.widowControl?0x0008: 0x0000) |
				(this.suppressLineNumbers?0x0100: 0x0000) |
				(this.bidi?0x0200: 0x0000) |
				(this.adjustRightIndent?0x0400: 0x0000) |
				(this.autoSpaceDE?0x0800: 0x0000) |
				(this.outlineLevel & 0x000F) << 12
		);
		
		// complexFlag1 masks outlineLevel to four bits before shifting it into bits 12 to 15. An
		// outlineLevel of 17 is therefore written as 1 and cannot reach past the word.
		if(success && !CurrencySymbols.writeChar(output, complexFlag1))
			success = false;
		
		// complex section flag 2
		char complexFlag2 = (char)((this.contextualSpacing?0x0001: 0x0000) |
				(this.mirrorIndents?0x0002: 0x0000) |
				(this.textAlignment & 0x03FF) << 2 |
				(this.suppressOverlap?0x1000: 0x0000) |
				(this.kinsoku?0x2000: 0x0000) |
				(this.wordWrap?0x4000:0x0000)
		);
		
		// textAlignment is masked to 10 bits and shifted into bits 2 to 11, matching the 0x0FFC
		// mask in readFlags. A value of 5 becomes 0x0014.
		if(success && !CurrencySymbols.writeChar(output, complexFlag2))
			success = false;
		
		// shading record
		if(success && !this.shading.write(output))
			success = false;
		
		// The shading record sits between the second flag word and styleId, the same position
		// readFlags reads it from.
		if(success && !CurrencySymbols.writeChar(output, this.styleId))
			success = false;
		
		// complex flag 3
		char complexFlag3 = (char)((this.overflowPunct?0x0001: 0x0000) |
				(this.topLinePunct?0x0010: 0x0000) |
				(this.autoSpaceDN?0x0040: 0x0000) |
				(this.autoSpaceDE2?0x0080: 0x0000) |
				(this.snapToGrid?0x0200: 0x0000) |
				(this.adjustIndent?0x0400: 0x0000) |
				(this.frameText?0x1000: 0x0000) |
				(this.rtlText?0x2000: 0x0000) |
				(this.cnfStyleFlag?0x4000: 0x0000) |
				(this.auto?0x8000: 0x0000)
		);

		// complexFlag3 sets the same ten bits that readFlags tests in the third word.
		if(success && !CurrencySymbols.writeChar(output, complexFlag3))
			success = false;	
		
		// True only when writeComplex and every write after it succeeded.
		return success;
	}
};
