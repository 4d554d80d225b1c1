/*
 * Wraps one codec chain and runs report bytes through it before they are sent.
 */
package app.anr;

/**
 * 上报数据在发送前经过的编码链
 */
public class BufferProcessor {
	private final ByteCodec codec;
	
	public BufferProcessor(ByteCodec codec) {
		this.codec = codec;
	}
	
	public byte[] process(byte[] data) {
		return codec.encode(data);
	}
}
