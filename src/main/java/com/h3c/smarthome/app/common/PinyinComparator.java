/*
 * Orders devices by their names. Names without Chinese come before names with Chinese. Among
 * non-Chinese names, plain String order applies. Among Chinese names, those that also contain
 * ASCII letters come first, and the rest compare by their toneless lowercase pinyin. The helper
 * methods turn names into pinyin or initials and strip spaces.
 */
package com.h3c.smarthome.app.common;

import com.h3c.app.shome.sdk.entity.DeviceEntity;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 *<pre>
 *  <b>说   明</b>：对拼音ASICC码排序
 *</pre>
 */
public class PinyinComparator implements Comparator<DeviceEntity> {
    @Override
    public int compare(DeviceEntity o1, DeviceEntity o2) {
        int ret = 0;
        String devname1 = o1.getEleName();
        String devname2 = o2.getEleName();
        boolean cn1 = AppUtil.isContainChinese(devname1);
        boolean cn2 = AppUtil.isContainChinese(devname2);
        boolean isContainEng1 = isContainEnglish(devname1);
        boolean isContainEng2 = isContainEnglish(devname2);
        // Returning 1 sorts o1 after o2, which puts the Chinese name second.
        if (cn1 && !cn2) {
            ret = 1;// 不含中文的名称排在前
        } else if (!cn1 && cn2) {
            ret = -1;
        } else if (!cn1 && !cn2) {
            // compareTo is case-sensitive, so "Zone" sorts before "air".
            ret = devname1.compareTo(devname2);
        } else if (cn1 && cn2) {
            // If both names contain letters or neither does, both fall through to the pinyin
            // comparison.
            if (isContainEng1 && !isContainEng2) {
                ret = -1;// 含英文的名称排在前
            } else if (!isContainEng1 && isContainEng2) {
                ret = 1;
            } else {
                String dev1 = getPinyin(devname1);
                String dev2 = getPinyin(devname2);
                ret = dev1.compareTo(dev2);
            }
        }
        return ret;
    }

    private boolean isContainEnglish(String devname) {
        boolean isContain = false;
        char[] dev = devname.toCharArray();
        for (int i = 0; i < dev.length; i++) {
            if ((dev[i] >= 'a' && dev[i] <= 'z')
                    || (dev[i] >= 'A' && dev[i] <= 'Z')) {
                isContain = true;
                break;
            } else {
                isContain = false;
            }
        }
        return isContain;
    }
    
    /**
     * This requires a non-empty name, since it reads index 0 directly.
     */
    private boolean isFirstEnglish(String devname) {
    	boolean isFirstEng = false;
    	char[] dev = devname.toCharArray();
    	isFirstEng = dev[0] >= 'a' && dev[0] <= 'z'
    				|| dev[0] >= 'A' && dev[0] <= 'Z';
    	return isFirstEng;
    }
    

    /**
     * 获取拼音首字母
     * @param str
     */
    private String getPinYinHeadChar(String str) {
        if (str == null || str.equals("")) {
            return "";
        }

        String convert = "";
        for (int j = 0; j < str.length(); j++) {
            char word = str.charAt(j);
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null) {
                // Only the first letter of the first reading is kept, and non-Chinese characters
                // pass through. For example, "客厅 A" becomes "kt A" and then "KTA".
                convert += pinyinArray[0].charAt(0);
            } else {
                convert += word;
            }
        }
        return string2AllTrim(convert).toUpperCase();
    }

    /**
     * 获取拼音
     * @param str
     */
    private String getPinyin(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        String pinyin = "";
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 设置大小写
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 设置音标
            try {
            	// Readings are joined with no separator, so "客厅" gives "keting". If the format is
            	// rejected, pinyin stays empty and the name compares as "".
            	pinyin = PinyinHelper.toHanyuPinyinString(str, defaultFormat, "");
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        return string2AllTrim(pinyin).toLowerCase();
    }

    /**
     * 去除空格
     * @param value
     */
    public static String string2AllTrim(String value) {
        if (value != null && !value.equals("")) {
            // This also removes inner spaces, so "a b" becomes "ab". Null or empty input gives "".
            return value.trim().replace(" ", "");
        }
        return "";
    }
}
