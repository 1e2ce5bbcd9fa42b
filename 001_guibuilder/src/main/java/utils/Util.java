/*
 * Static helpers for hex and byte conversion, for appending to the shared output area, for rolling
 * a date inside a command frame, and for small string formats. All three appenders write to
 * Main.areaOut and then call trimLog, which hands the area's text to the logger and clears the
 * area once the caret passes Main.size_out thousand characters.
 */
package utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import main.Main;
import protocol.CommandFrame;

import org.apache.log4j.Logger;

public final class Util {

  /**
   * Logs under Main's category, so flushed output follows Main's log configuration.
   */
  final private static Logger logger = Logger.getLogger(Main.class);

  /**
   * Changes the caller's array in place, and an empty array throws. It adds 8 mod 16 to each
   * nibble, XORs every byte but the last with the new last byte, then drops that last byte's hex.
   * Example: {0x12, 0x34} becomes {0x9A, 0xBC}, 0x9A^0xBC is 0x26, and the result is "26".
   */
  public static String toScrambledHex(byte[] buff) {

    byte[] hexData = buff;
    String ret = "";
    int n = hexData.length;
    for (int j = 0; j < n; j++) {// rotate each nibble by 8

      hexData[j] = (byte) (((((hexData[j] >> 4 & 0x0F) + 8) % 16) << 4) | (((hexData[j] & 0x0F) + 8) % 16));
    }
    int crypto = hexData[n - 1];
    for (int j = 0, k = n - 1; j < k; j++) {// XOR with the last byte

      hexData[j] = (byte) (hexData[j] ^ crypto);
    }

    for (byte b : hexData) {
      int x = b;
      // Bytes are signed, so negatives are moved into 0..255 before hex formatting.
      if (x < 0) {
        x += 256;
      }
      if (x < 16) {
        ret += "0" + Integer.toHexString(x);
      } else {
        ret += Integer.toHexString(x);
      }
    }
    return ret.substring(0, ret.length() - 2).toUpperCase();
  }

  /**
   * Reads two hex digits per byte, high digit first. An odd length throws on the final charAt(i +
   * 1), and a non-hex character counts as -1 from Character.digit.
   */
  public static byte[] hexToBytes(String hexString) {
    int len = hexString.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
    }
    return data;
  }

  /**
   * Appends with CRLF and does nothing when the area is null; if the append throws, the area is
   * emptied instead.
   */
  public static void appendLine(String tmpStr) {
    if (Main.areaOut != null) {
      try {
        Main.areaOut.append(tmpStr + "\r\n");
      } catch (Exception e) {
        Main.areaOut.setText("");
      }
      Util.trimLog();
    }
  }

  public static void appendBuilder(StringBuilder strbTmp) {
    try {
      // Each LF becomes CRLF before the text is appended.
      String tmpStr = strbTmp.toString().replaceAll("\n", "\r\n");
      Main.areaOut.append(tmpStr + "\r\n");
    } catch (Exception e) {
      Main.areaOut.setText("");
    }
    Util.trimLog();
  }

  public static void appendText(String tmpStr) {
    if (Main.areaOut != null) {
      try {
        Main.areaOut.append(tmpStr);
      } catch (Exception e) {
        Main.areaOut.setText("");
      }
      Util.trimLog();
    }
  }

  /**
   * Example: with size_out 50 the area is flushed once the caret reaches 50000; an exception while
   * reading the caret also leads to a flush.
   */
  public static void trimLog() {
    try {
      if (Main.areaOut.getCaretPosition() < Main.size_out * 1000) {
        return;
      }
      Util.flushLog();

    } catch (Exception e) {
      Util.flushLog();
    }
  }

  /**
   * The whole area is written at debug level before it is cleared, so the text reaches the log
   * only when debug is enabled for this logger.
   */
  public static void flushLog() {
    try {
      logger.debug(Main.areaOut.getText());
    } catch (Exception e) {
      logger.error("Erro - " + e);
    }
    Main.areaOut.setText("");
  }

  /**
   * Removes every child component; revalidate then lays out the emptied container again.
   */
  public static void clearInputArea() {
    Main.areaIn.removeAll();
    Main.areaIn.repaint();
    Main.areaIn.revalidate();
  }

  /**
   * Returns the lowercased text after the last dot, or null when there is no dot, the dot comes
   * first (".bashrc") or the dot comes last ("a.").
   */
  public static String getExtension(File f) {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');

    if (i > 0 && i < s.length() - 1) {
      ext = s.substring(i + 1).toLowerCase();
    }
    return ext;
  }

  /**
   * Strips dots, slashes and hyphens, then inserts one copy of chr per missing position up to max.
   * Example: ("12.3", "0", 6) gives "000123". Null or blank input gives max copies of chr, and
   * input longer than max stays as is.
   */
  public static String padLeft(String chaine, String chr, int max, int bloc) {
    String newString = null;

    if (chaine == null || "".equals(chaine.trim())) {
      chaine = "";
    }
    StringBuilder sb = new StringBuilder(chaine.replaceAll("[./-]", ""));
    for (int n = sb.length(); n < max; ++n) {
      sb.insert(0, chr);
    }
    newString = sb.toString();
    return newString;
  }

  /**
   * For type "DATE", reads a ddMMyyyy date as ASCII digits at frame positions 6 to 13 and moves it
   * forward one day through GregorianCalendar, which rolls the month and year. It then writes the
   * digits back and recomputes the checksum, since those bytes changed. Any other type returns the
   * frame unchanged.
   */
  public static CommandFrame setDateFields(CommandFrame cf, int index, String type) {

    int[] tmpBuff = cf.toIntArray();

    if (type.equals("DATE")) {
      byte[] daybuff = new byte[2];
      byte[] monthbuff = new byte[2];
      byte[] yearbuff = new byte[4];
      int day = 0;
      int month = 0;
      int year = 0;

      daybuff[0] = (byte) (tmpBuff[6] - '0');
      daybuff[1] = (byte) (tmpBuff[7] - '0');
      day = bcdToInt(daybuff);
      monthbuff[0] = (byte) (tmpBuff[8] - '0');
      monthbuff[1] = (byte) (tmpBuff[9] - '0');
      month = bcdToInt(monthbuff);
      month -= 1; //Calendar month starts at 0
      yearbuff[0] = (byte) (tmpBuff[10] - '0');
      yearbuff[1] = (byte) (tmpBuff[11] - '0');
      yearbuff[2] = (byte) (tmpBuff[12] - '0');
      yearbuff[3] = (byte) (tmpBuff[13] - '0');
      year = yearbuff[3] + yearbuff[2] * 10 + yearbuff[1] * 100 + yearbuff[0] * 1000;

      Calendar cal = new GregorianCalendar();
      cal.set(year, month, day);
      cal.add(Calendar.DATE, 1);

      daybuff = toBcd(cal.get(Calendar.DAY_OF_MONTH));
      monthbuff = toBcd(cal.get(Calendar.MONTH) + 1);
      year = cal.get(Calendar.YEAR);
      yearbuff = new byte[4];

      // Splits the year into four decimal digits, thousands first: 2031 gives {2, 0, 3, 1}.
      yearbuff[0] = (byte) (year / 1000);
      int tomodulate = year - (year / 1000) * 1000;
      yearbuff[1] = (byte) (tomodulate / 100);
      tomodulate = tomodulate - (tomodulate / 100) * 100;
      yearbuff[2] = (byte) (tomodulate / 10);
      tomodulate = tomodulate - (tomodulate / 10) * 10;
      yearbuff[3] = (byte) (tomodulate % 10);

      cf.setByte(13, yearbuff[3] + '0');
      cf.setByte(12, yearbuff[2] + '0');
      cf.setByte(11, yearbuff[1] + '0');
      cf.setByte(10, yearbuff[0] + '0');

      cf.setByte(9, monthbuff[1] + '0');
      cf.setByte(8, monthbuff[0] + '0');

      cf.setByte(7, daybuff[1] + '0');
      cf.setByte(6, daybuff[0] + '0');

      cf.replaceChecksum();
    }
    return cf;
  }

  /**
   * Two decimal digits, tens first: {1, 2} gives 12.
   */
  private static int bcdToInt(byte[] buff) {
    return buff[1] + buff[0] * 10;
  }

  /**
   * Works as the inverse only for 0 to 99: 7 gives {0, 7}.
   */
  private static byte[] toBcd(int num) {
    byte[] array = new byte[2];
    array[0] = (byte) (num / 10);
    array[1] = (byte) (num % 10);
    return array;
  }

  /**
   * Treats the input as cents: "12345" gives "R$ 123,45", "5" gives "R$ 0,05", and empty gives
   * empty; null throws.
   */
  public static String formatCurrency(String string) {
    String formatedString = "";
    if (!string.isEmpty()) {
      if (string.length() > 2) {
        formatedString = "R$ " + string.substring(0, string.length() - 2) + "," + string.substring(string.length() - 2, string.length());
      } else if (string.length() == 2) {
        formatedString = "R$ 0," + string;
      } else if (string.length() == 1) {
        formatedString = "R$ 0,0" + string;
      }
    }
    return formatedString;
  }

  /**
   * Skips the first six and last two entries and casts each remaining int to a char; a length-10
   * array yields indexes 6 and 7.
   */
  public static String intsToString(int[] tmpBuff) {
    StringBuilder strb = new StringBuilder();
    for (int i = 6; i < tmpBuff.length - 2; i++) {
      strb.append((char) tmpBuff[i]);
    }
    return strb.toString();
  }

  /**
   * Lowercase hex for indexes startIndex up to but not including endIndex, with no separators;
   * values under 16 get a leading zero.
   */
  public static String intsToHex(int[] tmpBuff, int startIndex, int endIndex) {
    int tmpi; //temporary integer
    String tmpStr = "";
    for (int i = startIndex; i < endIndex; i++) {

      tmpi = tmpBuff[i];
      if (tmpi < 16) {
        tmpStr += "0" + Integer.toHexString(tmpi);
      } else {
        tmpStr += Integer.toHexString(tmpi);
      }
    }
    return tmpStr;
  }

  /**
   * Hex of each char code, unpadded and separated by single spaces: "A\n" gives "41 a".
   */
  public static String toHexChars(String aString) {
    StringBuilder strb = new StringBuilder();
    for (int i = 0; i < aString.length(); i++) {
      strb.append(Integer.toHexString(aString.charAt(i)));
      if (i + 1 < aString.length()) {
        strb.append(" ");
      }
    }
    return strb.toString();
  }

  /**
   * Tests the 0x10 bit: 0x13 gives true and 0x0F gives false.
   */
  public static boolean isBit4Set(int b) {
    int res = b & 16;
    if (res == 16) {
      return true;
    }
    return false;
  }

  /**
   * Turns every LF into CRLF, then folds the CR CR LF that existing CRLFs produce back into one
   * CRLF: "a\r\nb\nc" gives "a\r\nb\r\nc".
   */
  public static String normalizeNewlines(String s) {
    return s.replaceAll("\n", "\r\n").replaceAll("\r\r\n", "\r\n").replaceAll("\r\r\r\n", "\r\n");
  }

  /**
   * Epoch milliseconds shown in the default time zone, day first, with milliseconds.
   */
  public static String formatTimestamp(long timestamp) {
    DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(timestamp);
    return sdf.format(cal.getTime());
  }

  public static boolean fileExists(String string) {
    File f = new File(string);
    return f.exists();
  }
}
