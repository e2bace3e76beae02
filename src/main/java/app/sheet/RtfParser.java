package app.sheet;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public final class RtfParser {
    private Stack groupStack = new Stack();
    private HashMap fontNames = new HashMap();
    private List colors = new ArrayList();
    private int defaultFont;
    private int currentFontId;
    private StringBuilder fontNameBuf = new StringBuilder();
    private int currentColor;
    private RtfWriter output = new RtfWriter();
    private int cellIndex = 0;
    // characters still to drop after a Unicode escape: the fallback that stands for the same character
    private int fallbackLeft = 0;
    private RtfTableRow currentRow;
    private StringBuilder pictHex;
    private final Picture2 picture = new Picture2();
    private final ShapeState2 shape = new ShapeState2();
    private StringBuilder shapeNameBuf;
    private StringBuilder shapeValueBuf;

    public final Slide parse(String rtf) {
        groupStack.clear();
        fontNames.clear();
        defaultFont = 0;
        boolean _skip = false;
        int _skipn = 0;
        boolean inControlName = false;
        boolean controlEscape = false;
        boolean inControlValue = false;
        StringBuilder _ctrlName = new StringBuilder(32);
        StringBuilder _ctrlValue = new StringBuilder(11);
        int n = rtf.length();
        for (int i = 0; i < n; i++) {
            char ch = rtf.charAt(i);
            if (groupStack.isEmpty()) {
                if (ch == '{') {
                    groupStack.push(new HeaderFooterState());
                    output.pushState();
                }
            } else if (_skip && _skipn > 0) {
                // \bin: jump over the raw bytes that follow the control word
                if (i + _skipn - 1 >= n) {
                    break;
                }
                i += _skipn - 1;
                _skip = false;
            } else if (!controlEscape && !inControlName) {
                if (inControlValue) {
                    if (RtfParser.isDigit(ch)) {
                        if (_ctrlValue.length() < 11) {
                            _ctrlValue.append(ch);
                        } else {
                            _ctrlName.delete(0, _ctrlName.length());
                            _ctrlValue.delete(0, _ctrlValue.length());
                        }
                    } else if (!RtfParser.isLetter(ch) && !RtfParser.isDelimiter(ch)) {
                        _ctrlName.delete(0, _ctrlName.length());
                        _ctrlValue.delete(0, _ctrlValue.length());
                    } else {
                        inControlValue = false;
                        String name = _ctrlName.toString();
                        StyleRef2 param = new StyleRef2(name, Integer.valueOf(_ctrlValue.toString()).intValue());
                        this.handleControlWord(param);
                        _skip = name.equals("bin");
                        if (_skip) {
                            controlEscape = false;
                            _skipn = param.level;
                        } else {
                            controlEscape = this.startsControl(ch);
                        }
                        inControlName = false;
                        _ctrlName.delete(0, _ctrlName.length());
                        _ctrlValue.delete(0, _ctrlValue.length());
                    }
                } else {
                    controlEscape = this.handleEscape(ch);
                }
            } else if (controlEscape && !RtfParser.isLetter(ch)) {
                // control symbol: a backslash followed by a single non-letter
                controlEscape = false;
                switch (ch) {
                    case '\n': {
                        this.output.appendLineBreak();
                        break;
                    }
                    case '\'': {
                        // \'hh: character given as two hex digits
                        if (i + 2 >= n) {
                            i = n;
                            break;
                        }
                        this.emitChar((char)RtfParser.parseHexByte(i + 1, rtf));
                        i += 3;
                        if (i < n) {
                            controlEscape = this.handleEscape(rtf.charAt(i));
                        }
                        break;
                    }
                    case '*': {
                        HeaderFooterState group = (HeaderFooterState)groupStack.peek();
                        group.setName("*");
                        break;
                    }
                    case '\\': 
                    case '{': 
                    case '}': {
                        this.emitChar(ch);
                        break;
                    }
                    case '_': {
                        this.output.appendChar('-');
                        break;
                    }
                    case '~': {
                        this.output.appendChar('\u00a0');
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if (RtfParser.isLetter(ch)) {
                inControlName = true;
                controlEscape = false;
                if (_ctrlName.length() < 32) {
                    _ctrlName.append(ch);
                } else {
                    _ctrlName.delete(0, _ctrlName.length());
                    _ctrlValue.delete(0, _ctrlValue.length());
                }
            } else if (ch != '-' && !RtfParser.isDigit(ch)) {
                if (RtfParser.isDelimiter(ch)) {
                    StyleRef2 param = new StyleRef2(_ctrlName.toString());
                    this.handleControlWord(param);
                    _ctrlName.delete(0, _ctrlName.length());
                    inControlName = false;
                    controlEscape = this.startsControl(ch);
                }
            } else {
                inControlValue = true;
                controlEscape = false;
                inControlName = false;
                _ctrlValue.append(ch);
            }
        }
        return this.output.buildDocument();
    }

    private boolean startsControl(char ch) {
        return ch != ' ' && this.handleEscape(ch);
    }

    private boolean handleEscape(char ch) {
        boolean controlEscape = false;
        switch (ch) {
            case '\\': {
                controlEscape = true;
                break;
            }
            case '{': {
                HeaderFooterState parent = (HeaderFooterState)groupStack.peek();
                groupStack.push(new HeaderFooterState(parent));
                if (!parent.isUnassigned()) break;
                this.output.pushState();
                break;
            }
            case '}': {
                HeaderFooterState group = (HeaderFooterState)groupStack.pop();
                if (group.isUnassigned()) {
                    this.output.popState();
                    break;
                }
                if (group.hasHeaderFooter) {
                    this.output.popState();
                    HeaderFooterState parent = group.parent;
                    if (parent.hasHeaderFooter) break;
                    this.output.endTable();
                    break;
                }
                String name = group.styleName;
                boolean assigned = group.parent.isUnassigned();
                if (assigned) {
                    String string;
                    switch (string = name) {
                        case "shppict": {
                            this.flushPicture();
                            this.output.insertImage(picture);
                            this.picture.reset();
                            break;
                        }
                        case "shp": {
                            if (this.shape.picture != null) {
                                this.flushPicture();
                                this.output.applyFrameProperties(shape);
                            }
                            this.shape.reset();
                            break;
                        }
                    }
                    break;
                }
                if (!name.equals("sp")) break;
                HeaderFooterState parent = group.parent;
                String string;
                switch (string = parent.styleName) {
                    case "shpinst": {
                        String name2 = this.shapeNameBuf.toString();
                        String value2 = this.shapeValueBuf.toString();
                        if (name2.equals("pib")) {
                            this.shape.picture = picture;
                            break;
                        }
                        ShapeProperty prop = new ShapeProperty(name2, value2);
                        shape.applyProperty(prop);
                    }
                }
                break;
            }
            case '\r': 
            case '\n': 
            case '\u000e': {
                break;
            }
            default: {
                this.emitChar(ch);
            }
        }
        return controlEscape;
    }

    // picture data is collected as hex text; turn it into bytes
    private void flushPicture() {
        String b64 = this.pictHex.toString().replace("\n", "");
        int c = b64.length() / 2;
        this.picture.data = new byte[c];
        for (int i = 0; i < c; ++i) {
            this.picture.data[i] = (byte)RtfParser.parseHexByte(2 * i, b64);
        }
    }

    private static int parseHexByte(int idx, String data) {
        int hi = Character.digit(data.charAt(idx), 16);
        int lo = Character.digit(data.charAt(idx + 1), 16);
        return hi << 4 | lo;
    }

    private static boolean isLetter(char ch) {
        return 'A' <= ch && ch <= 'Z' || 'a' <= ch && ch <= 'z';
    }

    private static boolean isDigit(char ch) {
        return '0' <= ch && ch <= '9';
    }

    private static boolean isDelimiter(char ch) {
        return !RtfParser.isDigit(ch) && !RtfParser.isLetter(ch);
    }

    private void handleControlWord(StyleRef2 param) {
        HeaderFooterState group = (HeaderFooterState)groupStack.peek();
        // a control word ends the fallback of an earlier Unicode escape, counting as its character
        this.fallbackLeft = 0;
        if (param.entry == null) {
            return;
        }
        switch (param.entry.keyword) {
            case "u": {
                char unicode = (char)(param.level >= 0 ? param.level : param.level + 65536);
                this.emitChar(unicode);
                // one fallback character follows, as the default count (uc1) tells
                this.fallbackLeft = 1;
            }
        }
        if (param.isEnabled()) {
            group.setName(param.entry.keyword);
            switch (param.entry.keyword) {
                case "sp": {
                    this.shapeNameBuf = new StringBuilder();
                    this.shapeValueBuf = new StringBuilder();
                    break;
                }
                case "fonttbl": {
                    this.fontNames.clear();
                    break;
                }
                case "pict": {
                    if (!RtfParser.isPictureTarget(group.parent)) break;
                    this.pictHex = new StringBuilder();
                    this.picture.reset();
                    break;
                }
                case "colortbl": {
                    this.currentColor = Color.BLACK;
                    this.colors.clear();
                }
            }
        }
        // inside a destination group the word goes to that destination's handler
        if (!group.isUnassigned() && !group.hasHeaderFooter) {
            switch (group.styleName) {
                case "*": {
                    group.setName(param.entry.keyword);
                    return;
                }
                case "fonttbl": {
                    this.handleFontWord(param);
                    return;
                }
                case "colortbl": {
                    this.handleColorWord(param);
                    return;
                }
                case "stylesheet": {
                    RtfParser.handleSpecialWord(param);
                    return;
                }
                case "pict": {
                    if (RtfParser.isPictureTarget(group.parent)) {
                        this.handlePictWord(param);
                    }
                    return;
                }
                case "picprop": {
                    return;
                }
                case "shpinst": {
                    this.handleShapeWord(param);
                    return;
                }
                default: {
                    return;
                }
            }
        }
        switch (param.entry.keyword) {
            case "plain": {
                this.output.resetCharacterFormat();
                if (!this.fontNames.containsKey(this.defaultFont)) break;
                this.output.appendText((String)this.fontNames.get(this.defaultFont));
                break;
            }
            case "qc": {
                this.output.alignCenter();
                break;
            }
            case "qj": {
                this.output.alignJustified();
                break;
            }
            case "ql": {
                this.output.alignLeft();
                break;
            }
            case "qr": {
                this.output.alignRight();
                break;
            }
            case "li": {
                break;
            }
            case "fi": {
                this.output.setFirstLineIndent(param.level);
                break;
            }
            case "ri": {
                break;
            }
            case "par": {
                this.output.appendParagraphBreak();
                break;
            }
            case "lquote": {
                this.output.appendChar('\u2018');
                break;
            }
            case "rquote": {
                this.output.appendChar('\u2019');
                break;
            }
            case "ldblquote": {
                this.output.appendChar('\u201c');
                break;
            }
            case "rdblquote": {
                this.output.appendChar('\u201d');
                break;
            }
            case "bullet": {
                this.output.appendChar('\u2022');
                break;
            }
            case "endash": {
                this.output.appendChar('\u2013');
                break;
            }
            case "emdash": {
                this.output.appendChar('\u2014');
                break;
            }
            case "pard": {
                this.output.newSection();
                group.linked = false;
                break;
            }
            case "cell": {
                ++this.cellIndex;
                break;
            }
            case "row": {
                this.output.writeFrame(this.currentRow);
                break;
            }
            case "trowd": {
                this.output.writeFrame(this.currentRow);
                this.cellIndex = 0;
                this.currentRow = new RtfTableRow();
                this.currentRow.headerRows = 0;
                this.currentRow.bodyRows = 1;
                this.currentRow.firstColumnCount = 0;
                this.currentRow.footerRows = 0;
                this.currentRow.lastColumn = 0;
                this.currentRow.borderColor = -16777216;
                break;
            }
            case "trgaph": {
                this.currentRow.gap = param.level;
                break;
            }
            case "trrh": {
                this.currentRow.rowHeight = param.level;
                break;
            }
            case "cellx": {
                this.currentRow.addCellBoundary(param.level);
                break;
            }
            case "intbl": {
                group.linked = true;
                break;
            }
            case "trleft": {
                break;
            }
            case "trql": {
                break;
            }
            case "trqr": {
                break;
            }
            case "trqc": {
                break;
            }
            case "trhdr": {
                break;
            }
            case "trkeep": {
                break;
            }
            case "header": {
                this.output.beginTable(HeaderFooterKind.ALL);
                break;
            }
            case "headerr": {
                this.output.beginTable(HeaderFooterKind.RIGHT);
                break;
            }
            case "headerf": {
                this.output.beginTable(HeaderFooterKind.FIRST);
                break;
            }
            case "headerl": {
                this.output.beginTable(HeaderFooterKind.LEFT);
                break;
            }
            case "footer": {
                this.output.beginTableRow(HeaderFooterKind.ALL);
                break;
            }
            case "footerr": {
                this.output.beginTableRow(HeaderFooterKind.RIGHT);
                break;
            }
            case "footerf": {
                this.output.beginTableRow(HeaderFooterKind.FIRST);
                break;
            }
            case "footerl": {
                this.output.beginTableRow(HeaderFooterKind.LEFT);
                break;
            }
            case "i": {
                this.output.setItalic(param.isFirstLevel());
                break;
            }
            case "b": {
                this.output.setBold(param.isFirstLevel());
                break;
            }
            case "ul": 
            case "uld": 
            case "uldb": 
            case "ulhwave": 
            case "uldashd": 
            case "uldashdd": {
                this.output.setUnderline(param.isFirstLevel());
                break;
            }
            case "ulnone": {
                this.output.setUnderline(false);
                break;
            }
            case "sub": {
                this.output.setSubscript(param.isFirstLevel());
                break;
            }
            case "super": {
                this.output.setSuperscript(param.isFirstLevel());
                break;
            }
            case "nosupersub": {
                this.output.setSubscript(false);
                this.output.setSuperscript(false);
                break;
            }
            case "line": {
                this.output.appendLineBreak();
                break;
            }
            case "strike": {
                this.output.setStrikethrough(param.isFirstLevel());
                break;
            }
            case "v": {
                this.output.setSmallCaps(param.isFirstLevel());
                break;
            }
            case "deff": {
                this.defaultFont = param.level;
                break;
            }
            case "f": {
                if (!this.fontNames.containsKey(param.level)) break;
                this.output.appendText((String)this.fontNames.get(param.level));
                break;
            }
            case "cf": {
                if (param.level < 0 || param.level >= this.colors.size()) break;
                this.output.setColor((Integer)this.colors.get(param.level));
                break;
            }
            case "cb": {
                if (param.level < 0 || param.level >= this.colors.size()) break;
                this.output.setIndent((Integer)this.colors.get(param.level));
                break;
            }
            case "highlight": {
                if (param.level < 0 || param.level >= this.colors.size()) break;
                this.output.setFontFace((Integer)this.colors.get(param.level));
                break;
            }
            case "paperh": {
                this.output.setPaperHeight(param.level);
                break;
            }
            case "paperw": {
                this.output.setPaperWidth(param.level);
                break;
            }
            case "margl": {
                this.output.setLeftMargin(param.level);
                break;
            }
            case "margr": {
                this.output.setRightMargin(param.level);
                break;
            }
            case "margt": {
                break;
            }
            case "margb": {
                break;
            }
            case "headery": {
                this.output.setHeaderY(param.level);
                break;
            }
            case "footery": {
                this.output.setFooterY(param.level);
                break;
            }
            case "afs": 
            case "pnfs": 
            case "fs": {
                // font sizes are given in half points
                this.output.setFontSize(param.level / 2.0f);
                break;
            }
            case "endnhere": {
                break;
            }
            case "tab": {
                this.output.appendTab();
                break;
            }
            case "tx": {
                this.output.setTabPosition(param.level);
                break;
            }
            case "colsx": {
                break;
            }
            case "colno": {
                break;
            }
            case "colsr": {
                break;
            }
            case "colw": {
                break;
            }
            case "linebetcol": {
                break;
            }
            case "sectd": {
                this.output.applyPageLayout();
                break;
            }
            case "sect": {
                this.output.setSectionBreak();
                break;
            }
            case "pagebb": 
            case "page": {
                this.output.finishStory();
                break;
            }
            case "cols": {
                this.output.insertColumns(param.level);
                break;
            }
            case "column": {
                this.output.endSection();
                break;
            }
            case "sbkcol": {
                this.output.setBreakNewColumn();
                break;
            }
            case "sbkeven": {
                this.output.setBreakEvenPage();
                break;
            }
            case "sbkodd": {
                this.output.setBreakOddPage();
                break;
            }
            case "sbknone": {
                this.output.setBreakContinuous();
                break;
            }
            case "sbkpage": {
                this.output.setBreakNewPage();
                break;
            }
            case "sb": {
                this.output.setSpaceBefore(param.level);
                break;
            }
            case "sa": {
                this.output.setSpaceAfter(param.level);
                break;
            }
            case "brdrt": {
                this.output.startBulletList();
                break;
            }
            case "brdrb": {
                this.output.startNumberList();
                break;
            }
            case "brdrl": {
                this.output.startOutlineList();
                break;
            }
            case "brdrr": {
                this.output.startPlainList();
                break;
            }
            case "brsp": {
                this.output.setListHanging(param.level);
                break;
            }
            case "brdrs": {
                this.output.setSingleSpacing();
                break;
            }
            case "brdrcf": {
                if (param.level < 0 || param.level >= this.colors.size()) break;
                this.output.setListColor((Integer)this.colors.get(param.level));
                break;
            }
            case "brdrw": {
                this.output.setListLevel(param.level);
                break;
            }
        }
    }

    private void handleShapeWord(StyleRef2 param) {
        switch (param.entry.keyword) {
            case "sp": {
                this.shapeValueBuf = new StringBuilder();
                this.shapeNameBuf = new StringBuilder();
                break;
            }
            case "shpleft": {
                this.shape.shapeLeft = param.level;
                break;
            }
            case "shptop": {
                this.shape.shapeTop = param.level;
                break;
            }
            case "shpright": {
                this.shape.shapeRight = param.level;
                break;
            }
            case "shpbottom": {
                this.shape.shapeBottom = param.level;
                break;
            }
            case "shpfhdr": {
                break;
            }
            case "shpbxignore": {
                this.shape.bxIgnore = true;
                break;
            }
            case "shpbxcolumn": {
                this.shape.bxColumn = true;
                break;
            }
            case "shpbxmargin": {
                this.shape.bxMargin = true;
                break;
            }
            case "shpbxpage": {
                this.shape.bxPage = true;
                break;
            }
            case "shpbyignore": {
                this.shape.byIgnore = true;
                break;
            }
            case "shpbypage": {
                this.shape.byPage = true;
                break;
            }
            case "shpbymargin": {
                this.shape.byPage = true;
                break;
            }
            case "shpbypara": {
                this.shape.byPage = true;
                break;
            }
            case "shpwr": {
                this.shape.wrapType = param.level;
                break;
            }
            case "shpwrk": {
                break;
            }
            case "shpfblwtxt": {
                break;
            }
            case "sphz": {
                break;
            }
            case "shplid": {
                break;
            }
        }
    }

    private void handlePictWord(StyleRef2 param) {
        switch (param.entry.keyword) {
            case "emfblip": {
                this.picture.format = ImageType._it_emf;
                break;
            }
            case "pngblip": {
                this.picture.format = ImageType._it_png;
                break;
            }
            case "jpegblip": {
                this.picture.format = ImageType._it_jpeg;
                break;
            }
            case "bliptag": {
                break;
            }
            case "picw": {
                break;
            }
            case "pich": {
                break;
            }
            case "piccropl": {
                break;
            }
            case "piccropr": {
                break;
            }
            case "piccropt": {
                break;
            }
            case "piccropb": {
                break;
            }
            case "picwgoal": {
                this.picture.cropTop = param.level;
                break;
            }
            case "pichgoal": {
                this.picture.cropLeft = param.level;
                break;
            }
            case "picscalex": {
                this.picture.scaleX = param.level;
                break;
            }
            case "picscaley": {
                this.picture.scaleY = param.level;
            }
        }
    }

    private void handleFontWord(StyleRef2 param) {
        switch (param.entry.keyword) {
            case "f": {
                this.currentFontId = param.level;
            }
        }
    }

    private void handleColorWord(StyleRef2 param) {
        int mask = 255;
        int color = Math.max(0, Math.min(param.level, mask));
        switch (param.entry.keyword) {
            case "red": {
                this.currentColor = Color.rgb(color, Color.green(this.currentColor), Color.blue(this.currentColor));
                break;
            }
            case "green": {
                this.currentColor = Color.rgb(Color.red(this.currentColor), color, Color.blue(this.currentColor));
                break;
            }
            case "blue": {
                this.currentColor = Color.rgb(Color.red(this.currentColor), Color.green(this.currentColor), color);
            }
        }
    }

    private static void handleSpecialWord(StyleRef2 param) {
        String string;
        switch (string = param.entry.keyword) {
            case "s": {
                break;
            }
        }
    }

    private void emitChar(char ch) {
        if (this.fallbackLeft > 0) {
            this.fallbackLeft--;
            return;
        }
        HeaderFooterState group = (HeaderFooterState)groupStack.peek();
        if (!group.isUnassigned() && !group.hasHeaderFooter) {
            switch (group.styleName) {
                case "sv": {
                    this.shapeValueBuf.append(ch);
                    break;
                }
                case "sn": {
                    this.shapeNameBuf.append(ch);
                    break;
                }
                case "stylesheet": {
                    break;
                }
                case "colortbl": {
                    if (ch != ';') break;
                    this.colors.add(this.currentColor);
                    this.currentColor = Color.BLACK;
                    break;
                }
                case "fonttbl": {
                    if (ch != ';') {
                        this.fontNameBuf.append(ch);
                        break;
                    }
                    this.fontNames.put(this.currentFontId, this.fontNameBuf.toString());
                    this.fontNameBuf = new StringBuilder();
                    break;
                }
                case "pict": {
                    if (this.pictHex == null) break;
                    this.pictHex.append(ch);
                    break;
                }
                case "picprop": {
                    break;
                }
            }
            return;
        }
        if (group.linked) {
            this.output.appendToLine(this.cellIndex, ch);
            return;
        }
        this.output.appendChar(ch);
    }

    private static boolean isPictureTarget(HeaderFooterState group) {
        return group.hasName("shppict") || group.hasName("sv") && group.parent.hasName("sp");
    }
}
