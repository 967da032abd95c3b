/*
 * Process-wide singleton holding a mutable lastPausedAt value, initially zero.
 */
package lock;

public final class LockState {

  private static final LockState INSTANCE = new LockState();

  public long lastPausedAt = 0L;

  public static LockState getInstance() {
    return INSTANCE;
  }
}
