/*
 * Keeps the archive's entries as a list of ImageRelation objects and finds them by part path. A
 * lookup may be relative to a base folder: resolveRelative joins the two, then searchEntries
 * normalizes the query and each entry's decoded name with ChartPartConverter.normalizePartPath and
 * returns the first that is equal. Found entries stay in the list, and onRelease calls releaseAll
 * on it before releasing the list itself.
 */
package app.sheet;

public final class ZipPackage extends RefCountedObject {

	public ObjectList entries;

	public ZipPackage() {
		entries = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void onRelease() {
		CurrencySymbols.releaseAll(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	/**
	 * With a base, the joined path is a temporary that is released after the search. The returned
	 * entry is not retained for the caller.
	 */
	public final ImageRelation locateEntry(TextBuffer3 base, TextBuffer3 path) {
		ImageRelation keep;
		if (base == null) {
			keep = findEntry(path);
		} else {
			TextBuffer3 avail_from_;
			keep = findEntry(avail_from_ = resolveRelative(base, path));
			if (avail_from_ != null) {
				avail_from_.release();
			}
		}
		return keep;
	}

	/**
	 * A path starting with '/' is copied as is. Otherwise, for base "xl/worksheets" and path
	 * "../media/a.png", one pass of the loop leaves "xl" and "media/a.png", and the result is
	 * "xl/media/a.png".
	 */
	public static TextBuffer3 resolveRelative(TextBuffer3 base, TextBuffer3 path) {
		TextBuffer3 out_path;
		if (CurrencySymbols.charAtOrNul(path, 0) != '/') {
			MutableText base_path_;
			MutableText mb_path;
			base_path_ = CurrencySymbols.newBuilder(base, false);
			mb_path = CurrencySymbols.newBuilder(path, false);
			// Each leading "../" strips the last segment of the base path
			while (CurrencySymbols.indexOfMatch(mb_path, new TextBuffer3("../")) == 0) {
				int slashIndex;
				slashIndex = CurrencySymbols.lastIndexOfChar((TextBuffer3)base_path_, '/');
				CurrencySymbols.addPoint(base_path_, slashIndex, CurrencySymbols.lengthOf((TextBuffer3)base_path_) - slashIndex);
				CurrencySymbols.addPoint(mb_path, 0, 3);
			}
			MutableText avail_from_;
			avail_from_ = base_path_ == null ? new MutableText() : base_path_;
			CurrencySymbols.appendChar(avail_from_, '/');
			avail_from_ = avail_from_ == null ? new MutableText() : avail_from_;
			CurrencySymbols.appendNonNull(avail_from_, mb_path);
			if (mb_path != null) {
				mb_path.release();
			}
			out_path = avail_from_;
		} else {
			out_path = CurrencySymbols.copyOrDefault(path, false, TriState._invalid_bool);
		}
		return out_path;
	}

	public final ImageRelation findEntry(TextBuffer3 path) {
		return searchEntries(path, entries);
	}

	/**
	 * Does nothing when no entry matches; otherwise it passes the matched entry's list index to
	 * takeItem.
	 */
	public final void markEntry(TextBuffer3 path) {
		ImageRelation link;
		if ((link = findEntry(path)) != null) {
			int index_;
			index_ = CurrencySymbols.indexOfItem(entries, link);
			CurrencySymbols.takeItem(entries, index_, true);
		}
	}

	/**
	 * Returns null for a null path or when nothing matches. The query is normalized once. Each
	 * entry's name is normalized on its own pass and released right away, and the first match in
	 * list order wins.
	 */
	public static ImageRelation searchEntries(TextBuffer3 path, NodeArray entries) {
		ImageRelation store;
		store = null;
		if (path != null) {
			TextBuffer3 comp_path_;
			int count_;
			boolean is_found_;
			comp_path_ = ChartPartConverter.normalizePartPath(path);
			count_ = CurrencySymbols.sizeOrZero(entries);
			for (int i = 0; i < count_; i += 1) {
				ImageRelation link;
				TextBuffer3 label;
				TextBuffer3 label_path_;
				link = (ImageRelation)CurrencySymbols.itemAtRaw(entries, i);
				label = link.getFileName();
				is_found_ = CurrencySymbols.isEqualTo(label_path_ = ChartPartConverter.normalizePartPath(label), comp_path_);
				if (label_path_ != null) {
					label_path_.release();
				}
				if (is_found_) {
					store = link;
					break;
				}
			}
			if (comp_path_ != null) {
				comp_path_.release();
			}
		}
		return store;
	}

}
