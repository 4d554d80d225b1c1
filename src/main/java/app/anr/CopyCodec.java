/*
 * The innermost codec link, which returns a same-length copy of its input.
 */
package app.anr;

import java.util.Arrays;

/**
 * 编码链的最内层：复制数据，后续变换不影响调用方的数组
 */
public class CopyCodec extends ByteCodec {
	@Override
	protected byte[] transform(byte[] source) {
		return Arrays.copyOf(source, source.length);
	}
}
