package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * Reader wrapper that counts the characters read and restores the count on reset.
 */
public class PositionTrackingReader extends Reader {
	
	protected Reader reader;
	protected long position;
	/**
	 * -1 means no mark has been set, and reset then leaves the position unchanged.
	 */
	protected long markPosition;
	
	public PositionTrackingReader(Reader reader) {
		this.reader=reader;
		this.position=0;
		this.markPosition=-1;
	}
	
	public long getPosition() {
		return position;
	}
	
	public long getMarkPosition() {
		return markPosition;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#close()
	 */
	public void close() throws IOException {
		reader.close();
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#mark(int)
	 */
	public void mark(int readAheadLimit) throws IOException {
		// Recorded only after the wrapped mark returns, so a mark that throws keeps the previous
		// mark position.
		reader.mark(readAheadLimit);
		markPosition=position;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#markSupported()
	 */
	public boolean markSupported() {
		return reader.markSupported();
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read()
	 */
	public int read() throws IOException {
		int r=reader.read();
		position++;
		return r;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(char[])
	 */
	public int read(char[] cbuf) throws IOException {
		int r=reader.read(cbuf);
		// -1 signals end of stream and must not be added to the count.
		if (r!=-1) position+=r;
		return r;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(char[], int, int)
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		int r=reader.read(cbuf, off, len);
		if (r!=-1) position+=r;
		return r;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#read(java.nio.CharBuffer)
	 */
	public int read(CharBuffer target) throws IOException {
		int r=reader.read(target);
		if (r!=-1) position+=r;
		return r;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#ready()
	 */
	public boolean ready() throws IOException {
		return reader.ready();
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#reset()
	 */
	public void reset() throws IOException {
		// The wrapped reset runs first; if it throws, the position is left as it was.
		reader.reset();
		if (markPosition!=-1) position=markPosition;
	}

	/* (non-Javadoc)
	 * @see java.io.Reader#skip(long)
	 */
	public long skip(long n) throws IOException {
		long r=reader.skip(n);
		if (r!=-1) position+=r;
		return r;
	}

}
