package unnamed;

/**
 * One step of the cipher: transforms a block from in to out.
 */
interface BlockTransform {

    void transform(byte[] in, byte[] out);
}
