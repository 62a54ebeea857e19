/*
 * Static helpers for collectors: a SHA-1 hex digest of UTF-8 text, a search for an executable
 * across directories, and a pair of percent-style escape and unescape routines for strings
 * exchanged with page script.
 */
package com.telranix.android;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Collection;

class CollectorUtils {
  private CollectorUtils() {
    /* Do not instantiate. */
  }

  /**
   * Produces lowercase hex at two characters per byte, so a 20-byte digest yields 40 characters;
   * any exception yields null.
   */
  private static String sha1(final byte[] encoded) {
    try {
      final MessageDigest digest = MessageDigest.getInstance("SHA-1");

      final byte[] hash = digest.digest(encoded);
      final StringBuilder sb = new StringBuilder(40);

      for (final byte b : hash) {
        // Masking with 0xff keeps negative bytes positive; the byte 0x0A gives "a", which the
        // check below pads to "0a".
        final String hex = Integer.toHexString(b & 0xff);
        if (hex.length() == 1) {
          sb.append("0");
        }
        sb.append(hex);
      }

      return sb.toString();
    } catch (final Exception e) {
      /* Return null on error. */
    }

    return null;
  }

  /**
   * Returns the first directory whose entry for name reports executable, skipping any path that
   * throws SecurityException; returns null when none match or paths is empty.
   */
  public static File findExecutable(final Collection<String> paths, final String name) {
    for (final String path : paths) {
      final File file = new File(new File(path), name);

      try {
        if (file.canExecute()) {
          return file;
        }
      } catch (final SecurityException e) {
        /* Nothing for us to do... check next path. */
      }
    }

    return null;
  }

  /**
   * Leaves digits, ASCII letters and @*_+-./ unchanged, as JavaScript's escape() does; other
   * characters become %XX below 256 and %uXXXX above, e.g. "a b" becomes "a%20b" and U+20AC
   * becomes "%u20AC". Null or empty input is returned as is.
   */
  public static String javascriptEscape(final String input) {
    if (TextUtils.isEmpty(input)) {
      return input;
    }

    final StringBuilder buffer = new StringBuilder();
    int start = 0;

    for (int i = 0; i < input.length(); i++) {
      final char c = input.charAt(i);
      if (('0' <= c && c <= '9') || ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z') || (c == '@') || (c == '*')
          || (c == '_') || (c == '+') || (c == '-') || (c == '.') || (c == '/')) {
        continue;
      }

      // Copies the unchanged run since the last escaped character in one append; start marks where
      // that run begins.
      buffer.append(input.substring(start, i));

      if (c < 256) {
        buffer.append(String.format("%%%02X", (int) c));
      } else {
        buffer.append(String.format("%%u%04X", (int) c));
      }

      start = i + 1;
    }

    buffer.append(input.substring(start));

    return buffer.toString();
  }

  public static String javascriptUnescape(final String input) {
    if (TextUtils.isEmpty(input)) {
      return input;
    }

    final StringBuilder buffer = new StringBuilder();
    int start = 0;

    for (int i = 0; i < input.length(); ++i) {
      if (input.charAt(i) == '%') {
        int length = 0;
        String encodedCharacter = null;

        // %u needs four hex digits after it; a shorter tail such as "%u12" falls to the two-digit
        // branch, where "u1" fails to parse and throws IllegalArgumentException.
        if ((i + 5 < input.length()) && (input.charAt(i + 1) == 'u')) {
          encodedCharacter = input.substring(i + 2, i + 6);
          length = 6;
        } else if (i + 2 < input.length()) {
          encodedCharacter = input.substring(i + 1, i + 3);
          length = 3;
        } else {
          throw new IllegalArgumentException("Invalid escape sequence");
        }

        try {
          final char c = (char) Integer.parseInt(encodedCharacter, 16);

          buffer.append(input.substring(start, i));
          buffer.append(c);

          // Moving start past the whole sequence keeps its hex digits out of the next copied run.
          start = i + length;
        } catch (final NumberFormatException e) {
          throw new IllegalArgumentException("Invalid escape sequence");
        }
      }
    }

    buffer.append(input.substring(start));

    return buffer.toString();
  }

  public static String getVersion() {
    return "7.3.0";
  }

  /**
   * Hash the given string using SHA-1 algorithm.
   *
   * @param text the text to hash
   * @return SHA-1 hash or {@code null} on error
   */
  public static String sha1(final String text) {
    try {
      return sha1(text.getBytes("UTF-8"));
    } catch (final UnsupportedEncodingException ignore) {
      // Without Unicode support, we are doomed anyway
    }

    return null;
  }
}
