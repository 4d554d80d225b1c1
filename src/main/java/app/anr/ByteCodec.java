/*
 * A chain of byte transforms in which encode runs the innermost codec first and then each outer
 * link's transform on that result.
 */
package app.anr;

/**
 * 数据编码链：先由内层编码，再做本层的变换
 */
public abstract class ByteCodec {
	private final ByteCodec inner;
	
	protected ByteCodec() {
		this(null);
	}
	
	protected ByteCodec(ByteCodec inner) {
		this.inner = inner;
	}
	
	public final byte[] encode(byte[] source) {
		// With no inner codec the source goes straight to transform; for example,
		// Base64(Gzip(Copy)) copies, then compresses, then encodes.
		return transform(inner == null ? source : inner.encode(source));
	}
	
	protected abstract byte[] transform(byte[] source);
}
