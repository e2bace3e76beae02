/*
 * Picks the node class for a property record from props.instance and stores a new instance in
 * child, without touching the stream or table passed in. Some ids share a class: five flag
 * properties get BoolValueNode, EffectDir and SlideCount both get IntValueNode2, and MediaVolume
 * gets FloatValueNode.
 */
package app.sheet;

final class NodeFactory extends WrapperRecord {
   public NodeFactory() {
   }

   @Override
   public final boolean matches(ByteArrayStream stream, ShapeTable table) {
      // Starts true and is cleared only in the default branch.
      boolean handled = true;
      switch(TextPropertyId.fromValue(this.props.instance)) {
         case TL_TPID_Display:
            this.child = new TimeIntVariantB();
            break;
         case TL_TPID_MasterPos:
            this.child = new TimeIntVariantL();
            break;
         case TL_TPID_SlaveType:
            this.child = new TimeIntegerVariant();
            break;
         case TL_TPID_EffectID:
            this.child = new TimeIntVariantE();
            break;
         case TL_TPID_EffectDir:
            this.child = new IntValueNode2();
            break;
         case TL_TPID_EffectType:
            this.child = new TimeIntVariantG();
            break;
         case TL_TPID_AfterEffect:
            this.child = new BoolValueNode();
            break;
         case TL_TPID_SlideCount:
            this.child = new IntValueNode2();
            break;
         case TL_TPID_TimeFilter:
            this.child = new TimeDelegateQ();
            break;
         case TL_TPID_EventFilter:
            this.child = new TimeDelegateH();
            break;
         case TL_TPID_HideWhenStopped:
            this.child = new BoolValueNode();
            break;
         case TL_TPID_GroupID:
            this.child = new TimeIntVariantJ();
            break;
         case TL_TPID_EffectNodeType:
            this.child = new TimeIntVariantF();
            break;
         case TL_TPID_PlaceholderNode:
            this.child = new BoolValueNode();
            break;
         case TL_TPID_MediaVolume:
            this.child = new FloatValueNode();
            break;
         case TL_TPID_MediaMute:
            this.child = new BoolValueNode();
            break;
         case TL_TPID_ZoomToFullScreen:
            this.child = new BoolValueNode();
            break;
         // For an id not listed here the method returns false and child keeps whatever it held
         // before.
         default:
            handled = false;
      }

      return handled;
   }
}
