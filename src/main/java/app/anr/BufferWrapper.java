package app.anr;

import java.util.Base64;

/**
 * 编码链：Base64，便于以文本发送
 */
public class BufferWrapper extends ByteCodec {
	public BufferWrapper(ByteCodec inner) {
		super(inner);
	}
	
	@Override
	protected byte[] transform(byte[] source) {
		return Base64.getEncoder().encode(source);
	}
}
