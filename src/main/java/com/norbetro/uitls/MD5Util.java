/*
 * Computes MD5 digests as lowercase hex strings.
 */
package com.norbetro.uitls;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要：密码加密与请求 token 签名共用。
 */
public class MD5Util {

	/**
	 * 返回字符串 UTF-8 字节的 MD5，32 位小写十六进制，例如 "123456" 得到
	 * "e10adc3949ba59abbe56e057f20f883e"。
	 */
	public static String MD5Encode(String origin) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// UTF-8 is fixed so the digest doesn't depend on the device's default charset.
			byte[] digest = md.digest(origin.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first; masking with 0xF drops the
				// sign extension, so byte 0xE1 gives 'e' then '1'.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected at runtime.
			throw new IllegalStateException(e);
		}
	}
}
