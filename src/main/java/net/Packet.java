/*
 * toBytes and parse are inverses over the fixed 8-byte layout: length at bytes 0-1, type at 2,
 * subType at 3, command at 4-5 and error at 6-7. So parse(p.toBytes(), 0) gives back the same
 * fields.
 */
package net;

/**
 * 游戏协议的包头：长度、类型、子类型、命令、错误码，共 8 字节，高位在前
 */

public final class Packet {
	public final short length;
	public final byte type;
	public final byte subType;
	public final short command;
	public final short error;

	public Packet (short length , byte type , byte subType , short command , short error) {
		this.length=length;
		this.type=type;
		this.subType=subType;
		this.command=command;
		this.error=error;
	}

	/**
	 * Reads the header at the start of the given bytes.
	 */
	public static Packet parse (byte[] bs , int offset) {
		// Reads the 8 bytes from offset on; bs must hold at least offset + 8 bytes, or an index
		// error is thrown.
		return new Packet (readShort (bs , offset) , bs[offset + 2] , bs[offset + 3] , readShort (bs , offset + 4) , readShort (bs , offset + 6));
	}

	public final byte[] toBytes () {
		byte[] bs=new byte[8];
		System.arraycopy (shortBytes (length) , 0 , bs , 0 , 2);
		bs[2]=type;
		bs[3]=subType;
		System.arraycopy (shortBytes (command) , 0 , bs , 4 , 2);
		System.arraycopy (shortBytes (error) , 0 , bs , 6 , 2);
		return bs;
	}

	/**
	 * The low 4 bytes of the value.
	 */
	public static byte[] longBytes (long value) {
		return new byte[] { (byte)(value >> 24) , (byte)(value >> 16) , (byte)(value >> 8) , (byte)value };
	}

	public static byte[] shortBytes (int value) {
		// Only the low 16 bits survive: 511 gives {0x01, 0xFF}.
		return new byte[] { (byte)(value >> 8) , (byte)value };
	}

	public static short readShort (byte[] bs , int offset) {
		// The mask stops sign extension: bytes 0x01, 0xFF read as 0x01FF = 511, whereas an
		// unmasked 0xFF would be -1 and would swamp the high byte.
		return (short)(((bs[offset] & 0xff) << 8) | (bs[offset + 1] & 0xff));
	}

	public static int readInt (byte[] bs , int offset) {
		return ((bs[offset] & 0xff) << 24) | ((bs[offset + 1] & 0xff) << 16) | ((bs[offset + 2] & 0xff) << 8) | (bs[offset + 3] & 0xff);
	}
}
