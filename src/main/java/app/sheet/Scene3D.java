/*
 * Holds the parsed children of a 3D scene element: backdrop, camera, extLst and lightRig. parse
 * builds the node and runs readSeries, and readCategory sends each known a: child to the create
 * method of its type. releaseMembers releases and nulls whichever of the four fields were set, so
 * a field whose child was absent is skipped.
 */
package app.sheet;

final class Scene3D extends EffectNode {

	private ScenePosition backdrop = null;
	private CameraPreset3D camera = null;
	private ExtensionList3 extLst = null;
	private LightRig lightRig = null;

	private Scene3D(XmlNode xmlnode) {
		super(xmlnode);
		this.backdrop = null;
		this.camera = null;
		this.extLst = null;
		this.lightRig = null;
	}

	@Override
	public final void releaseMembers() {
		if (null != this.backdrop) {
			this.backdrop.release();
			this.backdrop = null;
		}
		if (null != this.camera) {
			this.camera.release();
			this.camera = null;
		}
		if (null != this.extLst) {
			this.extLst.release();
			this.extLst = null;
		}
		if (null != this.lightRig) {
			this.lightRig.release();
			this.lightRig = null;
		}
	}

	public static Scene3D parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		Scene3D scene3d;
		(scene3d = new Scene3D(xmlnode)).readSeries(parsecontext);
		return scene3d;
	}

	@Override
	public final boolean readCategory(XmlNode xmlnode, ValueHolder2 parsecontext) {
		boolean flag = true;
		// Returns true for the four names checked here, and a repeated name keeps only the last
		// parsed object. For any other child, EffectNode.readCategory decides whether it counts as
		// handled.
		if (xmlnode.equalsString("a:backdrop"))
			this.backdrop = ScenePosition.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:camera"))
			this.camera = CameraPreset3D.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:extLst"))
			this.extLst = ExtensionList3.create(xmlnode, parsecontext);
		else if (xmlnode.equalsString("a:lightRig"))
			this.lightRig = LightRig.create(xmlnode, parsecontext);
		else
			flag = super.readCategory(xmlnode, parsecontext);
		return flag;
	}

}
