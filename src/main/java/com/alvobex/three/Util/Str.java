package com.alvobex.three.Util;

public class Str {

	/**
	 * Null or empty input gives null. Otherwise each byte becomes two lowercase hex digits, e.g.
	 * {10, -1} gives "0aff".
	 */
	public static String bytes2HexString(byte[] b) {
		String ret = "";
		if (b != null && b.length > 0) {
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() < 2) {
					ret += "0";
				}
				ret += hex;
			}
			return ret;
		} else {
			return null;
		}

	}

	/**
	 * Input is upper-cased first, so "0aff" gives {0x0A, 0xFF}; with odd length the last character
	 * is dropped.
	 */
	public static byte[] getHexBytes(String paramString) {
		if (null == paramString || paramString.equals("")) {
			return null;
		}
		String str = paramString.toUpperCase();
		int i = str.length() / 2;
		char[] arrayOfChar = str.toCharArray();
		byte[] arrayOfByte = new byte[i];
		for (int j = 0; j < i; j++) {
			arrayOfByte[j] = ((byte) (charToByte(arrayOfChar[(j * 2)]) << 4 | charToByte(arrayOfChar[(1 + j * 2)])));
		}
		return arrayOfByte;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
