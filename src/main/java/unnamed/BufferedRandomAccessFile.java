/*
 * Keeps one aligned 1024-byte block of a RandomAccessFile in memory. seek loads the block that
 * holds the target position. A write that fits before the block's end goes into the buffer and
 * marks it dirty; any other write flushes the block and goes straight to the file. The logical
 * position (pointer) and logical last byte (lastPosition) are kept apart from the underlying file
 * offset, and getFilePointer and length report these logical values. Dirty bytes are flushed
 * before direct writes and reads, before another block loads, on setLength and on close.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class BufferedRandomAccessFile extends RandomAccessFile {
	/**
	 * Index of the last byte, so the length is this plus one; writes past it move it forward.
	 */
	private long lastPosition;
	private long pointer;
	private int bufferSize;
	private byte[] buffer;
	private long blockMask;
	private boolean bufferDirty;
	private int bufferValid;
	private long bufferStart;
	private long bufferEnd;
	private long fileLength;

	private BufferedRandomAccessFile(String name, String mode) throws IOException {
		super(name, mode);
		if (mode.equals("r"));
		this.fileLength = super.length();
		this.lastPosition = this.fileLength - 1;
		this.pointer = super.getFilePointer();
		this.bufferSize = 1024;
		this.buffer = new byte[this.bufferSize];
		// For 1024 this gives -1024, which clears the low ten bits, so position 2500 masks to
		// block start 2048.
		this.blockMask = (this.bufferSize - 1 ^ 0xFFFFFFFF);
		this.bufferDirty = false;
		this.bufferValid = 0;
		this.bufferStart = -1;
		this.bufferEnd = -1;
	}

	public BufferedRandomAccessFile(File file, String mode) throws IOException {
		this(file.getPath(), mode);
	}

	private void flushBuffer() throws IOException {
		if (this.bufferDirty) {
			// super.getFilePointer is the real file offset, which can differ from pointer, so the
			// flush seeks to the block start before writing.
			if (super.getFilePointer() != this.bufferStart) {
				super.seek(this.bufferStart);
			}
			super.write(this.buffer, 0, this.bufferValid);
			this.bufferDirty = false;
		}
	}

	@Override
	public final void write(byte[] buf, int off, int len) throws IOException {
		// Example: pointer 100 and len 50 in block 0..1023 give newEnd 149, so the bytes copy to
		// buffer offset 100 and bufferValid becomes at least 150.
		long newEnd = this.pointer + len - 1;

		if (newEnd <= this.bufferEnd) {
			System.arraycopy(buf, off, this.buffer, (int) (this.pointer - this.bufferStart), len);
			this.bufferDirty = true;
			this.bufferValid = Math.max(this.bufferValid, (int) (newEnd - this.bufferStart + 1));
		} else {
			flushBuffer();
			super.seek(this.pointer);
			super.write(buf, off, len);
		}

		if (newEnd > this.lastPosition) {
			this.lastPosition = newEnd;
		}

		// This goes through the overridden seek, which flushes and loads another block when newEnd
		// + 1 lies past bufferEnd.
		seek(newEnd + 1);
	}

	@Override
	public final void write(byte[] buf) throws IOException {
		write(buf, 0, buf.length);
	}

	@Override
	public final int read(byte[] buf) throws IOException {
		// Reads bypass the block, so pending block bytes reach the file first.
		flushBuffer();
		super.seek(this.pointer);
		int n = super.read(buf, 0, buf.length);
		if (n > 0) {
			seek(this.pointer + n);
		}
		return n;
	}

	@Override
	public final void seek(long pos) throws IOException {
		if ((pos < this.bufferStart) || (pos > this.bufferEnd)) {
			flushBuffer();

			if ((pos < 0) || (pos > this.lastPosition) || (this.lastPosition == 0)) {
				// empty file or position right after the end: start an empty buffer there
				if ((pos == 0) && (this.lastPosition == 0) || (pos == this.lastPosition + 1)) {
					this.bufferStart = pos;
					this.bufferValid = 0;
				}
			} else {
				this.bufferStart = (pos & this.blockMask);
				super.seek(this.bufferStart);
				this.bufferDirty = false;
				this.bufferValid = super.read(this.buffer);
			}
			this.bufferEnd = (this.bufferStart + this.bufferSize - 1);
		}

		this.pointer = pos;
	}

	@Override
	public final long length() {
		long l = this.lastPosition + 1;
		return (l > this.fileLength) ? l : this.fileLength;
	}

	@Override
	public final void setLength(long newLength) throws IOException {
		if (newLength > 0) {
			this.lastPosition = (newLength - 1);
		} else {
			// A length of 0 gives -1, the same value a new empty file starts at.
			this.lastPosition = -1;
		}
		flushBuffer();
		super.setLength(newLength);
		this.fileLength = newLength;
		// The window may hold bytes past the new end; drop it so the next seek loads a fresh one.
		this.bufferStart = -1;
		this.bufferEnd = -1;
	}

	@Override
	public final long getFilePointer() {
		return this.pointer;
	}

	@Override
	public final void close() throws IOException {
		flushBuffer();
		super.close();
	}
}
