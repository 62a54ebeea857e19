/*
 * Checked exception that carries another Exception as its cause.
 */
package app.tango.o;

public final class ParcelableToken extends Exception {
   public ParcelableToken(Exception e) {
      super(e);
   }
}
