/*
 * Limits a text field's weighted length: each character in the range U+4E00 to U+9FA5 counts as
 * two, and any other char counts as one. filter weighs the text kept around the edit plus the
 * inserted source. If the total exceeds MAX_EN it returns the prefix of source that the cut-off
 * loop lets through, otherwise source unchanged.
 */
package com.bralefen.main.square.question.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameLengthFilter implements InputFilter {
    String regEx = "[\\u4e00-\\u9fa5]";

    int MAX_EN;// 最大英文字符串长度

    public NameLengthFilter(int maxEn) {
        this.MAX_EN = maxEn;
    }

    /**
     * 获取字符串中中文的个数
     *
     * @param charSequence
     * @return
     */
    private int getChineseCount(String charSequence) {
        int count = 0;
        // The character class matches one char at a time, so each find adds one wide character.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(charSequence);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * @param source
     *            输入的字符串内容
     * @param start
     *            包括此参数表示的char，从0开始算起
     * @param end
     *            不包括此参数表示的char
     * @param dest
     *            内容先前的字符串内容
     * @param dstart
     *            包括此参数表示的char，从0开始算起
     * @param dend
     *            不包括此参数表示的char
     * @return CharSequence
     *
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // 获取字符所占的字符串长度
        String keptDest = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int chineseDestNum1 = getChineseCount(keptDest);
        // Counts dest without the range dstart..dend that the edit replaces.
        // Example: "ab中" gives 3 + 1 = 4.
        int chineseSpaceNum1 = keptDest.length() + chineseDestNum1; // 一个中文按两个字符统计
        // 获取字符所占的字符串长度
        int chineseDestNum = getChineseCount(source.toString());
        // This is the weight of the whole source text, for example "中c" gives 2 + 1 = 3.
        int chineseSpaceNum = source.toString().length() + chineseDestNum; // 一个中文按两个字符统计
        int allLength = chineseSpaceNum + chineseSpaceNum1;
        if (allLength > MAX_EN) {
            float okNum = 0;
            String okStr = "";
            // If the kept text alone reaches MAX_EN, okStr stays "" and the insertion is rejected
            // entirely.
            if (chineseSpaceNum1 < MAX_EN) {
                // Example with MAX_EN 6, kept weight 4 and source "中c": i = 0 tries "中", weight 2,
                // sum 6 is not above 6. The loop condition 6 < 6 then fails, so "中" is returned
                // and "c" is dropped.
                for (int i = 0; okNum + chineseSpaceNum1 < MAX_EN; i++) {
                    // 截取之前的char，判断是否超过临界值
                    okStr = source.subSequence(0, i + 1).toString();
                    int chineseDest = okStr.toString().length();
                    int chineseSpace = getChineseCount(okStr) + chineseDest;
                    okNum = chineseSpace;
                    if (okNum + chineseSpaceNum1 > MAX_EN) {
                        // Adding char i would overflow, so the prefix falls back to the chars
                        // before it.
                        okStr = source.subSequence(0, i).toString();
                        break;
                    }
                }
            }
            // 需要过滤的字符串
            return okStr;
        } else {
            return source;
        }
    }

}
