/*
 * A codec link that gzip-compresses the inner codec's output in memory.
 */
package app.anr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * 编码链：gzip压缩
 */
public class GzipCodec extends ByteCodec {
	public GzipCodec(ByteCodec inner) {
		super(inner);
	}
	
	@Override
	protected byte[] transform(byte[] source) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream must close before the bytes are read out, because closing writes the gzip
		// trailer. An IOException is rethrown unchecked.
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(source);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
