/*
 * Immutable holder that pairs a buffer with an offset, size, limit and auxiliary buffer, plus
 * static getters that each read one field from a given block.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferBlock {
	public final ByteBuffer buffer;
	public final long offset;
	public final long size;
	public final long limit;
	public final ByteBuffer auxBuffer;

	public BufferBlock(ByteBuffer buffer, long offset, long size, long limit,
			ByteBuffer auxBuffer) {
		super();
		this.buffer = buffer;
		this.offset = offset;
		this.size = size;
		this.limit = limit;
		this.auxBuffer = auxBuffer;
	}

	/**
	 * The static getters dereference the block directly, so passing a null block throws
	 * NullPointerException.
	 */
	public static ByteBuffer getBuffer(BufferBlock block) {
		return block.buffer;
	}

	public static long getOffset(BufferBlock block) {
		return block.offset;
	}

	public static long getSize(BufferBlock block) {
		return block.size;
	}

	public static long getLimit(BufferBlock block) {
		return block.limit;
	}

	public static ByteBuffer getAuxBuffer(BufferBlock block) {
		return block.auxBuffer;
	}

	/**
	 * The ConstructorTag is never read; this only delegates to the five-argument constructor.
	 */
	public BufferBlock(ByteBuffer buffer, long offset, long size, long limit,
			ByteBuffer auxBuffer, ConstructorTag tag) {
		this(buffer, offset, size, limit, auxBuffer);
	}
}
