package app.sheet;

class EscherRecordHolder extends RefCountedObject {

    public ObjectList list = null;

    public EscherRecordHolder(){
        super();
        list = ListUtil.newEmptyList();
    } 

    /**
     * Releases the nested items before the list that holds them; a second call skips the list.
     */
    @Override
    public void dispose() {
    	
    	 ListUtil.releaseNested(list);
 
        if (list != null) {
        	list.release();
            list = null;
        }
        
    }
}
