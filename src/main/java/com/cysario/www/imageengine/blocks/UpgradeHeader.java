/*
 * Builds one 512-byte little-endian block: start magic, a 4-byte checksum, four zero bytes, 496
 * data bytes and end magic. setWord fills data word by word, setChecksum sets the header value,
 * and toBytes assembles the block.
 */
package com.cysario.www.imageengine.blocks;

/**
 * 写出的文件块对象。
 * 写出文件时，都是以文件块对象来对文件内容进行分块的。
 */
public class UpgradeHeader {
	/**
	 * 块数据，共496字节。写出的块为512字节：前12字节为头信息，之后496字节为数据，最后4字节为结束标记。
	 */
	public byte[] data = new byte[512-16];
	/**
	 * 0x5A5A5A5A   4字节
	 */
	private int magicStart = 0x5A5A5A5A; //头四个字节
	/**
	 * 校验值 4字节
	 */
	private int checksum = 0x00000000;
	/**
	 * 保留字段
	 */
	private int reserved = 0x0000;
	/**
	 * 0xA5A5A5A5 4字节
	 */
	private int magicEnd = 0xA5A5A5A5;
	
	public UpgradeHeader() {
		checksum = 0x00000000;
		reserved = 0x0000;
		magicEnd = 0xA5A5A5A5;
		// Unwritten data bytes stay 0xFF, so an untouched word reads 0xFFFFFFFF.
		for(int i = 0; i < data.length; i++) {
			this.data[i] = (byte)0xff;
		}
	}
	
	/**
	 * 设置校验值
	 * @param crc 新的校验值。
	 */
	public void setChecksum(int crc) {
		checksum = crc;
	}
	/**
	 * 设置数据中的字数据（小端序）。
	 * @param word 字数据
	 * @param index 字序号，0 ~ 123
	 * @return 成功返回0，序号越界返回-1
	 */
	public int setWord(int word, int index) {
		// Negative indexes are not checked and fail with an array index exception.
		if(index >= 496/4) return (-1);
		int idx = (index * 4);
		// Low byte first; e.g. 0x12345678 becomes 78 56 34 12.
		data[idx + 0] = (byte)(word & 0xFF);
		data[idx + 1] = (byte)((word >> 8) & 0xFF);
		data[idx + 2] = (byte)((word >> 16) & 0xFF);
		data[idx + 3] = (byte)((word >> 24) & 0xFF);
		return 0;
	}
	public byte[] toBytes() {
		byte[] block = new byte[512];
		block[0] = (byte) (magicStart & 0x000000FF);
		block[1] = (byte) ((magicStart & 0x0000FF00) >> 8);
		block[2] = (byte) ((magicStart & 0x00FF0000) >> 16);
		block[3] = (byte) ((magicStart & 0xFF000000) >> 24);
		
		block[4] = (byte) (checksum & 0x000000FF);
		block[5] = (byte) ((checksum & 0x0000FF00) >> 8);
		block[6] = (byte) ((checksum & 0x00FF0000) >> 16);
		block[7] = (byte) ((checksum & 0xFF000000) >> 24);
		
		// Data starts at offset 12; bytes 8 to 11 are never written, so they stay 0 and reserved
		// is not included.
		for(int i = 0; i < 496; i++) {
			block[i+12] = data[i];
		}
		
		block[block.length-4] = (byte) (magicEnd & 0x000000FF);
		block[block.length-3] = (byte) ((magicEnd & 0x0000FF00) >> 8);
		block[block.length-2] = (byte) ((magicEnd & 0x00FF0000) >> 16);
		block[block.length-1] = (byte) ((magicEnd & 0xFF000000) >> 24);
		
		return block;
	}
	
	
}
