/*
 * Static helpers for MD5 hex digests, random lowercase-alphanumeric strings, null-or-empty checks
 * and IPv4 checks. The IPv4 methods share one path: getIpV4Bytes splits dotted text into bytes,
 * getIpV4Value packs those bytes into a big-endian int, and isSameSegment compares the masked
 * values. isSubMask first requires isIpStr to accept the text and only then checks its octets.
 */
package com.h3c.app.shome.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 其它常用工具类
 */
public class CommonUtils {

    public static final String IP_PATTERN = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"
            + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

    public static String encryptMD5(String planStr) {
	// Null or empty input yields the empty string, and so does a missing MD5 provider, because
	// result starts empty.
	if (planStr == null || "".equals(planStr))
	    return "";

	String result = new String();
	try {
	    MessageDigest md5 = MessageDigest.getInstance("MD5");
	    // The bytes come from the platform default charset.
	    md5.update(planStr.getBytes());
	    byte[] temp = md5.digest();
	    int i;
	    StringBuffer buf = new StringBuffer("");
	    for (int offset = 0; offset < temp.length; offset++) {
		i = temp[offset];
		// Adding 256 maps a signed byte into 0 to 255, and the zero pad keeps two digits per byte:
		// -1 becomes ff and 10 becomes 0a, giving 32 lowercase hex characters in all.
		if (i < 0) {
		    i += 256;
		}
		if (i < 16) {
		    buf.append("0");
		}
		buf.append(Integer.toHexString(i));
	    }
	    result = buf.toString();
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	}
	return result;
    }

    public static byte[] getIpV4Bytes(String ipOrMask) {
	byte[] addrBytes;
	try {
	    String addrs[] = ipOrMask.split("\\.");
	    addrBytes = new byte[addrs.length];
	    int index = 0;
	    for (; index < addrBytes.length; ++index) {
		// Each part is masked to its low eight bits, so 300 is stored as 44; non-numeric or null
		// input falls to the catch.
		addrBytes[index] = (byte) (Integer.parseInt(addrs[index]) & 0xff);
	    }
	} catch (Exception e) {
	    // 解析失败时返回全零地址
	    addrBytes = new byte[4];
	}
	return addrBytes;
    }

    public static int getIpV4Value(String ipOrMask) {
	byte[] addr = getIpV4Bytes(ipOrMask);
	int address1 = addr[3] & 0xFF;
	address1 |= ((addr[2] << 8) & 0xFF00);
	address1 |= ((addr[1] << 16) & 0xFF0000);
	address1 |= ((addr[0] << 24) & 0xFF000000);
	return address1;
    }

    public static String getRandomString(int length) {
	// Each of the length characters is drawn uniformly from these 36; a length of zero or less
	// returns an empty string.
	String base = "abcdefghijklmnopqrstuvwxyz0123456789";
	Random random = new Random();
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < length; i++) {
	    int number = random.nextInt(base.length());
	    sb.append(base.charAt(number));
	}
	return sb.toString();
    }

    public static boolean isBlank(String str) {
	// Only null and the empty string count as blank; a string of spaces does not.
	return !isNotBlank(str);
    }

    public static boolean isIpStr(final String ip) {
	if (isBlank(ip)) {
	    return false;
	}
	Pattern p = Pattern.compile(IP_PATTERN);
	// Surrounding whitespace is trimmed first, and then the whole string must match.
	Matcher m = p.matcher(ip.trim());
	return m.matches();
    }

    /**
     * 判断字符串非空
     *
     * @param str
     * @return
     */
    public static boolean isNotBlank(String str) {
	return null != str && !"".equals(str);
    }

    public static boolean isSameSegment(String ip, String gw, String mask) {
	int ipValue = getIpV4Value(ip);
	int gwValue = getIpV4Value(gw);
	int maskValue = getIpV4Value(mask);
	if ((maskValue & ipValue) == (maskValue & gwValue)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 检查是否为特殊IP地址（127环回、224及以上、169.254链路本地）
     *
     * @param ip
     * @return boolean
     */
    public static boolean isSpecIp(String ip) {
	if (ip == null) {
	    return false;
	} else {
	    // The checks run in order on the first dotted part: 127, then any value of 224 or more,
	    // then 169.254 within the first seven characters.
	    if (ip.split("\\.")[0].equals("127")) {
		return true;
	    } else if (Integer.valueOf(ip.split("\\.")[0]) >= 224) {
		return true;
	    } else if (ip.substring(0, 7).contains("169.254")) {
		return true;
	    } else {
		return false;
	    }
	}
    }

    /**
     * 判断字符串是否为合法的子网掩码
     *
     * @param mask
     * @return
     */
    public static boolean isSubMask(String mask) {
	// result only ever moves from false to true, so the mask is valid if any one branch holds.
	boolean result = false;
	if (!CommonUtils.isIpStr(mask)) {
	    result = false;
	} else {
	    String[] sub = mask.split("\\.");
	    int temp0 = Integer.parseInt(sub[0]);
	    int temp1 = Integer.parseInt(sub[1]);
	    int temp2 = Integer.parseInt(sub[2]);
	    int temp3 = Integer.parseInt(sub[3]);
	    if (temp3 == 0 || temp3 == 128 || temp3 == 192 || temp3 == 224 || temp3 == 240 || temp3 == 248
		    || temp3 == 252 || temp3 == 254) {
		if (temp0 == 255 && temp1 == 255 && temp2 == 255) {
		    result = true;
		}

	    }
	    if (temp2 == 0 || temp2 == 128 || temp2 == 192 || temp2 == 224 || temp2 == 240 || temp2 == 248
		    || temp2 == 252 || temp2 == 254 || temp2 == 255) {
		if (temp0 == 255 && temp1 == 255 && temp3 == 0) {
		    result = true;
		}

	    }
	    if (temp1 == 0 || temp1 == 128 || temp1 == 192 || temp1 == 224 || temp1 == 240 || temp1 == 248
		    || temp1 == 252 || temp1 == 254 || temp1 == 255) {
		if (temp0 == 255 && temp2 == 0 && temp3 == 0) {
		    result = true;
		}

	    }
	    if (temp0 == 128 || temp0 == 192 || temp0 == 224 || temp0 == 240 || temp0 == 248 || temp0 == 252
		    || temp0 == 254 || temp0 == 255) {
		if (temp1 == 0 && temp2 == 0 && temp3 == 0) {
		    result = true;
		}

	    }

	}
	return result;
    }
}
