/*
 * Keeps an id counter, a saved flag starting true and a retained text buffer; setPassword releases
 * the old buffer before taking the new one.
 */
package app.sheet;

public class IdCounterHolder extends RefCountedObject {
	public boolean markSaved = false;
	
	private int id = 0;
	private TextBuffer3 owner = null;
	
	public IdCounterHolder(){
		this.markSaved = true;
		this.id = 0;
		this.owner = null;
	}
	
	@Override
	public void dispose() {
		if (this.owner!=null){
			this.owner.release();
			this.owner = null;
		}
	}
	
	public TextBuffer3 getPassword(){
		return this.owner;
	}
	
	public void setPassword(TextBuffer3 owner){
		if (this.owner!=owner){
			if (this.owner!=null){
				this.owner.release();
				this.owner = null;
			}
			this.owner = (owner == null) ? null : (TextBuffer3) owner.retain();
		}
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	/**
	 * Pre-increments and then sets, so from 0 the first call leaves id at 1.
	 */
	public void nextId(){
		this.setId(++id);
	}
	
}
