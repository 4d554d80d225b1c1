/*
 * One link of the codec chain: it Base64-encodes whatever the inner codec produced, so binary
 * output can travel as text.
 */
package app.anr;

import java.util.Base64;

/**
 * 编码链：Base64，便于以文本发送
 */
public class Base64Codec extends ByteCodec {
	public Base64Codec(ByteCodec inner) {
		super(inner);
	}
	
	@Override
	protected byte[] transform(byte[] source) {
		return Base64.getEncoder().encode(source);
	}
}
