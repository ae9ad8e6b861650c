package com.raltevo.trungviet;

/**
 * Shared settings kept in static fields. The encoded strings are passed through CryptoUtil.decrypt
 * before use.
 */
public class TranslatorConfig {

    /**
     * In requestTranslation these two are swapped for the reverse direction.
     */
    public static String sourceLang = "en";
    public static String targetLang = "th";

    public static String translateEndpoint = "20fsmZ7TvyTuh2lm3C3DXCVHcTKgU6Hxb8JIbmUge1ITRuvBTTzjrL0nkJAQ5kaR3QgMCldk4Zhd8N7QK/Qohw==";
    public static String translatePathPrefix = "fv5mazHdfWF/zrz2coPCt7urE+tlA1ieHQF/Ie2fzS8chph19BX1sl7gQl+E45sPIGAvSdS9WS0zuJo6y33oH4aC1zahSiMk7xGtMSeDVag=";
    public static String translateUserAgent = "yYGsASwdWPHLqiT8Pr5tnit44ikgb6hM9jbKg4OxDU++7cvhYnAFKRphrQbTIisG";

    public static String ttsEndpoint = "20fsmZ7TvyTuh2lm3C3DXKA/uqqXxtnLbUoziTxkCp6Nzfl645a3FA1Un8uMVkq5bMts9kwrF9rwj3v0kmEd8U3LTTzOSlGmPGF1EhsIvmtCbbVvkGNZYZDhRfTGgGtu";
    public static String downloadUserAgent = "Zt2FxQxIMHyZX/eLZtXrgeEsxhTmpUQF8xDmIUrXPpsKF86ddMrZ7f+UkERIyXdkXZwvCIhZXQadZ0mxbELLIgvLnGANzTsTBVyumUfi2/iogbxwt5egMfkg0lrsR5UR";
    public static String errorMessage = "Cannot connect to server!";

    /**
     * Key name only; this file does not read or write the preference.
     */
    public static String clipboardSettingKey = "IS_CLIPBOARD_ON";
    /**
     * Set by the overlay's copy button just before it writes to the clipboard, so that the
     * clipboard watch passes over that copy; starts false.
     */
    public static boolean ownCopyPending = false;
}
