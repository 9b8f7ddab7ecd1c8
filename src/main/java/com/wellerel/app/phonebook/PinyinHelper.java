package com.wellerel.app.phonebook;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音, 用于排序字母和搜索过滤; 非汉字原样保留
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private Transliterator transliterator;

    public static PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    private PinyinHelper() {
        // android.icu 从 API 29 起才有转写; 更早的系统上名字原样返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
    }

    /**
     * 拼音, 音节之间以空格分开, 如"张三" -> "zhang san"
     */
    public String getSpacedPinyin(String name) {
        if (name == null) {
            return "";
        }
        if (transliterator == null) {
            return name;
        }
        return transliterator.transliterate(name);
    }

    /**
     * 连写的拼音, 如"张三" -> "zhangsan"
     */
    public String getPinyin(String name) {
        return getSpacedPinyin(name).replace(" ", "");
    }
}
