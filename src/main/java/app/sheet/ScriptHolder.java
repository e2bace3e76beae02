/*
 * Mutable holder for a script position, defaulting to _dsss_normal when none is given.
 */
package app.sheet;

public final class ScriptHolder {
  public ScriptPosition script = ScriptPosition._dsss_normal;

  public ScriptHolder() {
    super();
    this.script = ScriptPosition._dsss_normal;
  }
  
  public ScriptHolder(ScriptPosition script) {
    this.script = script;
  }
}
