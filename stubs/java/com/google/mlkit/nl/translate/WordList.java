// Stand-in: the word list behind the ML Kit translation stand-in and the online translate stand-in
// server (stubs/server). Real translation models can't be had here.
package com.google.mlkit.nl.translate;

import java.util.HashMap;
import java.util.Map;

public final class WordList {

    private static final String[][] PAIRS = {
            {"hello", "สวัสดี"}, {"friend", "เพื่อน"}, {"thank", "ขอบคุณ"}, {"you", "คุณ"},
            {"i", "ฉัน"}, {"love", "รัก"}, {"water", "น้ำ"}, {"food", "อาหาร"},
            {"good", "ดี"}, {"morning", "เช้า"}, {"cat", "แมว"}, {"dog", "หมา"},
            {"house", "บ้าน"}, {"book", "หนังสือ"}, {"eat", "กิน"}, {"drink", "ดื่ม"},
            {"go", "ไป"}, {"school", "โรงเรียน"}, {"big", "ใหญ่"}, {"small", "เล็ก"},
    };

    private WordList() {
    }

    /**
     * Translates word by word from language source to target ("en" or "th"); a word the list
     * lacks stays as it is.
     */
    public static String translate(String text, String source, String target) {
        Map<String, String> words = new HashMap<>();
        for (String[] pair : PAIRS) {
            if (source.equals("en") && target.equals("th")) words.put(pair[0], pair[1]);
            if (source.equals("th") && target.equals("en")) words.put(pair[1], pair[0]);
        }
        StringBuilder result = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            if (result.length() > 0) result.append(' ');
            result.append(words.getOrDefault(word.toLowerCase(), word));
        }
        return result.toString();
    }
}
