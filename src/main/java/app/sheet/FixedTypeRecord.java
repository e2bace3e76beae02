package app.sheet;

class FixedTypeRecord extends DrawingRecord2 {
    public FixedTypeRecord() {
        super.setHeaderFields((byte) 15, '\u0000', '\uf00d');
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean readBody(ByteArrayStream stream) {
        return super.readBody(stream);
    }

    @Override
    public int getBodySize() {
        return super.getBodySize();
    }

    @Override
    public boolean writeBody(BufferStream stream) {
        return true;
    }
}
