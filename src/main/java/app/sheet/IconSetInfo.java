/*
 * Reads an icon reference lazily: the first getter call takes the set code from
 * WorkbookBuilder.readIconSetCode and the iconId attribute, and later calls return the stored
 * values.
 */
package app.sheet;

final class IconSetInfo extends RefCountedObject {

 private XmlNode element;
 private boolean loaded;
 private int setIndex;
 private int iconId;


 public IconSetInfo(XmlNode element) {
  super();
  this.element = element;
  loaded = false;
  setIndex = 0;
  iconId = 0;
 }


 @Override
 public final void onRelease() {
 }


 public final int getSetIndex() {
  load();
  return setIndex;
 }


 public final int getIconId() {
  load();
  return iconId;
 }


 private void load() {
  if (!loaded) {
   loaded = true;
   setIndex = WorkbookBuilder.readIconSetCode(element);
   iconId = element.getIntAttribute("iconId");
  }
 }

}
