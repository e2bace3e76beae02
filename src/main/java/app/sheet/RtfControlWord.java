/*
 * Builds a single static lookup table that maps RTF control word text to an RtfControlWord record.
 * Each record holds the word, a destination flag and an integer default parameter. The static
 * initializer fills the table once, when the class is initialized. Every constructor is private,
 * so the entries it creates are the only instances that can exist. Package code reads the table by
 * keyword string, and a name with no entry gives null from the map. Some keywords are put more
 * than once, and HashMap.put replaces the value for an existing key, so the last put for a keyword
 * is the entry that remains.
 */
package app.sheet;

import java.util.HashMap;

/**
 * RTF control word with its default parameter value, keyed by keyword.
 */
final class RtfControlWord{

    /**
     * Raw HashMap keyed by the keyword String, with RtfControlWord values, so callers must cast
     * what get returns. In each put the key equals the keyword passed to the constructor, so an
     * entry's keyword field always matches the key it is stored under. The map is public and
     * mutable, so code elsewhere can add or replace entries after initialization.
     */
    public static final HashMap controlWords;
    /**
     * Control word name as stored; no entry in the table includes a leading backslash.
     */
    public final String keyword;
    /**
     * True only for entries the table builds as destinations: the group words from fonttbl through
     * rxe, plus sp, sn and sv. Every other entry holds false.
     */
    public final boolean destination;
    /**
     * Parameter value recorded for this word, for example 24 for fs or 100 for picscalex. Entries
     * built without a value hold 0.
     */
    public final int defaultValue;

    /**
     * Plain entry that is not a destination and has default 0. Most of the table is built through
     * this constructor.
     */
    private RtfControlWord(String keyword){
        this(keyword, false, 0);
    }

    /**
     * Takes a destination flag and sets the default to 0. Passing false gives the same field
     * values as the one-argument constructor.
     */
    private RtfControlWord(String keyword, boolean destination){
        this(keyword, destination, 0);
    }

    /**
     * Takes a default value; entries built this way are never destinations.
     */
    private RtfControlWord(String keyword, int defaultValue){
        this(keyword, false, defaultValue);
    }

    /**
     * Only constructor that assigns fields. The other three delegate here, so every instance gets
     * its values from these three assignments.
     */
    private RtfControlWord(String keyword, boolean destination, int defaultValue){
        this.keyword = keyword;
        this.destination = destination;
        this.defaultValue = defaultValue;
    }

    static{
        // Put order matters only for repeated keywords, because each later put under the same key
        // overwrites the earlier value.
        controlWords = new HashMap();
        controlWords.put("rtf", new RtfControlWord("rtf"));
        controlWords.put("u", new RtfControlWord("u"));

        // Later puts in this block replace both this f entry and this fs entry. The f entry is
        // replaced by one with identical values. The fs entry is replaced by one whose default is
        // 24, so a lookup of fs returns defaultValue 24, not 0.
        controlWords.put("f", new RtfControlWord("f", false));
        controlWords.put("fs", new RtfControlWord("fs", false));

        // Color component words keep the default 0.
        controlWords.put("red", new RtfControlWord("red"));
        controlWords.put("green", new RtfControlWord("green"));
        controlWords.put("blue", new RtfControlWord("blue"));

        // Document
        controlWords.put("paperh", new RtfControlWord("paperh", 15840));
        // Page size, margin and header or footer offset entries carry nonzero defaults, for
        // example 12240 for paperw, 1800 for margl and 720 for headery.
        controlWords.put("paperw", new RtfControlWord("paperw", 12240));

        controlWords.put("margl", new RtfControlWord("margl", 1800));
        controlWords.put("margr", new RtfControlWord("margr", 1800));
        controlWords.put("margt", new RtfControlWord("margt", 1440));
        controlWords.put("margb", new RtfControlWord("margb", 1440));

        controlWords.put("headery", new RtfControlWord("headery", 720));
        controlWords.put("footery", new RtfControlWord("footery", 720));

        // Section and section-break words are plain entries with default 0.
        controlWords.put("sect", new RtfControlWord("sect"));
        controlWords.put("sectd", new RtfControlWord("sectd"));

        controlWords.put("endnhere", new RtfControlWord("endnhere"));

        controlWords.put("sbknone", new RtfControlWord("sbknone"));
        controlWords.put("sbkcol", new RtfControlWord("sbkcol"));
        controlWords.put("sbkpage", new RtfControlWord("sbkpage"));
        controlWords.put("sbkeven", new RtfControlWord("sbkeven"));
        controlWords.put("sbkodd", new RtfControlWord("sbkodd"));

        // cols defaults to 1 and colsx to 720; the remaining column words default to 0.
        controlWords.put("cols", new RtfControlWord("cols", 1));
        controlWords.put("colsx", new RtfControlWord("colsx", 720));
        controlWords.put("colno", new RtfControlWord("colno"));
        controlWords.put("colsr", new RtfControlWord("colsr"));
        controlWords.put("colw", new RtfControlWord("colw"));
        controlWords.put("linebetcol", new RtfControlWord("linebetcol"));
        controlWords.put("column", new RtfControlWord("column"));



        // Second put for f, and two lines below, for fs. These are the entries that remain in the
        // table after initialization.
        controlWords.put("f", new RtfControlWord("f"));
        controlWords.put("deff", new RtfControlWord("deff"));
        controlWords.put("fs", new RtfControlWord("fs", 24));
        controlWords.put("pnfs", new RtfControlWord("pnfs"));
        controlWords.put("afs", new RtfControlWord("afs"));

        // The cf put further down replaces this entry with the same flag and default, so lookups
        // see identical values either way.
        controlWords.put("cf", new RtfControlWord("cf"));



        controlWords.put("plain", new RtfControlWord("plain"));
        // Toggle-style words default to 1: i, b, strike, highlight and the underline variants.
        // ulnone and plain default to 0.
        controlWords.put("i", new RtfControlWord("i", 1));
        controlWords.put("b", new RtfControlWord("b", 1));
        controlWords.put("strike", new RtfControlWord("strike", 1));
        controlWords.put("highlight", new RtfControlWord("highlight", 1));


        controlWords.put("ul", new RtfControlWord("ul", 1));
        controlWords.put("uld", new RtfControlWord("uld", 1));
        controlWords.put("uldash", new RtfControlWord("uldash", 1));
        controlWords.put("uldashd", new RtfControlWord("uldashd", 1));
        controlWords.put("uldashdd", new RtfControlWord("uldashdd", 1));
        controlWords.put("uldb", new RtfControlWord("uldb", 1));
        controlWords.put("ulhwave", new RtfControlWord("ulhwave", 1));
        controlWords.put("ulnone", new RtfControlWord("ulnone"));


        controlWords.put("v", new RtfControlWord("v"));
        // Second put for cf; the table keeps this instance.
        controlWords.put("cf", new RtfControlWord("cf", 0)); // Color of text
        controlWords.put("cb", new RtfControlWord("cb", 0));
        controlWords.put("sb", new RtfControlWord("sb", 0));
        controlWords.put("sa", new RtfControlWord("sa", 0));
        controlWords.put("fi", new RtfControlWord("fi", 0));
        controlWords.put("li", new RtfControlWord("li", 0));
        controlWords.put("ri", new RtfControlWord("ri", 0));
        // Alignment, line, paragraph and page words carry no default, so they hold 0.
        controlWords.put("qc", new RtfControlWord("qc")); // Center alignment
        controlWords.put("qj", new RtfControlWord("qj"));
        controlWords.put("ql", new RtfControlWord("ql"));
        controlWords.put("qr", new RtfControlWord("qr"));
        controlWords.put("line", new RtfControlWord("line"));
        controlWords.put("par", new RtfControlWord("par"));
        controlWords.put("pard", new RtfControlWord("pard"));
        controlWords.put("pagebb", new RtfControlWord("pagebb"));
        controlWords.put("page", new RtfControlWord("page"));


        // Borders
        controlWords.put("brdrt", new RtfControlWord("brdrt"));
        // Border words are all plain, non-destination entries with default 0.
        controlWords.put("brdrb", new RtfControlWord("brdrb"));
        controlWords.put("brdrl", new RtfControlWord("brdrl"));
        controlWords.put("brdrr", new RtfControlWord("brdrr"));
        controlWords.put("brdrw", new RtfControlWord("brdrw"));
        controlWords.put("brdrs", new RtfControlWord("brdrs"));
        controlWords.put("brsp", new RtfControlWord("brsp"));
        controlWords.put("brdrcf", new RtfControlWord("brdrcf"));


        // Special characters
        controlWords.put("rquote", new RtfControlWord("rquote"));
        // Special character words are plain entries. The table stores only the keyword for each,
        // not the character it produces.
        controlWords.put("lquote", new RtfControlWord("lquote"));
        controlWords.put("ldblquote", new RtfControlWord("ldblquote"));
        controlWords.put("rdblquote", new RtfControlWord("rdblquote"));
        controlWords.put("bullet", new RtfControlWord("bullet"));
        controlWords.put("endash", new RtfControlWord("endash"));
        controlWords.put("emdash", new RtfControlWord("emdash"));


        // Tab
        controlWords.put("tab", new RtfControlWord("tab"));
        controlWords.put("tx", new RtfControlWord("tx"));


        // sub and super default to 1, while nosupersub defaults to 0.
        controlWords.put("sub", new RtfControlWord("sub", 1));
        controlWords.put("super", new RtfControlWord("super", 1));
        controlWords.put("nosupersub", new RtfControlWord("nosupersub"));


        // bin is a plain entry with default 0. The table records no parameter or data length for
        // it.
        controlWords.put("bin", new RtfControlWord("bin"));


        // In-table control words
        // ------------------------------------------------------
        controlWords.put("intbl", new RtfControlWord("intbl"));
        // Table row and cell words are all plain, non-destination entries with default 0.
        controlWords.put("trowd", new RtfControlWord("trowd"));
        controlWords.put("trgaph", new RtfControlWord("trgaph"));
        controlWords.put("trql", new RtfControlWord("trql"));
        controlWords.put("trqr", new RtfControlWord("trqr"));
        controlWords.put("trqc", new RtfControlWord("trqc"));
        controlWords.put("trleft", new RtfControlWord("trleft"));
        controlWords.put("trrh", new RtfControlWord("trrh"));
        controlWords.put("trhdr", new RtfControlWord("trhdr"));
        controlWords.put("trkeep", new RtfControlWord("trkeep"));
        controlWords.put("cell", new RtfControlWord("cell"));
        controlWords.put("row", new RtfControlWord("row"));
        controlWords.put("cellx", new RtfControlWord("cellx"));


        // Destinations
        // ------------------------------------------------------
        controlWords.put("fonttbl", new RtfControlWord("fonttbl", true));
        // Every entry from fonttbl through rxe is built with destination true and default 0.
        controlWords.put("ftncn", new RtfControlWord("ftncn", true));
        controlWords.put("ftnsep", new RtfControlWord("ftnsep", true));
        controlWords.put("ftnsepc", new RtfControlWord("ftnsepc", true));
        controlWords.put("colortbl", new RtfControlWord("colortbl", true));
        controlWords.put("footer", new RtfControlWord("footer", true));
        controlWords.put("footnote", new RtfControlWord("footnote", true));
        controlWords.put("footerf", new RtfControlWord("footerf", true));
        controlWords.put("footerl", new RtfControlWord("footerl", true));
        controlWords.put("footerr", new RtfControlWord("footerr", true));
        controlWords.put("stylesheet", new RtfControlWord("stylesheet", true));
        controlWords.put("info", new RtfControlWord("info", true));
        controlWords.put("header", new RtfControlWord("header", true));
        controlWords.put("headerf", new RtfControlWord("headerf", true));
        controlWords.put("headerl", new RtfControlWord("headerl", true));
        controlWords.put("headerr", new RtfControlWord("headerr", true));
        controlWords.put("pict", new RtfControlWord("pict", true));
        controlWords.put("picprop", new RtfControlWord("picprop", true));
        controlWords.put("shppict", new RtfControlWord("shppict", true));
        controlWords.put("nonshppict", new RtfControlWord("nonshppict", true));
        controlWords.put("shpinst", new RtfControlWord("shpinst", true));
        controlWords.put("shp", new RtfControlWord("shp", true));
        controlWords.put("author", new RtfControlWord("author", true));
        controlWords.put("subject", new RtfControlWord("subject", true));
        controlWords.put("tc", new RtfControlWord("tc", true));
        controlWords.put("title", new RtfControlWord("title", true));
        controlWords.put("txe", new RtfControlWord("txe", true));
        controlWords.put("xe", new RtfControlWord("xe", true));
        controlWords.put("buptim", new RtfControlWord("buptim", true));
        controlWords.put("comment", new RtfControlWord("comment", true));
        controlWords.put("creatim", new RtfControlWord("creatim", true));
        controlWords.put("doccomm", new RtfControlWord("doccomm", true));
        controlWords.put("keywords", new RtfControlWord("keywords", true));
        controlWords.put("operator", new RtfControlWord("operator", true));
        controlWords.put("printim", new RtfControlWord("printim", true));
        controlWords.put("private1", new RtfControlWord("private1", true));
        controlWords.put("revtim", new RtfControlWord("revtim", true));
        controlWords.put("rxe", new RtfControlWord("rxe", true));


        // Picture control words
        // ------------------------------------------------------

        // Picture meta
        controlWords.put("picscalex", new RtfControlWord("picscalex", 100));
        // Scale entries default to 100 and crop entries to 0. These match the values
        // Picture2.reset assigns to scaleX, scaleY, cropLeft and cropTop. The picture size words
        // below default to 0.
        controlWords.put("picscaley", new RtfControlWord("picscaley", 100));
        controlWords.put("piccropl", new RtfControlWord("piccropl", 0));
        controlWords.put("piccropr", new RtfControlWord("piccropr", 0));
        controlWords.put("piccropt", new RtfControlWord("piccropt", 0));
        controlWords.put("piccropb", new RtfControlWord("piccropb", 0));
        controlWords.put("picw", new RtfControlWord("picw"));
        controlWords.put("pich", new RtfControlWord("pich"));
        controlWords.put("picwgoal", new RtfControlWord("picwgoal"));
        controlWords.put("pichgoal", new RtfControlWord("pichgoal"));

        // Type
        controlWords.put("emfblip", new RtfControlWord("emfblip"));
        // Picture type words are plain entries; nothing in the table links them to an ImageType
        // value.
        controlWords.put("pngblip", new RtfControlWord("pngblip"));
        controlWords.put("jpegblip", new RtfControlWord("jpegblip"));




        // Drawing object control words
        // ------------------------------------------------------
        controlWords.put("bliptag", new RtfControlWord("bliptag"));
        // Drawing object words, from bliptag through shpbyignore, are all plain entries with
        // default 0.
        controlWords.put("shprslt", new RtfControlWord("shprslt"));
        controlWords.put("shpleft", new RtfControlWord("shpleft"));
        controlWords.put("shptop", new RtfControlWord("shptop"));
        controlWords.put("shpright", new RtfControlWord("shpright"));
        controlWords.put("shpbottom", new RtfControlWord("shpbottom"));
        controlWords.put("shplid", new RtfControlWord("shplid"));
        controlWords.put("sphz", new RtfControlWord("sphz"));
        controlWords.put("shpbxcolumn", new RtfControlWord("shpbxcolumn"));
        controlWords.put("shpbxmargin", new RtfControlWord("shpbxmargin"));
        controlWords.put("shpbxpage", new RtfControlWord("shpbxpage"));
        controlWords.put("shpbymargin", new RtfControlWord("shpbymargin"));
        controlWords.put("shpbypage", new RtfControlWord("shpbypage"));
        controlWords.put("shpbypara", new RtfControlWord("shpbypara"));
        controlWords.put("shpwr", new RtfControlWord("shpwr"));
        controlWords.put("shpwrk", new RtfControlWord("shpwrk"));
        controlWords.put("shpbxignore", new RtfControlWord("shpbxignore"));
        controlWords.put("shpbyignore", new RtfControlWord("shpbyignore"));


        // sp, sn and sv are built as destinations, unlike the shape words above them.
        controlWords.put("sp", new RtfControlWord("sp", true));
        controlWords.put("sn", new RtfControlWord("sn", true));
        controlWords.put("sv", new RtfControlWord("sv", true));


        // Style words s and cs are plain entries with default 0. They are the last puts, so no
        // later put replaces any entry.
        controlWords.put("s", new RtfControlWord("s"));
        controlWords.put("cs", new RtfControlWord("cs"));
    }
}
