package app.sheet;

public class ContainerRecord extends WmfRecord {
	@Override
	public void onRelease() {
	}
}
