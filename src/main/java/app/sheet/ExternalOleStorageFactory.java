/*
 * Chooses the child record for an OLE storage record from the header's instance value: 0 gives
 * OleObjectStorageAtom and 1 gives ExternalOleObjectStorage. Any other value makes matches return
 * false without assigning child.
 */
package app.sheet;

final class ExternalOleStorageFactory extends WrapperRecord {
    public ExternalOleStorageFactory() {
    }

    @Override
    public final boolean matches(ByteArrayStream data, ShapeTable base) {
        boolean result = true;
        switch (this.props.instance) {
            case 0:
                child = new OleObjectStorageAtom();
                break;

            case 1:
                child = new ExternalOleObjectStorage();
                break;

            default:
                result = false;
                break;
        }
        return result;
    }
}
