/*
 * Picks a typed child for this wrapper from the record type already held in props: slide and
 * main-master types each get a new container, and any other type returns false with no child set.
 */
package app.sheet;

final class ContainerFactory extends WrapperRecord
{
    public ContainerFactory()
    {
    }

    @Override
    public final boolean matches(ByteArrayStream stream, ShapeTable scope)
    {
        boolean result = true;

        switch (RecordType2.fromCode(this.props.recordType)) {
            case RT_Slide:
                this.child = new SlideRecord();
                break;
            case RT_MainMaster:
                this.child = new MainMasterContainer();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }
}
