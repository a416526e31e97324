package com.cysario.www.imageengine.blocks;

public class ByteTemplates {

	public static byte[] buildHeaderBlock() {
		UpgradeHeader block = new UpgradeHeader();
		block.setChecksum(0);
		block.setWord(0xA0090001, 0);
		return block.toBytes();
	}

	public static byte[] getHeaderBytesA() {
		byte[] headerBytes = new byte[512];
		headerBytes[0] = (byte) 0xA5;// sync0
		headerBytes[1] = (byte) 0xA5;// sync0
		headerBytes[2] = (byte) 0x5A;// sync1
		headerBytes[3] = (byte) 0x5A;// sync1
		headerBytes[4] = 0x02;// size 2
		headerBytes[5] = 0x00;
		headerBytes[6] = 0x5A;// para00
		headerBytes[7] = 0x5A;// para01
		headerBytes[8] = 0x00;// paraSize0
		headerBytes[9] = 0x00;
		headerBytes[10] = 0x00;
		headerBytes[11] = 0x00;
		headerBytes[12] = 0x00;// auxSize
		headerBytes[13] = 0x00;
		headerBytes[14] = 0x00;
		headerBytes[15] = 0x00;

		headerBytes[16] = 0x20;// page0 LSB
		headerBytes[17] = 0x00;// page0
		headerBytes[18] = 0x07;// page0 MSB
		headerBytes[19] = 0x00;// page1 LSB
		headerBytes[20] = 0x01;// page1
		headerBytes[21] = 0x00;// page1 MSB
		headerBytes[22] = 0x00;// pageSize0
		headerBytes[23] = 0x00;
		headerBytes[24] = 0x21;// page0 LSB
		headerBytes[25] = 0x00;// page0
		headerBytes[26] = 0x07;// page0 MSB
		headerBytes[27] = 0x00;// page1 LSB
		headerBytes[28] = 0x01;// page1
		headerBytes[29] = 0x00;// page1 MSB
		headerBytes[30] = 0x00;// pageSize1
		headerBytes[31] = 0x00;

		headerBytes[32] = 0x02;// size2
		headerBytes[33] = 0x00;

		headerBytes[34] = (byte) 0xA5;// sync0
		headerBytes[35] = (byte) 0xA5;// sync0
		headerBytes[36] = (byte) 0x5A;// sync1
		headerBytes[37] = (byte) 0x5A;// sync1
		headerBytes[38] = (byte) 0xA5;// sync0
		headerBytes[39] = (byte) 0xA5;// sync0

		return headerBytes;
	}

	public static byte[] getHeaderBytesB() {
		byte[] headerBytes = new byte[512];
		headerBytes[0] = (byte) 0xA5;// sync0
		headerBytes[1] = (byte) 0xA5;// sync0
		headerBytes[2] = (byte) 0x5A;// sync1
		headerBytes[3] = (byte) 0x5A;// sync1
		headerBytes[4] = 0x02;// size 2
		headerBytes[5] = 0x00;
		headerBytes[6] = 0x5A;// para00
		headerBytes[7] = 0x5A;// para01
		headerBytes[8] = 0x00;// paraSize0
		headerBytes[9] = 0x00;
		headerBytes[10] = 0x00;
		headerBytes[11] = 0x00;
		headerBytes[12] = 0x00;// auxSize
		headerBytes[13] = 0x00;
		headerBytes[14] = 0x00;
		headerBytes[15] = 0x00;

		headerBytes[16] = 0x20;// page0 LSB
		headerBytes[17] = 0x00;// page0
		headerBytes[18] = 0x07;// page0 MSB
		headerBytes[19] = 0x00;// page1 LSB
		headerBytes[20] = 0x03;// page1
		headerBytes[21] = 0x00;// page1 MSB
		headerBytes[22] = 0x00;// pageSize0
		headerBytes[23] = 0x00;
		headerBytes[24] = 0x02;// size2
		headerBytes[25] = 0x00;
		headerBytes[26] = (byte) 0xA5;// sync0
		headerBytes[27] = (byte) 0xA5;// sync0
		headerBytes[28] = 0x5A;// sync1
		headerBytes[29] = 0x5A;// sync1
		headerBytes[30] = (byte) 0xA5;// sync0
		headerBytes[31] = (byte) 0xA5;// sync0

		return headerBytes;
	}
}
