package com.wc.wemewprint;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * ESC/POS command bytes and GBK text encoding for the ticket builders.
 */
public final class EscPosCmds {

    /**
     * GBK is a superset of GB2312. The Gb2312 methods below encode with GBK, and a Chinese
     * character takes two bytes.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /** ESC @ 初始化打印机 */
    public static final byte[] Init = {0x1B, 0x40};
    /** ESC a 0 左对齐 */
    public static final byte[] AlignLeft = {0x1B, 0x61, 0x00};
    /** ESC a 1 居中 */
    public static final byte[] AlignCenter = {0x1B, 0x61, 0x01};
    /** GS ! 0x11 倍高倍宽 */
    public static final byte[] DoubleHeightWidth = {0x1D, 0x21, 0x11};
    /** ESC ! 0x30 倍高倍宽（打印模式命令） */
    public static final byte[] DoubleHeightWidth2 = {0x1B, 0x21, 0x30};
    /** GS ! 0 + ESC ! 0 取消两种大字体 */
    public static final byte[] UnDoubleHeightWidth = {0x1D, 0x21, 0x00, 0x1B, 0x21, 0x00};
    /** GS V 0 切纸 */
    public static final byte[] CutPaper = {0x1D, 0x56, 0x00};
    /** ESC p 0 t1 t2 钱箱脉冲 */
    public static final byte[] OPEN_DRAWER = {0x1B, 0x70, 0x00, 0x3C, (byte) 0xFF};

    private EscPosCmds() {
    }

    /** n 个换行，n <= 0 时为空 */
    public static byte[] NewLines(int n) {
        // A negative n gives an empty array instead of throwing.
        byte[] bytes = new byte[Math.max(n, 0)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = 0x0A;
        }
        return bytes;
    }

    /** ESC $ nL nH 绝对打印位置 = nL + nH * 256 点 */
    public static byte[] printLocation(byte nL, byte nH) {
        // The position is split into low and high bytes: 300 dots is nL = 44 (0x2C) and nH = 1,
        // since 44 + 1 * 256 = 300.
        return new byte[]{0x1B, 0x24, nL, nH};
    }

    public static byte[] Utf8ToGb2312(String text) {
        if (text == null) {
            return new byte[0];
        }
        // Characters GBK cannot encode are replaced by the charset's replacement byte.
        return text.getBytes(GBK);
    }

    public static String Gb2312ToUtf8(byte[] bytes) {
        return new String(bytes, GBK);
    }

    /** 打印宽度（列数），汉字占 2 列 */
    public static int getLength(String text) {
        // "A中" gives 3: one byte for the letter and two for the character.
        return Utf8ToGb2312(text).length;
    }

    public static byte[] ComposeCommandSequence(List<byte[]> list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] bytes : list) {
            if (bytes != null) {
                // Null entries are skipped, so optional parts of a ticket can be left null in the
                // list.
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }
}
