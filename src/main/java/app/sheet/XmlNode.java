package app.sheet;

public final class XmlNode extends ShapeProps
{
  public ObjectList  attributes;
  public ObjectList  children;
  private char        text[];
  private int         textOffset;
  private int         textLength;
  private TextBuffer3 namespaceName;
  private boolean     lenient;
  private boolean     processingInstruction;

  public XmlNode(char nodeName[], int nodeNameOffset, boolean isLenient,          boolean isProcessingInstruction) { super(null,     0);
                                              text      = null;
                                              textOffset           = 0;
                                              textLength         = 0;
                                              namespaceName   = null;
                                              lenient         = isLenient;
                                              attributes   = null;
                                              children    = null;
                                              processingInstruction = isProcessingInstruction; }

  public XmlNode(char chars[], int offset, int length, boolean isLenient, boolean isProcessingInstruction) { super(chars, offset, length);
                                              text      = null;
                                              textOffset           = 0;
                                              textLength         = 0;
                                              namespaceName   = null;
                                              lenient         = isLenient;
                                              attributes   = null;
                                              children    = null;
                                              processingInstruction = isProcessingInstruction; }

  public XmlNode(TextBuffer3 ctext, boolean isLenient,            boolean isProcessingInstruction) { super(ctext);
                                              text      = null;
                                              textOffset           = 0;
                                              textLength         = 0;
                                              namespaceName   = null;
                                              lenient         = isLenient;
                                              attributes   = null;
                                              children    = null;
                                              processingInstruction = isProcessingInstruction; }

  @Override
  public final void dispose()
  {
    CurrencySymbols.releaseAll(attributes);

    if (attributes != null) {
        attributes.release();
        attributes = null;
    }

    CurrencySymbols.releaseAll(children);

    if (children != null) {
        children.release();
        children = null;
    }

    if (namespaceName != null) {
        namespaceName.release();
        namespaceName = null;
    }
  }

  public final boolean hasText()
  {
    if (this.textLength > 0)
         return true;
    else
         return false;
  }

  public final TextBuffer3 getText(boolean decodeMarkup)
  {
    TextBuffer3 result;

    // Text set through setNamespace stands in place of the text read.
    if (this.namespaceName != null) {
        result = CurrencySymbols.copyOrDefault(this.namespaceName, false, TriState._invalid_bool);
    } else if (this.textLength > 0) {
        result =
            CurrencySymbols.charsToString(
                text,
                textOffset,
                textLength
            );
        if (decodeMarkup)
          result = EscherUtil.unescape(result);
    } else {
        result =
            CurrencySymbols.getEmptyString();
    }

    return result;
  }

  // Prepends the whitespace that directly precedes the text offset in the buffer.
  public final TextBuffer3 getTrimmedText(boolean decodeMarkup)
  {
    TextBuffer3      resultText = getText(decodeMarkup);
    int              end        = this.textOffset;
    boolean          canTrim    = false;
    TextBuilder buffer;

    if (end > 0) {
      if (text[(end - 1)] >= '\u0009' && text[(end - 1)] <= '\r'   ||
          text[(end - 1)] == ' '                                   ||
          text[(end - 1)] == '\u2002'                              ||
          text[(end - 1)] == '\u2003') {
        canTrim = true;
      }
    }

    if (canTrim) {
      buffer =
      new TextBuilder(
        2 * CurrencySymbols.lengthOrZero(resultText)
      );

      buffer.appendText(
          resultText
      );

      while (end > 0) {
        if (text[(end - 1)] >= '\u0009' && text[(end - 1)] <= '\r'   ||
            text[(end - 1)] == ' '                                   ||
            text[(end - 1)] == '\u2002'                              ||
            text[(end - 1)] == '\u2003') {
          buffer.prependChar(text[--end]);
        } else {
          break;
        }
      }

      if (resultText != null)
        resultText.release();

      resultText = buffer.toText();

      buffer.release();
    }

    return resultText;
  }

  public final MutableText getRawText(boolean decodeMarkup)
  {
    MutableText result;

    if (this.textLength == 0)
    {
      result = CurrencySymbols.newEmptyBuilder();
    }
    else
    {
      TextBuffer3
          chars_text = CurrencySymbols.charsToString(text, textOffset, textLength);
      TextBuffer3
          raw_text = EscherUtil.unescapeRaw(chars_text);

      if (chars_text != null)
          chars_text.release();

      result = CurrencySymbols.newBuilder(raw_text, false);

      if (raw_text != null)
          raw_text.release();
    }

    return result;
  }

  public final void setText(char chars[], int offset, int length)
  {
    this.text     = chars;
    this.textOffset          = offset;
    this.textLength        = length;
  }

  public final void setNamespace(TextBuffer3 ns_name)
  {
    if (ns_name == this.namespaceName)
            return;

    text = null;
    textOffset           = 0;
    textLength         = 0;

    if (this.namespaceName != null) {
      this.namespaceName.release();
      this.namespaceName = null;
    }

    this.namespaceName
         = (TextBuffer3) ((ns_name == null) ? null : ns_name.retain());
  }

  @Override
  public final ShapeProps getParent()
  {
    XmlNode
              copy;
    TextBuffer3        attr_name;
    TextBuffer3       attr_value;

    if (this.handle != null)
        copy =
            new XmlNode(
                this.handle,
                this.lenient,
                this.processingInstruction
            );
    else
        copy =
            new XmlNode(
                this.chars,
                this.offset,
                this.length,
                this.lenient,
                this.processingInstruction
            );

    if (this.namespaceName != null)
        copy.setNamespace(this.namespaceName);
    else
        copy.setText(
              this.text,
              this.textOffset,
              this.textLength
        );

    int n = CurrencySymbols.sizeOrZero(this.attributes);

    for (int i = 0; i < n; ++i)
    {
      TextValue
          attr = (TextValue) CurrencySymbols.itemAtRaw(this.attributes, i);
      attr_name = attr.copyValue();
      attr_value = attr.getText(false);

      copy.addAttribute(
          attr_name,
          attr_value
      );

      if (attr_name != null)
          attr_name.release();

      if (attr_value != null)
          attr_value.release();
    }

    int n2 = CurrencySymbols.sizeOrZero(this.children);

    for (int i = 0; i < n2; ++i)
    {
      XmlNode
          child = (XmlNode) CurrencySymbols.itemAtRaw(this.children, i);
      copy.addChild(
          (XmlNode) child.getParent(),
          true
      );
    }

    return copy;
  }

  public final void addAttribute(TextValue attr)
  {
    this.attributes = (this.attributes == null) ? new ObjectList() : this.attributes;
    CurrencySymbols.addItem(
          this.attributes,
          attr,
          false
    );
  }

  public final TextValue addAttribute(
                      char chars[],
                      int  name_offset,
                      int  name_length,
                      int  value_offset,
                      int  value_length
                    )
  {
    TextValue attr =
      new TextValue(
        chars,
        name_offset,
        name_length,
        chars,
        value_offset,
        value_length
      );

    this.addAttribute(attr);

    return attr;
  }

  public final TextValue addAttribute(
                      String       name,
                      TextBuffer3 value,
                      boolean      escapeXML,
                      boolean      appendQuotes
                    )
  {
    return
      addAttribute(
        new TextBuffer3(name),
        value,
        escapeXML,
        appendQuotes
      );
  }

  private TextValue addAttribute(
                      TextBuffer3 prefix,
                      String       base_name,
                      TextBuffer3 value,
                      boolean      escapeXML,
                      boolean      appendQuotes
                    )
  {
    TextBuffer3 qname =
        qualifiedName(
          prefix,
          base_name
        );

    TextValue attr =
        addAttribute(
          qname,
          value,
          escapeXML,
          appendQuotes
        );

    if (qname != null)
      qname.release();

    return attr;
  }

  private TextValue addAttribute(
                      TextBuffer3 qName,
                      TextBuffer3 value,
                      boolean         escapeXML,
                      boolean         appendQuotes
                    )
  {
    boolean            tmp_value = false;
    TextBuffer3 tmp_value_str = value;

    if (escapeXML || appendQuotes)
    {
      tmp_value_str = CurrencySymbols.newBuilder(value, appendQuotes);

      if (escapeXML)
          tmp_value_str = CurrencySymbols.escapeHtmlIfNeeded(tmp_value_str, true);

      if (appendQuotes)
      {
        CurrencySymbols.appendCharNonNull((MutableText) tmp_value_str, '"');
        CurrencySymbols.appendChar((MutableText) tmp_value_str, '"');
      }

      tmp_value = true;
    }

    TextValue attr =
        new TextValue(qName, tmp_value_str);

    this.addAttribute(attr);

    if (tmp_value && tmp_value_str != null)
        tmp_value_str.release();

    return attr;
  }

  public final void setAttribute(String       name,
                      TextBuffer3 value)
  {
    setAttribute(
      name,
      value,
      false,
      true
     );
  }

  public final void setAttribute(TextBuffer3 prefix,
                      String       base_name,
                      TextBuffer3 value)
  {
    setAttribute(
     prefix,
     base_name,
     value,
     false,
     true
    );
  }

  public final void setAttribute(String       name,
                      TextBuffer3 value,
                      boolean      escapeXML,
                      boolean      appendQuotes)
  {
    TextValue attribute =
       this.findAttribute(name);

    if (attribute == null)
      if (value != null)
          this.addAttribute(
            name,
            value,
            escapeXML,
            appendQuotes
          );
      else
          ;
    else
      if (value != null)
          attribute.setValue(
                value,
                escapeXML,
                appendQuotes
          );
      else
      {
        this.removeAttribute(attribute);
      }
  }

  private void setAttribute(TextBuffer3 prefix,
                  String       base_name,
                  TextBuffer3 value,
                  boolean      escapeXML,
                  boolean      appendQuotes)
  {
    TextValue attribute =
        this.findAttribute(
            prefix,
            base_name
        );

    if (attribute == null)
      if (value != null)
          this.addAttribute(
              prefix,
              base_name,
              value,
              false,
              true
          );
      else
          ;
    else
      if (value != null)
          attribute.setValue(
                value,
                false,
                true
          );
      else
      {
        this.removeAttribute(attribute);
      }
  }

  public final TextValue addAttribute(String       name,
                        TextBuffer3 value)
  {
    return
      addAttribute(
        new TextBuffer3(name),
        value,
        false,
        true
      );
  }

  public final TextValue addAttribute(TextBuffer3 prefix,
                        String       base_name,
                        TextBuffer3 value)
  {
    TextBuffer3 qname =
        qualifiedName(
          prefix,
          base_name
        );

    TextValue attr =
        this.addAttribute(
           qname,
           value,
           false,
           true
        );

    if (qname != null)
        qname.release();

    return attr;
  }

  private TextValue addAttribute(TextBuffer3 name,
                       TextBuffer3 value)
  {
    return addAttribute(name, value, false, true);
  }

  public final void addChild(XmlNode node,
                      boolean      is_real_parent)
  {
    if (is_real_parent)
    {
          this.children = (this.children == null)
                          ? new ObjectList()
                          : this.children;

          CurrencySymbols.addItem(
                this.children,
                node,
                false
          );
    }
    else
    {
          this.children = (this.children == null)
                          ? new ObjectList()
                          : this.children;

          XmlNode
              parent = (XmlNode) node.getParent();

          CurrencySymbols.addItem(
                this.children,
                parent,
                false
          );
    }
  }

  public final void insertChild(XmlNode node,
                      int          index,
                      boolean      clone)
  {
    this.children =
      (this.children == null) ? new ObjectList() : this.children;

    CurrencySymbols.insertItemAt(
      this.children,
      node,
      index,
      false
     );
  }

  public final void insertChild(XmlNode node,
                      int          index)
  {
    this.children =
      (this.children == null) ? new ObjectList() : this.children;

    CurrencySymbols.insertItemAt(
        this.children,
        node,
        index,
        false
    );
  }

  public final boolean removeChild(XmlNode node)
  {
    int i = this.indexOfChild(node);
    boolean status = false;

    if (i != -1)
    {
      CurrencySymbols.takeItem(
        this.children,
        i,
        true
      );

      status = true;
    }

    return status;
  }

  public final void removeChildAt(int index)
  {
    CurrencySymbols.takeItem(
            this.children,
            index,
            true
    );
  }

  public final  XmlNode detachChild(XmlNode node)
  {
    XmlNode result = null;
    int              i = this.indexOfChild(node);

    if (i != -1)
      result =
        (XmlNode)
        CurrencySymbols.takeItem(
          this.children,
          i,
          false
        );

    return result;
  }

  public final int removeChild(String name)
  {
    int
        result = -1;
    XmlNode
        child  = this.findChild(name, 0);

    if (child != null)
    {
      result = this.indexOfChild(child);
      this.removeChild(child);
    }

    return result;
  }

  public final int removeChild(TextBuffer3 prefix,
                       String       base_name)
  {
    int
        result = -1;
    XmlNode
        child  = this.findChild(prefix, base_name, 0);

    if (child != null)
    {
      result = this.indexOfChild(child);
      this.removeChild(child);
    }

    return result;
  }

  public final void removeAttribute(TextValue attr)
  {
    int i = CurrencySymbols.indexOfItem(this.attributes, attr);

    if (i != -1)
      CurrencySymbols.takeItem(
        this.attributes,
        i,
        true
      );
  }

  public final void removeAttribute(String name)
  {
    IntHolder   idx_holder = new IntHolder(0);
    TextValue tmp        =
      this.findAttribute(
        name,
        idx_holder
      );

    if (tmp != null)
    {
        CurrencySymbols.takeItem(
                  this.attributes,
                  idx_holder.value,
                  true
        );
    }
  }

  public final void removeAttribute(TextBuffer3 prefix,
                       String base_name)
  {
    IntHolder idx_holder =
        new IntHolder(0);

    TextValue attr =
        findAttribute(
          prefix,
          base_name,
          idx_holder
        );

    if (attr != null)
    {
        CurrencySymbols.takeItem(
              this.attributes,
              idx_holder.value,
              true
        );
    }
  }

  public final XmlNode createChild(char[] name,
                         int    offset,
                         int    length,
                         boolean is_processing_instruction)
  {
    XmlNode
        node =
                     new XmlNode(
                               name,
                               offset,
                               length,
                               false,
                               is_processing_instruction
                          );

    this.children =
          (this.children == null)
          ? new ObjectList()
          : this.children;

    CurrencySymbols.addItem(
          this.children,
          node,
          false
    );

    return node;
  }

  public final XmlNode createChild(TextBuffer3  name,
                         boolean lenient)
  {
    XmlNode node =
                     new XmlNode(
                               name,
                               lenient,
                               false
                          );

    this.children =
          (this.children == null)
          ? new ObjectList()
          : this.children;

    CurrencySymbols.addItem(
          this.children,
          node,
          false
    );

    return node;
  }

  public final XmlNode createChild(TextBuffer3  name,
                         boolean lenient,
                         int          position)
  {
    XmlNode node =
                     new XmlNode(
                               name,
                               lenient,
                               false
                          );

    this.children =
          (this.children == null)
          ? new ObjectList()
          : this.children;

    CurrencySymbols.insertItemAt(
          this.children,
          node,
          position,
          false
    );

    return node;
  }

  public final XmlNode createChild(String  name,
                         boolean lenient)
  {
    return
            createChild(
                 new TextBuffer3(name),
                 lenient
            );
  }

  public final XmlNode createChild(TextBuffer3 prefix,
                         String       base_name,
                         boolean      lenient)
  {
    TextBuffer3 qname =
        qualifiedName(
            prefix,
            base_name
        );

    XmlNode node =
        this.createChild(
            qname,
            lenient
        );

    if (qname != null)
        qname.release();

    return node;
  }

  public final XmlNode createChild(String name,
                         boolean lenient,
                         int     index)
  {
    return
        createChild(
                 new TextBuffer3(name),
                 lenient,
                 index
        );
  }

  public final XmlNode createChild(TextBuffer3 prefix,
                         String       base_name,
                         boolean      lenient,
                         int          index)
  {
    TextBuffer3 qname =
        qualifiedName(
            prefix,
            base_name
        );

    XmlNode
        node =
            this.createChild(
                     qname,
                     lenient,
                     index
        );

    if (qname != null)
        qname.release();

    return node;
  }

  /**
   * Creates the child base_name in its place in order, the schema's order of this element's
   * children: before the first child that order puts after it, else at the end.
   */
  public final XmlNode createChildInOrder(TextBuffer3 prefix, String base_name, String[] order)
  {
    int
      rank = java.util.Arrays.asList(order).indexOf(base_name);

    int n = CurrencySymbols.sizeOrZero(this.children);

    for (int i = 0; i < n; ++i)
    {
      XmlNode
          child = (XmlNode) CurrencySymbols.itemAtRaw(this.children, i);

      for (int later = rank + 1; later < order.length; ++later)
      {
        if (child.matchesQualified(prefix, order[later]))
          return
              this.createChild(
                       prefix,
                       base_name,
                       false,
                       i
              );
      }
    }

    return
        this.createChild(
                 prefix,
                 base_name,
                 false
        );
  }

  public final XmlNode createChildAt(String name,
                         int     index,
                         int     xml_node_pos)
  {
    int
      idx = 0x7fffffff;
    XmlNode
        tmp_node;
    XmlNode
        result_node;
    int             tmp_idx;
    int             idx_counter = 0;
    int             n           =
                                       CurrencySymbols.sizeOrZero(
                                                        this.children
                                       );

    for (tmp_idx = 0; tmp_idx < n; ++tmp_idx)
    {
        tmp_node =
            (XmlNode)
                CurrencySymbols.itemAtRaw(
                    this.children,
                    tmp_idx
                );

        if (tmp_node.equalsString(name))
        {
            idx = tmp_idx;

            if (idx_counter == index)
                break;

            ++idx_counter;
        }
    }

    if (tmp_idx >= n)
      idx = (idx != 0x7fffffff) ? idx + 1
        : (xml_node_pos == InsertPosition.START) ? 0
          : n;

    result_node =
        createChild(
            name,
            false,
            idx
        );

    return result_node;
  }

  public final XmlNode addChildWithAttr(TextBuffer3 prefix,
                         TextBuffer3 key,
                         TextBuffer3 value)
  {
    XmlNode
        node =
        this.createChild(
            prefix,
            false
        );

    node.addAttribute(key, value);

    return node;
  }

  public final XmlNode addChildWithAttr(String name,
                         String       base_name,
                         TextBuffer3 value)
  {
    XmlNode
        node =
            this.createChild(
                  name,
                  false
            );

    node.addAttribute(
               base_name,
               value
            );

    return node;
  }

  public final XmlNode addChildWithAttr(TextBuffer3 prefix,
                         String       base_name,
                         String       attr_name,
                         TextBuffer3 value)
  {
    XmlNode
        node =
            createChild(
               prefix,
               base_name,
               false
            );

    node.addAttribute(
               prefix,
               attr_name,
               value
            );

    return node;
  }

  public final XmlNode getOrAddChild(TextBuffer3 prefix,
                         boolean lenient)
  {
    XmlNode
        node =
            this.findChild(
                prefix,
                0
            );

    if (node == null)
        node =
            this.createChild(
                   prefix,
                   false
            );

    return node;
  }

  public final XmlNode getOrAddChild(TextBuffer3 prefix,
                         boolean      lenient,
                         int          index)
  {
    XmlNode
      node =
            this.findChild(
                prefix,
                0
            );

    if (node == null)
        node =
            this.createChild(
                prefix,
                false,
                index
            );

    return node;
  }

  public final XmlNode getOrAddChild(String  name,
                               boolean lenient)
  {
    XmlNode
        node =
            this.findChild(name, 0);

    if (node == null)
        node =
            this.createChild(
                name,
                lenient
            );

    return node;
  }

  public final XmlNode getOrAddChild(TextBuffer3 prefix,
                         String       base_name,
                         boolean      lenient)
  {
    XmlNode
        node =
            findChild(
                     prefix,
                     base_name,
                     0
            );

    if (node == null)
        node =
            this.createChild(
                   prefix,
                   base_name,
                   false
            );

    return node;
  }

  public final XmlNode getOrAddChild(String  name,
                         boolean lenient,
                         int     index)
  {
    XmlNode
        node =
            this.findChild(name, 0);

    if (node == null)
        node =
            this.createChild(
                  name,
                  false,
                  index
            );

    return node;
  }

  public final XmlNode getOrAddChild(TextBuffer3 prefix,
                         String       base_name,
                         boolean      lenient,
                         int          index)
  {
    XmlNode
        node =
            findChild(
                     prefix,
                     base_name,
                     0
            );

    if (node == null)
        node =
            this.createChild(
                   prefix,
                   base_name,
                   false,
                   index
            );

    return node;
  }

  public final boolean readAttribute(String     name,
                  ObjectHolder4 out_value)
  {
    TextValue attribute =
                      this.findAttribute(name);
    if (attribute != null)
    {
        out_value.value =
                      attribute.getText(true);
        return true;
    }

    return false;
  }

  public final boolean readAttribute(TextBuffer3  prefix,
                         String        base_name,
                         ObjectHolder4  out_value)
  {
    TextValue attribute =
        this.findAttribute(
            prefix,
            base_name
        );

    if (attribute != null)
    {
        out_value.value =
                      attribute.getText(true);
        return true;
    }

    return false;
  }

  public final TextBuffer3 getAttribute(String name)
  {
    TextBuffer3
                tmp_s = null;
    ObjectHolder4 attr = new ObjectHolder4();

    if (this.readAttribute(name, attr))
        tmp_s = attr.takeText();

    attr.release();

    return tmp_s;
  }

  public final TextBuffer3 getAttribute(TextBuffer3 prefix,
                                String        base_name)
  {
    TextBuffer3
                tmp_s = null;
    ObjectHolder4 attr = new ObjectHolder4();

    if (readAttribute(prefix, base_name, attr))
        tmp_s = attr.takeText();

    attr.release();

    return tmp_s;
  }

  public final int getIntAttribute(String name)
  {
    int result = -1;
    TextValue tmp_s = this.findAttribute(name);
    if (tmp_s != null)
        result = tmp_s.toInt();
    return result;
  }

  public final int getIntAttribute(TextBuffer3  prefix,
                         String        base_name)
  {
    int result = -1;
    TextValue tmp_s = this.findAttribute(prefix, base_name);
    if (tmp_s != null)
        result = tmp_s.toInt();
    return result;
  }

  public final void setIntAttribute(String name,
                      int          value)
  {
    TextBuffer3 tmp =
                    CurrencySymbols.formatIntPair(value, 0);
    this.setAttribute(name, tmp);
    if (tmp != null)
        tmp.release();
  }

  public final int incrementIntAttribute(String name,
                      int          value)
  {
    int tmp = getIntAttribute(name);

    if (tmp == -1)
        tmp = 0;

    tmp += value;
    this.setIntAttribute(name, tmp);
    return tmp;
  }

  public final boolean getFlag(String  name,
                                 boolean default_val)
  {
    int
        tmp =
            this.getIntAttribute(name);
    boolean
        result = default_val;

    if (tmp != -1)
      if (tmp == 0 || tmp == 1)
          result = (tmp != 0);

    return result;
  }

  public final TextValue findAttribute(String name)
  {
    int            n      =
                                 CurrencySymbols.sizeOrZero(
                                                this.attributes
                                 );
    TextValue result = null;

    for (int i = 0; i < n; ++i)
      if (((TextValue)
          CurrencySymbols.itemAtRaw(
                    this.attributes,
                    i
          ))
                    .equalsString(name))
      {
          result =
        (TextValue)
            CurrencySymbols.itemAtRaw(
                        this.attributes,
                        i
            );

        break;
      }

    return result;
  }

  private TextValue findAttribute(String name, IntHolder out_idx)
  {
    int            n      =
                                CurrencySymbols.sizeOrZero(
                                               this.attributes
                                );
    TextValue result = null;

    for (int i = 0; i < n; i++)
    {
      TextValue attr  =
            (TextValue) CurrencySymbols.itemAtRaw(this.attributes, i);

      out_idx.value = i;

      if (attr.equalsString(name))
      {
          result = attr;
          break;
      }
    }

    return result;
  }

  private TextValue findAttribute(TextBuffer3 prefix,
                                  String        base_name)
  {
    int n = CurrencySymbols.sizeOrZero(
                              this.attributes
    );

    TextValue
        result = null;

    for (int i = 0; i < n; ++i)
    {
      TextValue
          attr =
          (TextValue)
            CurrencySymbols.itemAtRaw(
                this.attributes,
                i
            );

      if (attr.matchesQualified(prefix, base_name))
      {
        result = attr;
        break;
      }
    }

    return result;
  }

  private TextValue findAttribute(TextBuffer3  prefix,
                                  String        base_name,
                                  IntHolder out_idx)
  {
    int n = CurrencySymbols.sizeOrZero(
                                                  this.attributes
    );

    TextValue
        result = null;

    for (int i = 0; i < n; ++i)
    {
      TextValue
          attr =
          (TextValue)
            CurrencySymbols.itemAtRaw(
                  this.attributes,
                  i
            );

      out_idx.value = i;

      if (attr.matchesQualified(prefix, base_name))
      {
        result = attr;
        break;
      }
    }

    return result;
  }

  public final boolean hasAttribute(String name)
  {
    TextValue attr =
        this.findAttribute(name);

    if (attr != null)
          return true;
    else
          return false;
  }

  public final int indexOfAttr(String name)
  {
    IntHolder idx_holder = new IntHolder(0);
    TextValue attr =
        this.findAttribute(
          name,
          idx_holder
        );

    if (attr != null)
          return idx_holder.value;
    else
          return -1;
  }

  public final XmlNode getChild(int index)
  {
    return
        (XmlNode)
            CurrencySymbols.itemAt(
                this.children,
                index
            );
  }

  public final XmlNode findChild(TextBuffer3 prefix,
                          int          index)
  {
    XmlNode
          result = null;
    XmlNode
          node;

    for (int i = 0,
         n  = CurrencySymbols.sizeOrZero(this.children);
         i < n;  ++i)
    {
      node =
        (XmlNode)
          CurrencySymbols.itemAtRaw(this.children, i);

      String name = prefix == null ? null :
        prefix.toString();

      if (node != null)
        if (node.equalsString(name) && index-- == 0)
        {
          result = node;
          break;
        }
    }

    return result;
  }

  public final XmlNode findChild(String name, int index)
  {
    XmlNode
          result = null;
    XmlNode
          node;

    for (int i  = 0,
                  n  = CurrencySymbols.sizeOrZero(this.children);
                  i  < n;
                ++i)
    {
      node =
        (XmlNode)
          CurrencySymbols.itemAtRaw(this.children, i);
      if (node != null)
          if (node.equalsString(name))
            if (index-- == 0)
            {
              result = node;
              break;
            }
    }

    return result;
  }

  public final XmlNode findChild(TextBuffer3 prefix,
                          String        base_name,
                          int           index)
  {
    XmlNode
          result = null;
    XmlNode
          node;

    for (int i = 0,
              n = CurrencySymbols.sizeOrZero(this.children);

           i  < n;
           i++)
    {
      node = (XmlNode)
        CurrencySymbols.itemAtRaw(
          this.children,
          i);

      if (node.matchesQualified(prefix, base_name))
        if (index-- == 0)
        {
          result = node;
          break;
        }
    }

    return result;
  }

  public final int indexOfChild(XmlNode node)
  {
    int result = -1;

    if (this.children != null)
      result =
          CurrencySymbols.indexOfItem(
                this.children,
                node
          );

    return result;
  }

  public final int findParentIndex(XmlNode node,
                        ObjectHolder4     result_parent)
  {
    int
        result = -1;
    XmlNode
        child;

    for (int i = 0,
              n = CurrencySymbols.sizeOrZero(this.children);
              i < n; ++i)
    {
      child =
          (XmlNode)
            CurrencySymbols.itemAtRaw(
                this.children,
                i
            );

      if (child == node) {
        result = i;
        result_parent.value = this;
        break;
      }

      result =
        child.findParentIndex(node, result_parent);

      if (result != -1)
        break;
    }

    return result;
  }

  public final TextBuffer3 findNamespacePrefix(TextBuffer3 prefix)
  {
    TextValue
        attr;

    int n = CurrencySymbols.sizeOrZero(this.attributes);

    for (int i = 0; i < n; ++i)
    {
      attr =
        (TextValue)
          CurrencySymbols.itemAtRaw(
              this.attributes,
              i
          );

      TextBuffer3 ns = attr.copyValue();

      ObjectHolder4 h1 =
          new ObjectHolder4();

      ObjectHolder4 h2 =
          new ObjectHolder4();

      boolean splitted =
                  CurrencySymbols.splitAtChar(
                                 ns,
                                 ':',
                                 h1,
                                 h2
                  )
                  ;

      if (ns != null)
        ns.release();

      MutableText
                name  = (MutableText) h1.detach();
      MutableText
                value = (MutableText) h2.detach();

      if (splitted)
        if (CurrencySymbols.isSameTextAsString(name, "xmlns"))
        {
          TextBuffer3 attr_text =
                  attr.getText(true);

          boolean status =
                  CurrencySymbols.isEqualTo(attr_text, prefix);

          if (attr_text != null)
                    attr_text.release();

          if (status)
          {
              if (name != null)
                        name.release();
              return value;
          }
        }

      if (name != null)
          name.release();

      if (value != null)
          value.release();
    }

    return null;
  }

  public final void collectChildren(String    name,
                                ObjectList result_nodes)
  {
    XmlNode
          node;

    for (int i = 0,
         n = CurrencySymbols.sizeOrZero(this.children);
         i < n;
         ++i)
    {
      node =
        (XmlNode)
          CurrencySymbols.itemAtRaw(this.children, i);

      if (node.equalsString(name))
        CurrencySymbols.addItem(
          result_nodes,
          node,
          true
        );
    }
  }

  private static TextBuffer3 qualifiedName(TextBuffer3 prefix,
                                   String        base_name)
  {
    MutableText
                 result = CurrencySymbols.newBuilderFromString(base_name, false);

    if (!CurrencySymbols.isLengthZero(prefix))
    {
      result = (result == null) ? new MutableText() :
                        result;

      CurrencySymbols.appendCharNonNull(result, ':');
      CurrencySymbols.appendAtZero(result, prefix);
    }

    return result;
  }

  @Override
  public final boolean accepts(AlignedReader writer,
                                   TriState null_tri)
  {
    boolean b =      true;
    int             i = 0;
    TextValue   attr;

    if (this.processingInstruction &&
          this.chars == null      &&
          this.handle == null)
      return true;

    b =
      CurrencySymbols.writeByte(writer, (byte) '<');

    if (this.processingInstruction)
      b = b && CurrencySymbols.writeByte(writer, (byte) '?');

    if (b)
      b = super.allMatch(writer);

    int n = CurrencySymbols.sizeOrZero(this.attributes);

    for (i = 0; i < n; ++i)
    {
      attr =
          (TextValue)
            CurrencySymbols.itemAtRaw(this.attributes, i);

      b = b &&  CurrencySymbols.writeByte(writer, (byte) ' ');
      b = b && attr.accepts(writer, null_tri);
    }

    boolean breakNodeWithText =
           null_tri == TriState._true
           ? true
             : null_tri == TriState._false
               ? false
               : this.lenient
               ;

    boolean shouldBreakNodeWithChildren =
                 (!this.processingInstruction
                    && (!CurrencySymbols.isNullOrEmpty(this.children)
                       || this.textLength > 0
                       || !CurrencySymbols.isLengthZero(this.namespaceName)
                       || breakNodeWithText
                        && CurrencySymbols.isNullOrEmpty(this.attributes)
                       )
                 );

    if (this.processingInstruction)
      b = b && CurrencySymbols.writeByte(writer, (byte) '?');
    else
    if (!shouldBreakNodeWithChildren)
      b = b && CurrencySymbols.writeByte(writer, (byte) '/');

    b = b && CurrencySymbols.writeByte(writer, (byte) '>');

    if (shouldBreakNodeWithChildren)
    {
      if (!CurrencySymbols.isNullOrEmpty(this.children))
      {
        XmlNode
            node;
        n = CurrencySymbols.sizeOrZero(this.children);

        for (i = 0; i < n; ++i)
        {
          node =
            (XmlNode)
              CurrencySymbols.itemAtRaw(this.children, i);
          b = b && node.accepts(writer, null_tri);
        }
      }
      else
      if (this.namespaceName != null)
      {
        if (CurrencySymbols.needsHtmlEscape(this.namespaceName,
                  true))
        {
          TextBuffer3
              s =
                    CurrencySymbols.escapeHtml(
                                   this.namespaceName,
                                   true
                    );

          b =
              b && CurrencySymbols.writeUtf8(writer, s);

          if (s != null)
              s.release();
        }
        else
        {      b =
                    b && CurrencySymbols.writeUtf8(
                                        writer,
                                        this.namespaceName
                     );
        }
      }
      else
      if (this.textLength > 0)
      {
        if (CurrencySymbols.containsNonAscii(
              this.text,
              this.textOffset,
              this.textLength))
        {
          TextBuffer3
              s =
                    CurrencySymbols.charsToString(
                                   this.text,
                                   this.textOffset,
                                   this.textLength
                    );

          b =
              b && CurrencySymbols.writeUtf8(writer, s);

          if (s != null)
              s.release();
        }
        else
        {
          for (i = 0; i < this.textLength; i++)
          {
            char c = this.text[this.textOffset + i];
            b =
                b && CurrencySymbols.writeByte(writer, (byte) c);
          }
        }
      }

      b = b && CurrencySymbols.writeByte(writer, (byte) '<');
      b = b && CurrencySymbols.writeByte(writer, (byte) '/');

      if (b)
          b = super.allMatch(writer);

      b = b && CurrencySymbols.writeByte(writer, (byte) '>');
    }

    return b;
  }
}
