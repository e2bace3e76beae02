package app.sheet;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseArray;

import com.valroro.o2.api.O2Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class FontManager {
	
	private static FontManager instance;
	
	public static void reset() {
		instance = null;
		GraphicsUtils.clearCaches();
	}
	
	public static void init(Context c, boolean altMetrics) {
		instance = null;
		GraphicsUtils.clearCaches();
		
		instance = new FontManager(c, altMetrics);
	}
	
	private FontManager(Context c, boolean altMetrics) {
		assets = c.getAssets();
		useAltMetrics = altMetrics;
		registerDefaultFonts();
	}
	
	private AssetManager assets;
	private ArrayList    fontNames = new ArrayList();
	private HashMap      fontIds   = new HashMap();
	private HashMap      aliases   = new HashMap();
	private SparseArray  styleCache = new SparseArray();
	private HashMap      typefaceCache = new HashMap();
	private HashMap	metrics = new HashMap();
	private HashMap	fontData = new HashMap();
	private HashSet	scaledNames = new HashSet();
	private HashSet	embeddedNames = new HashSet();
	private boolean useAltMetrics;
	
	public static HashSet		getScaledNames() { return instance.scaledNames; }
	public static HashSet		getEmbeddedNames() { return instance.embeddedNames; }
	
	public static int getFontId(TextBuffer3 name) {
		String s = (name == null) ? "sans-serif" : name.toString();
		return instance.findOrAddFontId(s);
	}
	
	private int findOrAddFontId(String s) {
		Integer id = (Integer)fontIds.get(s);
		
		if (id == null) {
			String resolved = resolveAlias(s);
			 id = (Integer)fontIds.get(resolved);
			
			if (id == null) {
				id = fontNames.size();
				fontNames.add(resolved);
				fontIds.put(resolved, id);
				
				new StringBuilder("Font id ").
					append(id).
					append(" name=").
					append(resolved);
			}
			fontIds.put(s, id);
		}
		return id.intValue();
	}
	
	public static int getStyleId(String fontName, boolean bold, boolean italic) {
		int id = instance.findOrAddFontId(fontName);
		return ((id << 3) | (bold ? 0x1 : 0) | (italic ? 0x2 : 0));
	}
	
	public static TextStyleMetrics getFont(int style) {
		return instance.loadFont(style);
	}
	
	private TextStyleMetrics loadFont(int style) {
		
		//-- mask out flag 0x04
		//
		style = style & ~0x04;
		
		//-- cache check
		//
		TextStyleMetrics tf = (TextStyleMetrics)(styleCache.get(style));
		if (tf == null) {
			String name = (String)fontNames.get(style >>> 3);
			LabeledSize info = (LabeledSize)metrics.get(name.toLowerCase());
			
			if (info == null) {
				Typeface tface = createTypeface(style, name);
				tf = new TextStyleMetrics(style, name, tface, 1f, 1f);
			}
			else {
				Typeface face = createTypeface(style, info.label);
				tf = new TextStyleMetrics(style, name, face, info.width, info.height);
			}
			
			//-- add newly constructed instance to cache
			//
			styleCache.put(style, tf);
		}
		return tf;
	}
	
	private Typeface createTypeface(int style, String family) {
		int android_flags = style&0x3;
		Typeface tface = null;
		
		byte[] data = (byte [])fontData.get(family);
		if (data != null) {
					
			byte bflags = data[android_flags];
			StringBuilder sb = new StringBuilder();
			sb.append("o2/fonts/").append(family.replace(" ", "")).append('-');
			if (bflags == 0) { sb.append("Regular"); }
			if ((bflags&0x01) != 0) { sb.append("Bold"); }
			if ((bflags&0x02) != 0) { sb.append("Italic"); }
			sb.append("");
			String fontFamily = sb.toString();
			
			tface = (Typeface)typefaceCache.get(fontFamily);
			if (tface == null) {
				try {
							
					new StringBuilder().append("Loading: styleId=").append(style).append(" ").append(fontFamily);
					tface = Typeface.createFromAsset(assets, fontFamily);
				}
				catch (Exception x) {
							
					O2Log.e("FontManager",
						new StringBuilder().append("Failed to load font '").
						append(fontFamily).append("' reason: ").append(x.getMessage()).toString());
				}
			}
		}
		
		if (tface == null) {
			String name2 = family + ":" + android_flags;
			tface = (Typeface)typefaceCache.get(name2);
			if (tface == null) {
			
			//-- ignore the italic flag for the default sans-serif family on one device model at API level 18
			//
			int sdk = Build.VERSION.SDK_INT;
			if (sdk == Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.MODEL.equalsIgnoreCase("")) {
				if ( ((android_flags&0x02) != 0) && (family.isEmpty() || family.equalsIgnoreCase("sans-serif")) ) {
					new StringBuilder().append("Ignoring italic flag for font: ").append(family);
					android_flags &= ~2;
				}
			}
			
				tface = Typeface.create(family, android_flags);
				typefaceCache.put(name2, tface);
			}
		}
		
		return tface;
	}
	
	public static void applyDefaultTypeface(Paint paint) {
		paint.setTypeface(Typeface.SANS_SERIF);
	}
	
	private String resolveAlias(String name) {
		String a = (String)aliases.get(name.toLowerCase());
		if (a == null) return name;
		return a;
	}
	
	private void registerAliasedFont(String requested, String alias, float width, float hMetric, float altMetric) {
		float height = useAltMetrics ? altMetric : hMetric;
		aliases.put(requested.toLowerCase(), requested); //-- self-alias
		aliases.put(alias.toLowerCase(), alias);
		LabeledSize ln = new LabeledSize(alias, width, height/width);
		metrics.put(requested.toLowerCase(), ln);
	}
	
	private void registerScaledFont(String requested, String alias, float width, float hMetric, float altMetric) {
		registerAliasedFont(requested, alias, width, hMetric, altMetric);
		scaledNames.add(requested);
		
	}
	
	private void registerFont(String requested, String alias) {
		registerScaledFont(requested, alias, 1f, 1f, 1f);
	}
	
	private void registerBundledFont(String family, String alias) {
		registerAliasedFont(family, alias, 1f, 1f, 1f);
		embeddedNames.add(family);
	}
	
	private void registerFontData(String family, byte[] data) {
		fontData.put(family, data);
		embeddedNames.add(family);
	}
	
	private void putFontData(String f, byte[] b) {
		fontData.put(f, b);
	}
	
	private static byte [] zeroBytes = new byte[] { 0, 0, 0, 0 };
	
	private void registerFallbackFont(String family) {
		registerFontData(family, zeroBytes);
	}
	
	private void registerFallbackBundled(String family) {
		putFontData(family, zeroBytes);
	}
	
	private void registerDefaultFonts() {
		//sans-serif
		registerScaledFont("Arial", "Arimo", 0.998f, 1.0775f, 1.028f);
		registerScaledFont("Arial Black", "Archivo Black", 1.0f, 0.85f, 1.0f);
		registerScaledFont("Century Gothic", "sans-serif", 1.08f, 1.031f, 1f);
		registerScaledFont("Trebuchet MS", "sans-serif", 1.02f, 1.03f, 0.992f);
		registerScaledFont("Tahoma", "sans-serif", 1.0f, 1.031f, 1.032f);
		registerScaledFont("Helvetica", "sans-serif", 1.0f, 1.03f, 1.03f);
		registerScaledFont("Verdana", "sans-serif", 1.156f, 1.03f, 1.038f);
		registerScaledFont("Gill Sans MT", "sans-serif", 0.912f, 1.027f, 0.989f);
		registerScaledFont("Segoe UI", "sans-serif", 0.995f, 1.029f, 1.134f);
		registerScaledFont("Open Sans", "sans-serif", 1.050f, 1.027f, 1.160f);
		
		//sans-serif-light
		registerScaledFont("Calibri", "Carlito", 1.0f, 1.217f, 1.221f);
		registerScaledFont("Calibri Light", "sans-serif-light", 0.914f, 1.03f, 1.04f);
		registerFont("Corbel", "sans-serif-light");
		registerFont("Candara", "sans-serif-light");
		registerScaledFont("Segoe UI Light", "sans-serif-light", 0.96f, 1.029f, 1.136f);
		
		//serif
		registerScaledFont("Times New Roman", "Tinos", 1.0f, 1.085f, 1.038f);
		registerScaledFont("Georgia", "Tinos", 1.1f, 1.084f, 1.024f);
		registerScaledFont("Garamond", "serif", 0.820f, 1.024f, 0.958f);
		registerScaledFont("Cambria", "Caladea", 1.0f, 1.027f, 1.0f);
		registerFont("Constantia", "serif");
		registerScaledFont("Rockwell", "Roboto Slab", 0.960f, 0.912f, 0.891f);
		registerFont("Baskerville Old Face", "serif");
		registerFont("Bell MT", "Playfair Display");
		registerFont("Book Antiqua", "Playfair Display");
		registerFont("Bernard MT Condensed", "serif");
		registerFont("Century", "serif");
		registerFont("Bookman Old Style", "serif");
		
		//sans-serif-condensed
		registerFont("Arial Narrow", "sans-serif-condensed");
		registerFont("Impact", "Archivo Black");
		
		//monospace
		registerFont("Courier", "Cutive Mono");
		registerFont("Courier New", "Cutive Mono");
		registerFont("Consolas", "monospace");
		registerFont("Andale Mono", "monospace");
		registerFont("Monaco", "monospace");
		registerFont("Lucida Console", "monospace");
		
		//cursive
		registerScaledFont("Comic Sans MS", "Short Stack", 0.820f, 0.984f, 1.134f);
		registerFont("Monotype Corsiva", "Felipa");
		registerScaledFont("Segoe Print", "Short Stack", 0.900f, 0.973f, 1.428f);
		
		//-- symbols
		//
		registerFont("Wingdings", "CitrixWingdings");
		registerFont("Webdings", "CitrixWebdings");
		registerFont("Symbol", "CitrixSymbol");
		registerFont("MS Mincho", "monospace");
		
		registerFont("Meiryo", "sans-serif");
		registerFont("Malgun Gothic", "sans-serif");
		
		
		registerBundledFont("Roboto", "sans-serif");
		registerBundledFont("Roboto Condensed", "sans-serif-condensed");
		registerBundledFont("Roboto Light", "sans-serif-light");
		registerBundledFont("Roboto Thin", "sans-serif-thin");
		registerAliasedFont("Credit Suisse Type Light", "sans-serif-light", 0.930f, 1.03f, 1.03f);
		
		//-- fallback fonts for symbols
		//
		registerFallbackBundled("CitrixWingdings");
		registerFallbackBundled("CitrixWebdings");
		registerFallbackBundled("CitrixSymbol");
	
		//-- bundled font files
		//
		registerFallbackFont("Archivo Black");
		registerFallbackFont("Arimo");
		registerFallbackFont("Caladea");
		registerFallbackFont("Carlito");
		registerFallbackFont("Cutive Mono");
		registerFallbackFont("Felipa");
		registerFallbackFont("Playfair Display");
		registerFallbackFont("Roboto Slab");
		registerFallbackFont("Short Stack");
		registerFallbackFont("Tinos");
	}
}
