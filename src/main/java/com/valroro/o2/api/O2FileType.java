package com.valroro.o2.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Object associated with defining and working in terms of a document type, likely tied to a
 * supported UTI or MimeType. </br></br>
 * Each type lists the types it may be converted to.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class O2FileType {
    // DOCM, XLSM and PPTM reuse the UTIs of DOCX, XLSX and PPTX, because no separate UTI constants
    // exist for them.
    public static final String UTI_TXT = "public.plain-text";
    public static final String UTI_CSV = "public.comma-separated-values-text";
    public static final String UTI_DOC = "com.microsoft.word.doc";
    public static final String UTI_DOCX = "org.openxmlformats.wordprocessingml.document";
    public static final String UTI_XLS = "com.microsoft.excel.xls";
    public static final String UTI_XLSX = "org.openxmlformats.spreadsheetml.sheet";
    public static final String UTI_PPT = "com.microsoft.powerpoint.ppt";
    public static final String UTI_PPTX = "org.openxmlformats.presentationml.presentation";
    public static final String UTI_RTF = "public.rtf";

    public static final String MIME_TXT = "text/plain";
    public static final String MIME_CSV = "text/csv";
    public static final String MIME_RTF = "text/rtf";
    public static final String MIME_DOC = "application/msword";
    public static final String MIME_DOCM = "application/vnd.ms-word.document.macroEnabled.12";
    public static final String MIME_DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String MIME_XLS = "application/vnd.ms-excel";
    public static final String MIME_XLSM = "application/vnd.ms-excel.sheet.macroEnabled.12";
    public static final String MIME_XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public static final String MIME_PPT = "application/vnd.ms-powerpoint";
    public static final String MIME_PPTM = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
    public static final String MIME_PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    public static final O2FileType TXT =
            new O2FileType(UTI_TXT, MIME_TXT, R.string.o2__file_type_txt, "txt");

    public static final O2FileType CSV =
            new O2FileType(UTI_CSV, MIME_CSV, R.string.o2__file_type_csv, "csv");

    public static final O2FileType DOC =
            new O2FileType(UTI_DOC, MIME_DOC, R.string.o2__file_type_doc, "doc");

    public static final O2FileType DOCX =
            new O2FileType(UTI_DOCX, MIME_DOCX, R.string.o2__file_type_docx, "docx");

    // Shares UTI_DOCX, so IsDocument is true for it and addCustomFileType treats the two as the
    // same type.
    public static final O2FileType DOCM =
            new O2FileType(UTI_DOCX, MIME_DOCM, R.string.o2__file_type_docm, "docm");

    public static final O2FileType RTF =
            new O2FileType(UTI_RTF, MIME_RTF, R.string.o2__file_type_rtf, "rtf");

    public static final O2FileType XLS =
            new O2FileType(UTI_XLS, MIME_XLS, R.string.o2__file_type_xls, "xls");

    public static final O2FileType XLSX =
            new O2FileType(UTI_XLSX, MIME_XLSX,  R.string.o2__file_type_xlsx, "xlsx");

    public static final O2FileType XLSM =
            new O2FileType(UTI_XLSX, MIME_XLSM, R.string.o2__file_type_xlsm, "xlsm");

    public static final O2FileType PPT =
            new O2FileType(UTI_PPT, MIME_PPT, R.string.o2__file_type_ppt, "ppt");

    public static final O2FileType PPTX =
            new O2FileType(UTI_PPTX, MIME_PPTX, R.string.o2__file_type_pptx, "pptx");

    public static final O2FileType PPTM =
            new O2FileType(UTI_PPTX, MIME_PPTM, R.string.o2__file_type_pptm, "pptm");

    // Master list of file types supported.
    static O2FileType[] types = {TXT, CSV, DOC, DOCX, DOCM, XLS, XLSX, XLSM, PPT, PPTX, PPTM, RTF};

    // Alternative mime types and the default conversions
    static {
        // Static initializers run in textual order, so the constants and the types array already
        // exist here. Moving this block above them would dereference null.
        CSV.addMimeType("text/comma-separated-values");
        DOCX.addMimeType("application/vnd.ms-word.document.12");
        XLS.addMimeType("application/x-msexcel");
        XLS.addMimeType("application/excel");
        XLS.addMimeType("application/x-excel");
        XLS.addMimeType("application/msexcel");
        XLSX.addMimeType("application/vnd.ms-excel.12");
        XLSX.addMimeType("application/vnd.ms-excel.sheet.12");
        PPT.addMimeType("application/x-mspowerpoint");
        PPT.addMimeType("application/powerpoint");
        PPT.addMimeType("application/mspowerpoint");
        PPTX.addMimeType("application/vnd.ms-powerpoint.presentation.12");

        // Each conversion is appended after the type itself, so getConversionsTo for TXT gives
        // {TXT, DOCX}.
        TXT.addConversionTo(DOCX);
        DOC.addConversionTo(TXT);
        DOCX.addConversionTo(TXT);
        CSV.addConversionTo(XLSX);
        XLS.addConversionTo(CSV);
        XLSX.addConversionTo(CSV);
    }

    private String mUTI;
    private String[] mMimeTypes;
    private int mDescriptionId;
    private String[] mExtensions;
    private O2FileType[] mConversions;

    /**
     * Constructor. To register a file type, use
     * {@link com.valroro.o2.api.O2FileType#addCustomFileType}
     *  @param uti           Uniform Type Identifier
     *  @param mime          The preferred Mime type
     * @param textResId The resource id of the (localized) description
     * @param extensions An array of extensions, the first of which is the preferred extension
     */
    public O2FileType(String uti, String mime, int textResId, String... extensions) {
        mUTI = uti;
        mDescriptionId = textResId;
        mExtensions = extensions;
        ArrayList<String> mimes = new ArrayList<>();
        mimes.add(mime);
        for (String ext : extensions) {
            // Each extension also yields an "application/<ext>" MIME type. For example, TXT gets
            // {"text/plain", "application/txt"}.
            String m = "application/" + ext;
            // The derived MIME type is skipped when it equals the preferred one, in any case, so
            // there are no duplicates.
            if (!m.equalsIgnoreCase(mime)) mimes.add(m);
        }
        mMimeTypes = mimes.toArray(new String[mimes.size()]);
        // Every type starts with itself as its first conversion target.
        mConversions = new O2FileType[] { this }; // Always convert to itself
    }

    /**
     * Gets the UTI associated with this file type.
     *
     * @return The UTI
     */
    public String getUTI() {
        return mUTI;
    }

    /**
     * Gets the first MimeType associated with this file type.
     *
     * @return The MimeType
     */
    public String getMimeType() {
        // Always the MIME type passed to the constructor, because later additions are appended
        // after it.
        return mMimeTypes[0];
    }

    /**
     * Gets the array of supported MimeTypes associated with
     * this file type.
     *
     * @return The MimeTypes
     */
    public String[] getMimeTypes() {
        // Returns the stored array itself, so writes by callers change this type.
        return mMimeTypes;
    }

    /**
     * Gets a String description of this file
     *
     * @param context The context to use to fetch the resource
     * @return The associated description
     */
    public String getDescription(Context context) {
        return context.getString(mDescriptionId);
    }

    /**
     * Gets the app's preferred extension.
     *
     * @return The default extension
     */
    public String getDefaultExtension() {
        // Null when the type was built with no extensions.
        return mExtensions.length > 0 ? mExtensions[0] : null;
    }


    /**
     * Gets an array of extensions. The default extension is first
     *
     * @return The extensions
     */
    public String[] getExtensions() {
        return mExtensions;
    }

    /**
     * Gets an array of types this type may be converted to.
     */
    public O2FileType[] getConversionsTo() {
        // A copy, so callers cannot change the stored conversions.
        return mConversions.clone();
    }

    /**
     * Adds a conversion to the supplied type. Every type converts to itself; the
     * default extra conversions are:
     * <ul>
     * <li>TXT:DOCX
     * <li>DOC:TXT
     * <li>DOCX:TXT
     * <li>CSV:XLSX
     * <li>XLS:CSV
     * <li>XLSX:CSV
     * </ul>
     * @param target Target type
     */
    private void addConversionTo(O2FileType target) {
        // Grows the array by one and keeps the existing order. Duplicates are not checked.
        mConversions = Arrays.copyOf(mConversions, mConversions.length + 1);
        mConversions[mConversions.length - 1] = target;
    }

    /**
     * Adds an alternative MimeType for this type
     * @param mime Mime type
     */
    public void addMimeType(String mime) {
        // Appends, so the preferred MIME type stays at index 0. Duplicates are not checked.
        mMimeTypes = Arrays.copyOf(mMimeTypes, mMimeTypes.length + 1);
        mMimeTypes[mMimeTypes.length - 1] = mime;
    }

    /**
     * Registers a custom file type, unless a type with the same UTI is already known.
     * @param type The type to register
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    public static void addCustomFileType(O2FileType type) {
        for (O2FileType t : types) {
            // Compared by UTI, ignoring case, not by extension or MIME type. A custom type whose
            // UTI is already listed, including the ones shared with DOCM, XLSM and PPTM, is
            // dropped.
            if (t.getUTI().equalsIgnoreCase(type.getUTI())) {
                // Already have this type
                return;
            }
        }
        // Add the type to the global list
        types = Arrays.copyOf(types, types.length + 1);
        // Appended last, so it takes part in the lookups below after all built-in types.
        types[types.length - 1] = type;
    }

    /**
     * Get a file type from the specified fileName, using the text after its last dot.
     *
     * @param fileName The name of the file
     * @return The type of file associated with the specified fileName, or null if no match.
     */
    public static O2FileType fromFileName(String fileName) {
        // Validate the parameters
        O2FileType fileType = null;
        if (fileName != null) {

            // Check for a valid name and normalize
            int n = fileName.lastIndexOf('.');
            // Only the text after the last dot counts: "a.tar.doc" gives "doc". A name without a
            // dot gives null.
            if (n >= 0) {
                String ext = fileName.substring(n + 1);

                fileType = fromFileExtension(ext);
            }
        }

        return fileType;
    }

    /**
     * Get a file type from the specified fileExtension. The fileExtension should NOT include the dot
     * from the extension, for example, use "doc" instead of ".doc".
     *
     * @param fileExtension The name of the file extension
     * @return The type of file associated with the specified fileName, or null if no match.
     */
    public static O2FileType fromFileExtension(String fileExtension) {
        O2FileType fileType = null;

        // Look for a matching file type.
        for (O2FileType type : types) {
            for (String ext : type.getExtensions()) {
                // The break leaves only the inner loop, so the search goes on. When two types
                // share an extension, the later one in types wins.
                if (ext.equalsIgnoreCase(fileExtension)) {
                    fileType = type;
                    break;
                }
            }
        }

        return fileType;
    }

    /**
     * Returns the matching file type based on the MimeType.
     *
     * @param mimeType The MimeType, such as "text/plain" or "application/msword".
     * @return The file type, or null for no match found.
     */
    public static O2FileType fromMimeType(String mimeType) {
        O2FileType fileType = null;

        // Look for a matching file type.
        for (O2FileType type : types) {
            for (String t : type.getMimeTypes()) {
                // As in fromFileExtension, the last matching type in types wins. A null mimeType
                // matches nothing and gives null.
                if (t.equalsIgnoreCase(mimeType)) {
                    fileType = type;
                    break;
                }
            }
        }

        return fileType;
    }

    /**
     * Gets a sanitized O2FileType based on the leading bytes of file data. This should
     * detect MicroSoft Office file types that look strangely different. For example, a
     * zipped Office file named as a legacy binary one.
     * @param header The leading bytes of the file
     */
    public O2FileType getSanitizedFileType(byte[] header) {
        // Zip files start with PK\003\004
        boolean isZipFile = header != null && header.length >= 4 &&
                (header[0] & 0xff) == 'P' &&
                (header[1] & 0xff) == 'K' &&
                (header[2] & 0xff) == 3 &&
                (header[3] & 0xff) == 4;

        // Unless a check below matches, the receiver itself is returned, including for a null or
        // short header.
        O2FileType type = this;

        String uti = this.getUTI();
        // A zip header turns a legacy Office UTI into its zipped counterpart. Types that already
        // use the newer UTIs, including DOCM, are left as they are.
        if (isZipFile) {
            // Use the opened fileType, but sanitized:
            if (uti.equalsIgnoreCase(UTI_DOC)) {
                type = DOCX;
            } else if (uti.equalsIgnoreCase(UTI_XLS)) {
                type = XLSX;
            } else if (uti.equalsIgnoreCase(UTI_PPT)) {
                type = PPTX;
            }
        }

        // Check for Rich Text Format typically starting with {\rtf
        if (uti.equalsIgnoreCase(UTI_DOC) && header != null && header.length >= 5 &&
                header[0] == '{' &&
                header[1] == '\\' &&
                header[2] == 'r' &&
                header[3] == 't' &&
                header[4] == 'f') {
            // Tested against the receiver's UTI, so only DOC is ever turned into RTF. A zip header
            // cannot start with '{', so this never overrides the mapping above.
            type = RTF;
        }

        return type;
    }

    /**
     * Is this a Document Type from MS Office?
     */
    public boolean IsDocument() {
        // Decided by UTI alone, so DOCM counts through its shared UTI and TXT and RTF count as
        // documents.
        return  mUTI.equalsIgnoreCase(UTI_DOC) ||
                mUTI.equalsIgnoreCase(UTI_DOCX) ||
                mUTI.equalsIgnoreCase(UTI_TXT) ||
                mUTI.equalsIgnoreCase(UTI_RTF);
    }

    /**
     * Is this a Spreadsheet Document type from MS Office?
     */
    public boolean IsSpreadsheet() {
        // CSV counts as a spreadsheet, and XLSM counts through its shared UTI_XLSX.
        return  mUTI.equalsIgnoreCase(UTI_XLS) ||
                mUTI.equalsIgnoreCase(UTI_XLSX) ||
                mUTI.equalsIgnoreCase(UTI_CSV);
    }

    /**
     * Is this a Presentation Document type from MS Office?
     */
    public boolean IsPresentation() {
        // PPTM counts through its shared UTI_PPTX.
        return  mUTI.equalsIgnoreCase(UTI_PPT) ||
                mUTI.equalsIgnoreCase(UTI_PPTX);
    }

}
