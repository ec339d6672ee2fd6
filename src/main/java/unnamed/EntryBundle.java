/*
 * Mutable holder for a key, a count, an attribute map and a collection of values.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public final class EntryBundle implements EntryData {
   public String key;
   public int count;
   public Map attributes;
   public Collection values;
}
