/*
 * Chooses the concrete child node for one time behavior property by switching on the property id
 * in props.instance. The header must therefore be set before matches is called. Only the child is
 * chosen here; the stream and table arguments are not used.
 */
package app.sheet;

final class TimeBehaviorFactory extends WrapperRecord
{
    public TimeBehaviorFactory()
    {
    }

    @Override
    public final boolean matches( ByteArrayStream stream, ShapeTable table )
    {
        boolean status = true;
        // Three rotation and path ids share FloatValueNode. An id with no case leaves child
        // unchanged and makes matches return false.
        switch( BehaviorPropertyId.fromValue(props.instance) )
        {
        case TL_TBPID_UnknownPropertyList:
            this.child = new PassthroughNode2();
            break;
        case TL_TBPID_RuntimeContext:
            this.child = new TimeRuntimeContextVariant();
            break;
        case TL_TBPID_MotionPathEditRelative:
            this.child = new BoolValueNode();
            break;
        case TL_TBPID_ColorColorModel:
            this.child = new TimeIntVariant();
            break;
        case TL_TBPID_ColorDirection:
            this.child = new TimeIntBehavior();
            break;
        case TL_TBPID_Override:
            this.child = new TimeIntVariant2();
            break;
        case TL_TBPID_PathEditRotationAngle:
            this.child = new FloatValueNode();
            break;
        case TL_TBPID_PathEditRotationX:
            this.child = new FloatValueNode();
            break;
        case TL_TBPID_PathEditRotationY:
            this.child = new FloatValueNode();
            break;
        case TL_TBPID_PointsTypes:
            this.child = new TimePointsTypeVariant();
            break;
        default:
            status = false;
            break;
        }
        return( status );
    }
}
