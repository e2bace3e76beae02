/*
 * Holds the XML encryption descriptor of an encrypted file. read takes the base header and one
 * discarded integer, then treats the whole remaining stream as ASCII XML and parses it into
 * encryptionData. Each getter walks that parsed tree when called: keyData for salt and integer
 * parameters, and keyEncryptors/keyEncryptor/p:encryptedKey for the password-verifier values.
 * Base64 attributes are decoded into fresh byte arrays, and defaults are used when an attribute is
 * empty. writeDataIntegrity edits the tree in place and write serialises it back, so read must run
 * before any getter, edit or write, and none of them may be used after dispose drops the tree.
 */
package app.sheet;

public final class AgileEncryptionInfo extends EncryptionInfo {
    /**
     * Byte count of the XML payload, which read sets to whatever was left in the stream.
     */
    private int dataLength;
    private byte[] payload;
    private XmlDeclaration encryptionData;

    public AgileEncryptionInfo() {
        this.dataLength = 0;
        this.payload = null;
        this.encryptionData = null;
    }

    @Override
    public final void dispose() {
        this.payload = null;
        if (this.encryptionData != null) {
            this.encryptionData.release();
            this.encryptionData = null;
        }
    }

    @Override
    public final boolean read(final ByteArrayStream stream) {
        boolean ok = super.read(stream);
        // Reads one integer field and drops its value; write puts the constant 64 in the same
        // place.
        CurrencySymbols.readIntSimple(stream);
        // The rest of the stream is the XML encryption descriptor
        this.dataLength = stream.limit - stream.position;
        this.payload = new byte[this.dataLength];
        // A short read turns ok false, but decoding and parsing still run on the buffer as it was
        // filled.
        ok = (ok && CurrencySymbols.readBytesStrict(stream, this.payload, 0, this.dataLength, true));
        final TextBuffer3 payloadStr = CurrencySymbols.decodeBytes(this.payload, 0, this.dataLength, StringEncoding.NSASCIIStringEncoding);
        // The parse result is not checked, so ok reflects only the base header and the byte read;
        // the decoded text is not kept once the tree exists.
        this.encryptionData = Bits.parseDocument(payloadStr, false);
        if (payloadStr != null) {
            payloadStr.release();
        }
        return ok;
    }

    @Override
    public final boolean write(final BufferStream stream) {
        boolean ok = super.write(stream);
        ok = (ok && CurrencySymbols.writeFlagsValue(stream, 64));
        // The tree is serialised as it stands, including any changes made by writeDataIntegrity.
        this.encryptionData.writeTo(stream, TriState._false);
        return ok;
    }

    /**
     * Returns the named attribute of the first keyData element as an integer, or 0 when keyData is
     * missing or the attribute yields no text.
     */
    public final int getIntParam(final String key) {
        int value = 0;
        final XmlNode keyData = this.encryptionData.standaloneAttr.findChild("keyData", 0);
        if (keyData != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyData.readAttribute(key, holder);
            final TextBuffer3 valueStr = holder.takeText();
            if (valueStr != null) {
                value = valueStr.toInt();
                valueStr.release();
            }
            holder.release();
        }
        return value;
    }

    /**
     * Base64-decodes the saltValue attribute of the first keyData element; returns null when
     * keyData is missing or saltValue is empty.
     */
    public final byte[] getKeyDataSalt() {
        byte[] data = null;
        final XmlNode keyData = this.encryptionData.standaloneAttr.findChild("keyData", 0);
        if (keyData != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyData.readAttribute("saltSize", holder);
            final TextBuffer3 saltSizeStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(saltSizeStr)) {
                saltSizeStr.toInt();
            }
            if (saltSizeStr != null) {
                saltSizeStr.release();
            }
            keyData.readAttribute("saltValue", holder);
            final TextBuffer3 saltValueStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(saltValueStr)) {
                data = Bits.decodeBase64(saltValueStr, new IntHolder(0));
            }
            if (saltValueStr != null) {
                saltValueStr.release();
            }
            holder.release();
        }
        return data;
    }

    /**
     * Follows the first keyEncryptors, then its first keyEncryptor, then its first p:encryptedKey
     * child, and returns null if any step is missing; every verifier getter below starts from this
     * node.
     */
    private XmlNode getKeyEncryptorNode() {
        XmlNode keyEncryptor = null;
        final XmlNode keyEncryptors;
        if ((keyEncryptors = this.encryptionData.standaloneAttr.findChild("keyEncryptors", 0)) != null) {
            final XmlNode keyEncryptor2;
            if ((keyEncryptor2 = keyEncryptors.findChild("keyEncryptor", 0)) != null) {
                keyEncryptor = keyEncryptor2.findChild("p:encryptedKey", 0);
            }
        }
        return keyEncryptor;
    }

    @Override
    public final byte[] getSalt(final IntHolder saltSize) {
        byte[] data = null;
        final XmlNode keyEncryptor = this.getKeyEncryptorNode();
        if (keyEncryptor != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyEncryptor.readAttribute("saltSize", holder);
            final TextBuffer3 saltSizeStr = holder.takeText();
            int saltSize2 = 16;
            if (!CurrencySymbols.isLengthZero(saltSizeStr)) {
                saltSize2 = saltSizeStr.toInt();
            }
            if (saltSizeStr != null) {
                saltSizeStr.release();
            }
            keyEncryptor.readAttribute("saltValue", holder);
            final TextBuffer3 saltValueStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(saltValueStr)) {
                data = Bits.decodeBase64(saltValueStr, new IntHolder(0));
                saltSize.value = saltSize2;
            }
            if (saltValueStr != null) {
                saltValueStr.release();
            }
            holder.release();
        }
        return data;
    }

    @Override
    public final byte[] getEncryptedVerifierHashInput() {
        byte[] data = null;
        final XmlNode keyEncryptor = this.getKeyEncryptorNode();
        if (keyEncryptor != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyEncryptor.readAttribute("encryptedVerifierHashInput", holder);
            final TextBuffer3 hashInputStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(hashInputStr)) {
                data = Bits.decodeBase64(hashInputStr, new IntHolder(0));
            }
            if (hashInputStr != null) {
                hashInputStr.release();
            }
            holder.release();
        }
        return data;
    }

    @Override
    public final byte[] getEncryptedVerifierHashValue() {
        byte[] data = null;
        final XmlNode keyEncryptor = this.getKeyEncryptorNode();
        if (keyEncryptor != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyEncryptor.readAttribute("encryptedVerifierHashValue", holder);
            final TextBuffer3 hashValueStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(hashValueStr)) {
                data = Bits.decodeBase64(hashValueStr, new IntHolder(0));
            }
            if (hashValueStr != null) {
                hashValueStr.release();
            }
            holder.release();
        }
        return data;
    }

    @Override
    public final int getSpinCount() {
        // Used when the attribute is empty or no p:encryptedKey node exists; for example, a node
        // with no spinCount yields 100000.
        int spinCount = 100000;
        final XmlNode keyEncryptor = this.getKeyEncryptorNode();
        if (keyEncryptor != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyEncryptor.readAttribute("spinCount", holder);
            final TextBuffer3 spinCountStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(spinCountStr)) {
                spinCount = spinCountStr.toInt();
            }
            if (spinCountStr != null) {
                spinCountStr.release();
            }
            holder.release();
        }
        return spinCount;
    }

    @Override
    public final TextBuffer3 getHashAlgorithm() {
        // Returns null when there is no p:encryptedKey node, but a new SHA1 text when the node
        // exists without a hashAlgorithm value; the caller owns the returned text and releases it.
        TextBuffer3 algorithm = null;
        final XmlNode keyEncryptor = this.getKeyEncryptorNode();
        if (keyEncryptor != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyEncryptor.readAttribute("hashAlgorithm", holder);
            algorithm = holder.takeText();
            if (CurrencySymbols.isLengthZero(algorithm)) {
                final TriState invalid_bool = TriState._invalid_bool;
                algorithm = CurrencySymbols.stringOrEmpty("SHA1", false);
            }
            holder.release();
        }
        return algorithm;
    }

    /**
     * Decodes the encryptedKeyValue attribute of p:encryptedKey into a fresh array on each call,
     * or returns null when the value is absent.
     */
    public final byte[] getEncryptedKeyValue() {
        byte[] data = null;
        final XmlNode keyEncryptor = this.getKeyEncryptorNode();
        if (keyEncryptor != null) {
            final ObjectHolder4 holder = new ObjectHolder4();
            keyEncryptor.readAttribute("encryptedKeyValue", holder);
            final TextBuffer3 keyValueStr = holder.takeText();
            if (!CurrencySymbols.isLengthZero(keyValueStr)) {
                data = Bits.decodeBase64(keyValueStr, new IntHolder(0));
            }
            if (keyValueStr != null) {
                keyValueStr.release();
            }
            holder.release();
        }
        return data;
    }

    /**
     * Stores both HMAC texts as attributes of the first dataIntegrity element and removes any
     * child element of the same name, so each value appears once. Returns false and changes
     * nothing when that element is missing.
     */
    public final boolean writeDataIntegrity(final TextBuffer3 encryptedHmacKey, final TextBuffer3 encryptedHmacValue) {
        boolean ok = false;
        final XmlNode dataIntegrity;
        if ((dataIntegrity = this.encryptionData.standaloneAttr.findChild("dataIntegrity", 0)) != null) {
            final String hmacKeyName = "encryptedHmacKey";
            dataIntegrity.setAttribute(hmacKeyName, encryptedHmacKey);
            dataIntegrity.removeChild(hmacKeyName);
            final String hmacValueName = "encryptedHmacValue";
            dataIntegrity.setAttribute(hmacValueName, encryptedHmacValue);
            dataIntegrity.removeChild(hmacValueName);
            ok = true;
        }
        return ok;
    }
}
