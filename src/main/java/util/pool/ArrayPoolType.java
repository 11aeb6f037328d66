/*
 * Describes one kind of pooled array, chosen by the type field. Type 0 means byte arrays, and
 * every other value means int arrays. All four methods switch on the same field, so their answers
 * always agree.
 */
package util.pool;

public final class ArrayPoolType implements ArrayOperations {
    public final int type;

    public ArrayPoolType(int i) {
        this.type = i;
    }

    @Override 
    public final int getElementSizeInBytes() {
        // Type 0 gives 1 byte per element and any other type gives 4. For example, a 16-element
        // array takes 16 bytes as byte[] and 64 bytes as int[].
        switch (this.type) {
            case 0:
                return 1;
            default:
                return 4;
        }
    }

    @Override 
    public final int getArrayLength(Object obj) {
        // The cast follows the type field, so passing an array of the other kind throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                return ((byte[]) obj).length;
            default:
                return ((int[]) obj).length;
        }
    }

    @Override 
    public final String getTag() {
        switch (this.type) {
            case 0:
                return "ByteArrayPool";
            default:
                return "IntegerArrayPool";
        }
    }

    @Override 
    public final Object newArray(int k) {
        switch (this.type) {
            case 0:
                return new byte[k];
            default:
                return new int[k];
        }
    }
}
