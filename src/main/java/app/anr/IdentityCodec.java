/*
 * Passes bytes through unchanged, returning the same array it receives.
 */
package app.anr;

/**
 * 数据编码类，不编码数据
 */
public final class IdentityCodec extends ByteCodec {
	
	@Override
	protected final byte[] transform(byte[] source) {
		return source;
	}
	
}
