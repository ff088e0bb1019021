/*
 * Converts byte arrays to lowercase hex and hex strings back to bytes; null or empty input gives
 * null in either direction.
 */
package com.alvobex.three.Util;

public class Str {

	public static String bytes2HexString(byte[] b) {
		String ret = "";
		if (b != null && b.length > 0) {
			for (int i = 0; i < b.length; i++) {
				// Masking gives 0–255, so -1 becomes "ff"; values under 16 get a leading zero, so
				// 10 becomes "0a".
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

	public static byte[] getHexBytes(String hex) {
		if (null == hex || hex.equals("")) {
			return null;
		}
		String upper = hex.toUpperCase();
		// An odd-length input drops its last character: "ABC" yields one byte, 0xAB.
		int i = upper.length() / 2;
		char[] chars = upper.toCharArray();
		byte[] bytes = new byte[i];
		for (int j = 0; j < i; j++) {
			bytes[j] = ((byte) (charToByte(chars[(j * 2)]) << 4 | charToByte(chars[(1 + j * 2)])));
		}
		return bytes;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
