/*
 * Tallies int keys in a HashMap and reports all keys tied for the highest tally. increment adds
 * one per call and starts a new key at 0. mostFrequent makes one pass and clears its list whenever
 * a higher count appears.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VoteCounter {
    public final HashMap counts = new HashMap();

    // Returns every key that shares the highest count.
    public final int[] mostFrequent() {
        ArrayList list = new ArrayList();
        // Starting at -1 means the first entry always becomes the leader. An empty map gives an
        // empty array, and tied keys come out in HashMap iteration order.
        int max = -1;
        for(Object entry: this.counts.entrySet()) {
            if(((Integer)((Map.Entry)entry).getValue()).intValue() > max) {
                max = ((Number)((Map.Entry)entry).getValue()).intValue();
                list.clear();
                list.add(((Map.Entry)entry).getKey());
            }
            else if(((Integer)((Map.Entry)entry).getValue()).intValue() == max) {
                list.add(((Map.Entry)entry).getKey());
            }
        }
        return kotlin.collections.CollectionsKt.toIntArray(list);
    }

    public final void increment(int key) {
        HashMap map = this.counts;
        Integer count = (Integer)map.get(key);
        if(count == null) {
            count = 0;
        }
        map.put(key, count + 1);
    }
}
