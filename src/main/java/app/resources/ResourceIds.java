package app.resources;

/** Holds a generated resource identifier. */
public final class ResourceIds {
  /**
   * Compile-time constant inlined into callers; changing it requires recompiling them.
   */
  public static final int layoutId = 0x7f0b000b;
}
