/*
 * Holds an editable working copy of a CellFormat3 and builds a new one from it. The number, text,
 * date, percent and scientific parts each live in one of two forms: a plain object loaded from the
 * source spec, or a mutable view that the matching view accessor creates from the plain object.
 * Once an accessor has run, or a setter has replaced a part, only one of the two forms is held.
 * The setters replace or clear a part and drop the cached result. buildSpec then assembles a
 * CellFormat3 from whichever form each part is in, and keeps it until the next setter call. sameAs
 * compares the effective parts against another spec.
 */
package app.sheet;

public final class FormatSpecEditor extends RefCountedObject {
  /**
   * Result of buildSpec. It is reused until clearSpec or onRelease releases it.
   */
  private CellFormat3 cachedSpec;
  /**
   * Plain number part. It becomes null once numberFormatView has turned it into a view.
   */
  private NumberFormat6 numberFormat;
  private AlignmentFormat textFormat;
  private FontRecord4 dateFormat;
  private BorderSet3 percentFormat;
  private ValueStyle scientificFormat;
  private ToggleState protectionSpec;
  /**
   * Editable form of the number part, created on demand. buildSpec turns it back into a plain
   * NumberFormat6.
   */
  private NumberFormatSpec numberFormatView;
  private ParagraphAlignmentProperties textFormatView;
  private TextRunProperties dateFormatView;
  private BorderSet2 percentFormatView;
  private LineFormatProperties scientificFormatView;
  private DefaultFormatSpec protectionView;
  /**
   * Extra flags taken from the loaded spec and passed unchanged into buildSpec.
   */
  private int flags;
  /**
   * Parent id of the loaded spec, or -1 when there was no spec. buildSpec passes it on.
   */
  private int sourceId;
  public FormatSpecEditor() {
    cachedSpec = null;
    numberFormat = null;
    textFormat = null;
    dateFormat = null;
    percentFormat = null;
    scientificFormat = null;
    protectionSpec = null;
    numberFormatView = null;
    textFormatView = null;
    dateFormatView = null;
    percentFormatView = null;
    scientificFormatView = null;
    protectionView = null;
    flags = 0;
    sourceId = 0;
    // With no spec, loadFrom leaves every part null and sets sourceId to -1.
    loadFrom((CellFormat3)null);
  }

  public FormatSpecEditor(CellFormat3 spec) {
    cachedSpec = null;
    numberFormat = null;
    textFormat = null;
    dateFormat = null;
    percentFormat = null;
    scientificFormat = null;
    protectionSpec = null;
    numberFormatView = null;
    textFormatView = null;
    dateFormatView = null;
    percentFormatView = null;
    scientificFormatView = null;
    protectionView = null;
    flags = 0;
    sourceId = 0;
    loadFrom(spec);
  }

  /**
   * Builds a fresh object from each part of spec that is present, so edits here leave the source
   * object alone. Absent parts stay null. The views are set to null without being released, so
   * this expects them to hold nothing yet, which is the case in both constructors that call it.
   */
  private void loadFrom(CellFormat3 spec) {
    cachedSpec = null;
    if (spec == null) {
      sourceId = -1;
      numberFormat = null;
      textFormat = null;
      dateFormat = null;
      percentFormat = null;
      scientificFormat = null;
      protectionSpec = null;
      flags = 0;
    } else {
      sourceId = spec.getParentId();
      NumberFormat6 nf = spec.getNumberFormat();
      numberFormat = (nf != null ? new NumberFormat6(nf) : null);
      AlignmentFormat tf = spec.getAlignment();
      textFormat = (tf != null ? new AlignmentFormat(tf) : null);
      FontRecord4 df = spec.getFont();
      dateFormat = (df != null ? new FontRecord4(df) : null);
      BorderSet3 pf = spec.getBorders();
      percentFormat = (pf != null ? new BorderSet3(pf) : null);
      ValueStyle sf = spec.getFill();
      scientificFormat = (sf != null ? new ValueStyle(sf) : null);
      ToggleState prot = spec.getProtection();
      protectionSpec = (prot != null ? new ToggleState(prot) : null);
      flags = spec.getExtraFlags();
    }
    numberFormatView = null;
    textFormatView = null;
    dateFormatView = null;
    percentFormatView = null;
    scientificFormatView = null;
    protectionView = null;
  }

  /**
   * Releases the cached spec, the six plain parts and the five views that are set, nulling each
   * one so that a repeated call finds nothing left to release.
   */
  @Override
  public final void onRelease() {
    if (cachedSpec != null) {
      cachedSpec.release();
      cachedSpec = null;
    }
    if (numberFormat != null) {
      numberFormat.release();
      numberFormat = null;
    }
    if (textFormat != null) {
      textFormat.release();
      textFormat = null;
    }
    if (dateFormat != null) {
      dateFormat.release();
      dateFormat = null;
    }
    if (percentFormat != null) {
      percentFormat.release();
      percentFormat = null;
    }
    if (scientificFormat != null) {
      scientificFormat.release();
      scientificFormat = null;
    }
    if (protectionSpec != null) {
      protectionSpec.release();
      protectionSpec = null;
    }
    if (numberFormatView != null) {
      numberFormatView.release();
      numberFormatView = null;
    }
    if (textFormatView != null) {
      textFormatView.release();
      textFormatView = null;
    }
    if (dateFormatView != null) {
      dateFormatView.release();
      dateFormatView = null;
    }
    if (percentFormatView != null) {
      percentFormatView.release();
      percentFormatView = null;
    }
    if (scientificFormatView != null) {
      scientificFormatView.release();
      scientificFormatView = null;
    }
  }

  /**
   * Returns the view when there is one, else the plain part. sameAs reads through these helpers so
   * that edits made through a view are compared.
   */
  private NumberFormat6 effectiveNumberFormat() {
    if (numberFormatView != null) {
      return numberFormatView;
    }
    return numberFormat;
  }

  /**
   * On the first call, builds the view from numberFormat, or an empty view when there is none,
   * then releases the plain copy so that only the view remains. Later calls return the same view
   * object.
   */
  public final NumberFormatSpec numberFormatView() {
    if (numberFormatView == null) {
      numberFormatView = (numberFormat != null ? new NumberFormatSpec(numberFormat) : new NumberFormatSpec());
      if (numberFormat != null) {
        numberFormat.release();
        numberFormat = null;
      }
    }
    return numberFormatView;
  }

  private AlignmentFormat effectiveTextFormat() {
    if (textFormatView != null) {
      return textFormatView;
    }
    return textFormat;
  }

  /**
   * Same one-time conversion as numberFormatView, for the textFormat part.
   */
  public final ParagraphAlignmentProperties textFormatView() {
    if (textFormatView == null) {
      textFormatView = (textFormat != null ? new ParagraphAlignmentProperties(textFormat) : new ParagraphAlignmentProperties());
      if (textFormat != null) {
        textFormat.release();
        textFormat = null;
      }
    }
    return textFormatView;
  }

  private FontRecord4 effectiveDateFormat() {
    if (dateFormatView != null) {
      return dateFormatView;
    }
    return dateFormat;
  }

  /**
   * Same one-time conversion as numberFormatView, for the dateFormat part.
   */
  public final TextRunProperties dateFormatView() {
    if (dateFormatView == null) {
      dateFormatView = (dateFormat != null ? new TextRunProperties(dateFormat) : new TextRunProperties());
      if (dateFormat != null) {
        dateFormat.release();
        dateFormat = null;
      }
    }
    return dateFormatView;
  }

  private BorderSet3 effectivePercentFormat() {
    if (percentFormatView != null) {
      return percentFormatView;
    }
    return percentFormat;
  }

  /**
   * Same one-time conversion as numberFormatView, for the percentFormat part.
   */
  public final BorderSet2 percentFormatView() {
    if (percentFormatView == null) {
      percentFormatView = (percentFormat != null ? new BorderSet2(percentFormat) : new BorderSet2());
      if (percentFormat != null) {
        percentFormat.release();
        percentFormat = null;
      }
    }
    return percentFormatView;
  }

  private ValueStyle effectiveScientificFormat() {
    if (scientificFormatView != null) {
      return scientificFormatView;
    }
    return scientificFormat;
  }

  /**
   * Same one-time conversion as numberFormatView, for the scientificFormat part.
   */
  public final LineFormatProperties scientificFormatView() {
    if (scientificFormatView == null) {
      scientificFormatView = (scientificFormat != null ? new LineFormatProperties(scientificFormat) : new LineFormatProperties());
      if (scientificFormat != null) {
        scientificFormat.release();
        scientificFormat = null;
      }
    }
    return scientificFormatView;
  }

  /**
   * Stores nf with a retain and releases any view, so nf becomes the effective number part. A null
   * nf clears the part. The cached spec is dropped so that the next buildSpec picks up the change.
   */
  public final void setNumberFormat(NumberFormat6 nf) {
    // When nf is already the stored object, the release is skipped, so nf is never released before
    // it is retained again.
    if (nf != numberFormat) {
      if (numberFormat != null) {
        numberFormat.release();
        numberFormat = null;
      }
      numberFormat = (NumberFormat6)(nf == null ? null : nf.retain());
    }
    if (numberFormatView != null) {
      numberFormatView.release();
      numberFormatView = null;
    }
    clearSpec();
  }

  // The argument is not stored; the alignment is always cleared.
  public final void setTextFormat(AlignmentFormat tf) {
    if (textFormat != null) {
      if (textFormat != null) {
        textFormat.release();
        textFormat = null;
      }
      textFormat = null;
    }
    if (textFormatView != null) {
      textFormatView.release();
      textFormatView = null;
    }
    clearSpec();
  }

  // The argument is not stored; the font is always cleared.
  public final void setDateFormat(FontRecord4 df) {
    if (dateFormat != null) {
      if (dateFormat != null) {
        dateFormat.release();
        dateFormat = null;
      }
      dateFormat = null;
    }
    if (dateFormatView != null) {
      dateFormatView.release();
      dateFormatView = null;
    }
    clearSpec();
  }

  // The argument is not stored; the borders are always cleared.
  public final void setPercentFormat(BorderSet3 pf) {
    if (percentFormat != null) {
      if (percentFormat != null) {
        percentFormat.release();
        percentFormat = null;
      }
      percentFormat = null;
    }
    if (percentFormatView != null) {
      percentFormatView.release();
      percentFormatView = null;
    }
    clearSpec();
  }

  /**
   * Installs pf as the borders view with a retain and releases the plain borders, so the view
   * becomes the only form. pf must be non-null because it is retained directly.
   */
  public final void setPercentFormatView(BorderSet2 pf) {
    if (pf != percentFormatView) {
      if (percentFormatView != null) {
        percentFormatView.release();
        percentFormatView = null;
      }
      percentFormatView = (BorderSet2)pf.retain();
    }
    if (percentFormat != null) {
      percentFormat.release();
      percentFormat = null;
    }
    clearSpec();
  }

  // The argument is not stored; the fill is always cleared.
  public final void setScientificFormat(ValueStyle sf) {
    if (scientificFormat != null) {
      if (scientificFormat != null) {
        scientificFormat.release();
        scientificFormat = null;
      }
      scientificFormat = null;
    }
    if (scientificFormatView != null) {
      scientificFormatView.release();
      scientificFormatView = null;
    }
    clearSpec();
  }

  // The argument is not stored; the protection is always cleared.
  public final void setProtectionSpec(ToggleState prot) {
    if (protectionSpec != null) {
      if (protectionSpec != null) {
        protectionSpec.release();
        protectionSpec = null;
      }
      protectionSpec = null;
    }
    clearSpec();
  }

  /**
   * Rebuilds only when nothing is cached. For each part, a plain object is shared through retain;
   * failing that, a view is turned into a new plain object; failing both, the part is null. For
   * example, after numberFormatView() the plain number part is null, so the result gets new
   * NumberFormat6(numberFormatView). Protection comes only from protectionSpec. The cached object
   * itself is returned without an extra retain.
   */
  public final CellFormat3 buildSpec() {
    if (cachedSpec == null) {
      NumberFormat6 nf = null;
      if (numberFormat != null) {
        nf = (NumberFormat6)(numberFormat == null ? null : numberFormat.retain());
      } else if (numberFormatView != null) {
        nf = new NumberFormat6(numberFormatView);
      }
      AlignmentFormat tf = null;
      if (textFormat != null) {
        tf = (AlignmentFormat)(textFormat == null ? null : textFormat.retain());
      } else if (textFormatView != null) {
        tf = new AlignmentFormat(textFormatView);
      }
      FontRecord4 df = null;
      if (dateFormat != null) {
        df = (FontRecord4)(dateFormat == null ? null : dateFormat.retain());
      } else if (dateFormatView != null) {
        df = new FontRecord4(dateFormatView);
      }
      BorderSet3 pf = null;
      if (percentFormat != null) {
        pf = (BorderSet3)(percentFormat == null ? null : percentFormat.retain());
      } else if (percentFormatView != null) {
        pf = new BorderSet3(percentFormatView);
      }
      ValueStyle sf = null;
      if (scientificFormat != null) {
        sf = (ValueStyle)(scientificFormat == null ? null : scientificFormat.retain());
      } else if (scientificFormatView != null) {
        sf = new ValueStyle(scientificFormatView);
      }
      ToggleState prot = null;
      if (protectionSpec != null) {
        prot = (ToggleState)(protectionSpec == null ? null : protectionSpec.retain());
      }
      cachedSpec = new CellFormat3(sourceId, nf, tf, df, pf, sf, prot, flags);
    }
    return cachedSpec;
  }

  /**
   * Releases and forgets the cached result so that buildSpec builds again. Every setter ends with
   * this call.
   */
  private void clearSpec() {
    if (cachedSpec != null) {
      cachedSpec.release();
      cachedSpec = null;
    }
  }

  /**
   * Compares part by part and stops checking once a difference is found. Two parts match when both
   * are null, or when both are present and their own comparison agrees. spec must be non-null.
   * Protection is read straight from protectionSpec, since it has no view.
   */
  public final boolean sameAs(CellFormat3 spec) {
    boolean same = true;
    NumberFormat6 ownNumber = effectiveNumberFormat();
    NumberFormat6 otherNumber = spec.getNumberFormat();
    if ((ownNumber != null) != (otherNumber != null)) {
      same = false;
    } else if (ownNumber != null) {
      same = ownNumber.isSameFormat(otherNumber);
    }
    if (same) {
      AlignmentFormat ownText = effectiveTextFormat();
      AlignmentFormat otherText = spec.getAlignment();
      if ((ownText != null) != (otherText != null)) {
        same = false;
      } else if (ownText != null) {
        same = ownText.equalsFormat(otherText);
      }
    }
    if (same) {
      FontRecord4 ownDate = effectiveDateFormat();
      FontRecord4 otherDate = spec.getFont();
      if ((ownDate != null) != (otherDate != null)) {
        same = false;
      } else if (ownDate != null) {
        same = ownDate.isEqualTo(otherDate);
      }
    }
    if (same) {
      BorderSet3 ownPercent = effectivePercentFormat();
      BorderSet3 otherPercent = spec.getBorders();
      // For borders, null and empty count as the same. For example, own borders null against spec
      // borders that are empty gives ownEmpty == otherEmpty == true, so this part matches.
      boolean ownEmpty = (ownPercent == null || ownPercent.isEmpty());
      boolean otherEmpty = (otherPercent == null || otherPercent.isEmpty());
      if (ownEmpty != otherEmpty) {
        same = false;
      } else if (!ownEmpty) {
        same = ownPercent.sameAs(otherPercent);
      }
    }
    if (same) {
      ValueStyle ownSci = effectiveScientificFormat();
      ValueStyle otherSci = spec.getFill();
      if ((ownSci != null) != (otherSci != null)) {
        same = false;
      } else if (ownSci != null) {
        same = ownSci.isSameAs(otherSci);
      }
    }
    if (same) {
      ToggleState protection = this.protectionSpec;
      ToggleState otherProtection = spec.getProtection();
      if ((protection != null) != (otherProtection != null)) {
        same = false;
      } else if (protection != null) {
        same = protection.matches(otherProtection);
      }
    }
    return same;
  }
}
