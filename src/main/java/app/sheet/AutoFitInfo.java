/*
 * Holds one auto-fit setting as an ArrowStyle value, which is AED_None unless the constructor is
 * given another.
 */
package app.sheet;

public final class AutoFitInfo {

	ArrowStyle autoFitType = ArrowStyle.AED_None;
	
	public AutoFitInfo() {
		this.autoFitType = ArrowStyle.AED_None;
	}
	
	public AutoFitInfo(ArrowStyle autoFit) {
		this.autoFitType = autoFit;
	}

}
