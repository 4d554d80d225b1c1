/*
 * Reads decoded text one line at a time and signals the end by throwing EOFException instead of
 * returning null, so callers loop until that exception.
 */
package app.anr;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * 按行读取文本，读到末尾时抛出EOFException
 */
public class TextLineReader {
	private final BufferedReader reader;
	
	public TextLineReader(InputStream in, Charset charset) {
		reader = new BufferedReader(new InputStreamReader(in, charset));
	}
	
	public String readLine() throws IOException {
		String line = reader.readLine();
		// BufferedReader reports the end of the stream as null; turning it into EOFException lets
		// a read loop end in its catch block.
		if (line == null) {
			throw new EOFException();
		}
		return line;
	}
	
	public void close() throws IOException {
		reader.close();
	}
}
