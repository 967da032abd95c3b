/*
 * A plain record for one thought, with comparators ordering by timestamp: LATEST_FIRST descending,
 * OLDEST_FIRST ascending.
 */
package data;

import java.util.Comparator;

public final class Thought {

  public static final Comparator<Thought> LATEST_FIRST = (a, b) -> Long.compare(b.timestamp, a.timestamp);
  public static final Comparator<Thought> OLDEST_FIRST = (a, b) -> Long.compare(a.timestamp, b.timestamp);

  public String id;
  public String content;
  public long timestamp;
}
