/*
 * Represents one reference-counted part of a presentation package, and resolves its path,
 * relationships, XML and theme on demand, caching each in a field. parse records the element's id
 * and r:id, and getPartPath then resolves r:id through getDocumentRelations against getBasePath.
 * getRelations, loadCachedPart and getThemePart all build on that path. Subclasses supply
 * getParent, so findShape callers, getColorMap, getThemePart and getThemeRelations can fall back
 * along a chain of parent parts. Getters that return part objects hand back a retained reference
 * that the caller must release.
 */
package app.sheet;

public class BasePart extends RefCountedObject {
    /**
     * Resolved part path, built on the first getPartPath call from relId and kept until dispose.
     */
    public TextBuffer3 partName = null;
    /**
     * Value of the r:id attribute set by parse; buildPartName uses it as the key into the document
     * relationships.
     */
    public TextBuffer3 relId = null;
    public TextBuffer3 idAttr = null;
    public XmlNode node = null;
    /**
     * Relationships parsed from this part's .rels file, loaded on the first getRelations call.
     */
    public SlideRelationships relations = null;
    public PresentationPackage document = null;
    /**
     * Parsed XML of this part, filled by loadCachedPart; findShape and getColorMap read it.
     */
    public XmlDeclaration cachedPart = null;
    /**
     * Theme found by getThemePart, either this part's own or one taken from the parent chain.
     */
    public XmlDeclaration themePart = null;

    public BasePart(PresentationPackage presentation) {
        this.partName = null;
        this.relId = null;
        this.idAttr = null;
        this.node = null;
        this.relations = null;
        this.document = presentation;
        this.cachedPart = null;
        this.themePart = null;
    }

    @Override
    public void dispose() {
        if (this.partName != null) {
            this.partName.release();
            this.partName = null;
        }
        if (this.relId != null) {
            this.relId.release();
            this.relId = null;
        }
        if (this.idAttr != null) {
            this.idAttr.release();
            this.idAttr = null;
        }
        if (this.relations != null) {
            this.relations.release();
            this.relations = null;
        }
        if (this.cachedPart != null) {
            this.cachedPart.release();
            this.cachedPart = null;
        }
        if (this.themePart != null) {
            this.themePart.release();
            this.themePart = null;
        }
    }

    /**
     * Builds the .rels path beside the part and parses it into relations. For
     * "/ppt/slides/slide1.xml" the last '/' is at index 11, "/_rels" is inserted there and ".rels"
     * is appended. When no rels part loads, relations stays null; the method returns true in every
     * case.
     */
    private boolean loadRelations() {
        TextBuffer3 partPath = getPartPath();
        MutableText newBuilder2 = CurrencySymbols.newBuilder(partPath, true);
        if (partPath != null) {
            partPath.release();
        }
        // "/dir/name.xml" becomes "/dir/_rels/name.xml.rels"
        int lastIndexOfChar = CurrencySymbols.lastIndexOfChar(newBuilder2, '/');
        newBuilder2.insertTextAt(new TextBuffer3("/_rels"), lastIndexOfChar);
        MutableText newBuilder = newBuilder2 == null ? new MutableText() : newBuilder2;
        CurrencySymbols.appendNonNull(newBuilder, new TextBuffer3(".rels"));
        XmlDeclaration loadPart = this.document.loadPart(newBuilder);
        if (newBuilder != null) {
            newBuilder.release();
        }
        if (loadPart != null) {
            this.relations = (SlideRelationships) this.document.parseRelationships(loadPart);
            // The loaded XML is released right after parsing; only the parsed relationships are
            // kept in the field.
            if (loadPart != null) {
                loadPart.release();
            }
        }
        return true;
    }

    public final SlideRelationships getRelations() {
        // If an earlier load found no .rels part, relations is still null, and each call tries
        // loading again.
        if (this.relations == null) {
            loadRelations();
        }
        if (this.relations != null) {
            // Retained for the caller, who must release it; the field keeps its own reference.
            return (SlideRelationships) this.relations.retain();
        }
        return null;
    }

    public final void parse(XmlNode element) {
        // relId drives buildPartName later, so parse must run before the first getPartPath call.
        this.idAttr = element.getAttribute("id");
        this.relId = element.getAttribute("r:id");
        // The element is stored without being retained.
        this.node = element;
    }

    public final void loadCachedPart() {
        // Loads at most once; findShape and getColorMap see no XML until this has run.
        if (this.cachedPart == null) {
            TextBuffer3 partPath = getPartPath();
            this.cachedPart = this.document.loadPart(partPath);
            if (partPath != null) {
                partPath.release();
            }
        }
    }

    public final TextBuffer3 getPartPath() {
        // A null result (no document relationships) is not cached, so the next call tries to build
        // the name again.
        if (this.partName == null) {
            this.partName = buildPartName();
        }
        if (this.partName != null) {
            return (TextBuffer3) this.partName.retain();
        }
        return null;
    }

    public final TextBuffer3 getPartDirectory() {
        TextBuffer3 partPath = getPartPath();
        // The split point is one past the last '/', which is 12 for "/ppt/slides/slide1.xml".
        int lastIndexOfChar = CurrencySymbols.lastIndexOfChar(partPath, '/') + 1;
        MutableText substringFromEnd = CurrencySymbols.getSubstringFromEnd(partPath, lastIndexOfChar);
        if (partPath != null) {
            partPath.release();
        }
        return substringFromEnd;
    }

    /**
     * Looks up relId's target in the document relationships and resolves it with
     * ZipPackage.resolveRelative against getBasePath, so subclasses change the base by overriding
     * getBasePath. Returns null when the package has no presentation relationships.
     */
    private TextBuffer3 buildPartName() {
        TextBuffer3 relId = this.relId;
        SlideRelationships documentRelations = getDocumentRelations();
        if (documentRelations == null) {
            return null;
        }
        TextBuffer3 target = documentRelations.getTarget(relId);
        TextBuffer3 basePath = getBasePath();
        TextBuffer3 resolveRelative = ZipPackage.resolveRelative(basePath, target);
        if (documentRelations != null) {
            documentRelations.release();
        }
        return resolveRelative;
    }

    /**
     * Uses the package's presentation relationships as the document relationships; the result is
     * null when they are absent.
     */
    public SlideRelationships getDocumentRelations() {
        if (this.document.presentationRels != null) {
            return (SlideRelationships) this.document.presentationRels.retain();
        }
        return null;
    }

    /**
     * A null parent ends the walks in getColorMap, the theme lookups and the style readers;
     * overriding classes return a retained parent that callers release.
     */
    public BasePart getParent() {
        return null;
    }

    public TextBuffer3 getBasePath() {
        return new TextBuffer3("/ppt");
    }

    /**
     * Searches p:cSld/p:spTree of the loaded XML for the first p:sp whose placeholder matches,
     * telling the matcher whether this part is a SlideMasterPart. Returns null when the
     * placeholder is null, the XML is not loaded, or either container is absent; the node returned
     * is not retained.
     */
    public final XmlNode findShape(XmlNode placeholder) {
        XmlNode shape = null;
        XmlNode commonSlideData;
        XmlNode shapeTree;
        if (placeholder != null && this.cachedPart != null && this.cachedPart.standaloneAttr != null && (commonSlideData = this.cachedPart.standaloneAttr.findChild("p:cSld", 0)) != null && (shapeTree = commonSlideData.findChild("p:spTree", 0)) != null) {
            ObjectList children = shapeTree.children;
            boolean isSlideMaster = this instanceof SlideMasterPart;
            int count = CurrencySymbols.sizeOrZero(children);
            for (int i = 0; i < count; i++) {
                XmlNode child = (XmlNode) CurrencySymbols.itemAt(children, i);
                XmlNode childPlaceholder;
                if (child.equalsString("p:sp") && (childPlaceholder = ChartPartConverter.findPlaceholder(child)) != null && PresentationBuilder.matchesPlaceholder(childPlaceholder, placeholder, isSlideMaster)) {
                    return child;
                }
            }
            return shape;
        }
        return shape;
    }

    /**
     * Requires loadCachedPart to have run on this part. The lookup order is the override mapping
     * under p:clrMapOvr, then the element named by getClrMapTag(0), then the parent's color map,
     * which repeats the same order one level up.
     */
    public final XmlNode getColorMap() {
        XmlNode colorMap = null;
        XmlNode colorMapOverride = this.cachedPart.standaloneAttr.findChild(new TextBuffer3("p:clrMapOvr"), 0);
        if (colorMapOverride != null) {
            colorMap = colorMapOverride.findChild(new TextBuffer3("a:overrideClrMapping"), 0);
        }
        if (colorMap == null) {
            colorMap = this.cachedPart.standaloneAttr.findChild(PresentationBuilder.getClrMapTag(0), 0);
        }
        if (colorMap == null) {
            BasePart parent = getParent();
            if (parent != null) {
                colorMap = parent.getColorMap();
            }
            if (parent != null) {
                // The parent is released once its color map is taken; the returned node itself is
                // not retained.
                parent.release();
            }
        }
        return colorMap;
    }

    public final XmlDeclaration getThemePart() {
        if (this.themePart == null) {
            SlideRelationships relations = getRelations();
            if (relations != null) {
                TextBuffer3 targetByType = relations.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
                if (!CurrencySymbols.isLengthZero(targetByType)) {
                    MutableText themeName = CurrencySymbols.newBuilder(targetByType, true);
                    // The theme target is made absolute, so "../theme/theme1.xml" becomes
                    // "/ppt/theme/theme1.xml" before it is compared with the content type entries.
                    CurrencySymbols.replaceText(themeName, new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
                    int i = 0;
                    // Content type entries and parts share an index, so the index of the entry
                    // whose partName matches selects the part. The scan ends when
                    // getContentTypeEntry returns null.
                    ContentOverride entry = this.document.getContentTypeEntry(0);
                    while (entry != null) {
                        if (!CurrencySymbols.isSameText(entry.partName, themeName)) {
                            i++;
                            if (entry != null) {
                                entry.release();
                            }
                            entry = this.document.getContentTypeEntry(i);
                            continue;
                        }
                        XmlDeclaration part = this.document.getPart(i);
                        if (part != null) {
                            this.themePart = part;
                        }
                        break;
                    }
                    if (entry != null) {
                        entry.release();
                    }
                    if (themeName != null) {
                        themeName.release();
                    }
                }
                if (relations != null) {
                    relations.release();
                }
            }
            // With no theme of its own, the part takes its parent's theme and caches it here; a
            // null result leaves themePart null, so the walk repeats on the next call.
            if (this.themePart == null) {
                BasePart parent = getParent();
                if (parent != null) {
                    this.themePart = parent.getThemePart();
                }
                if (parent != null) {
                    parent.release();
                }
            }
        }
        if (this.themePart != null) {
            return (XmlDeclaration) this.themePart.retain();
        }
        return null;
    }

    /**
     * Uses the same lookup as getThemePart, but takes the relationships at the matching index.
     * Nothing is cached, so each call searches again before it falls back to the parent.
     */
    public final RelationshipsPart getThemeRelations() {
        RelationshipsPart relationshipsPart = null;
        SlideRelationships relations = getRelations();
        if (relations != null) {
            TextBuffer3 targetByType = relations.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"));
            if (!CurrencySymbols.isLengthZero(targetByType)) {
                MutableText themeName = CurrencySymbols.newBuilder(targetByType, true);
                CurrencySymbols.replaceText(themeName, new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
                int i = 0;
                ContentOverride entry = this.document.getContentTypeEntry(0);
                while (entry != null) {
                    if (!CurrencySymbols.isSameText(entry.partName, themeName)) {
                        i++;
                        if (entry != null) {
                            entry.release();
                        }
                        entry = this.document.getContentTypeEntry(i);
                        continue;
                    }
                    RelationshipsPart themeRelations = this.document.getRelationships(i);
                    if (themeRelations != null) {
                        relationshipsPart = themeRelations;
                    }
                    break;
                }
                if (themeName != null) {
                    themeName.release();
                }
                if (entry != null) {
                    entry.release();
                }
            }
            if (relations != null) {
                relations.release();
            }
        }
        if (relationshipsPart == null) {
            BasePart parent = getParent();
            if (parent != null) {
                relationshipsPart = parent.getThemeRelations();
            }
            if (parent != null) {
                parent.release();
            }
        }
        return relationshipsPart;
    }
}
