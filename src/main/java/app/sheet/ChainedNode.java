/*
 * A document node that can link to a following node through next and that carries a baseSize. It
 * reports its text start as baseSize plus the length of the root editor's selection, if there is
 * one. Its start position is fixed at 0. Copying carries next and baseSize across. Sizing, reading
 * and writing are left entirely to MultiChildNode.
 */
package app.sheet;

public final class ChainedNode extends MultiChildNode
{
   public ChainedNode next = null;
   public int baseSize = 0;

   

   public ChainedNode(Sheet parent)
   {
      setParent(parent);
      this.next = null;
      this.baseSize = 0;
   }


   public final @Override void dispose()
   {
   }


   // follows the chain to its last node
   public final ChainedNode findRoot2()
   {
      ChainedNode node;
      node = this;
      // A node whose next is null returns itself, and the recursion goes one call deeper for each
      // link after this node.
      if (this.next != null)
         node = this.next.findRoot2();
      return node;
   }


   public final @Override int computeStartPosition()
   {
      return 0;
   }


   public final @Override int textStart()
   {
      DocumentEditor sc;

      // The offset is computed once and cached, so later changes to baseSize or the selection are
      // not seen until textOffsetValid is reset to false; for example, baseSize 10 with a 3-long
      // selection gives 13.
      if (!this.textOffsetValid)
      {
         this.textOffsetValid = true;
         this.textOffset = this.baseSize;
         sc = findRoot();
         if (sc.selection != null)
            this.textOffset += sc.selection.getLength();
      }
      return this.textOffset;
   }

   
   
   public final @Override DocNode newInstance()
   {
      ChainedNode f;
      f = new ChainedNode((Sheet)this.parent);
      return f;
   }


   public final @Override void copyInto(DocNode docNode, ViewOptions viewOpts)
   {
      ChainedNode textBody4;
      super.copyInto(docNode, viewOpts);
      textBody4 = (ChainedNode)docNode;
      // The copy points at the same next node rather than a copy of it, so both nodes lead into
      // one chain.
      textBody4.next = this.next;
      textBody4.baseSize = this.baseSize;
   }


   public final @Override int getSize(LinkedSource ref_n)
   {
      int n = 0;
      n = super.getSize(ref_n);
      return n;
   }


   public final @Override void readFrom(byte[] array, IntHolder i, LinkedSource ref_n)
   {
      super.readFrom(array, i, ref_n);
   }


   public final @Override void writeTo(byte[] array, IntHolder i, LinkedSource ref_n)
   {
      super.writeTo(array, i, ref_n);
   }
}
