/*
 * Owns a list made empty at construction; dispose releases the list's nested items first, then the
 * list itself.
 */
package app.sheet;

class EscherRecordHolder extends RefCountedObject {

    public ObjectList list = null;

    public EscherRecordHolder(){
        super();
        list = CurrencySymbols.newEmptyList();
    } 

    @Override
    public void dispose() {
    	
    	 CurrencySymbols.releaseNested(list);
 
        if (list != null) {
        	list.release();
            list = null;
        }
        
    }
}
