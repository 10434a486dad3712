package four.la.tech.videoplayer.horizontal.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the row maps by a numeric key, such as "timestamp" (seconds as text). Order "dsc" puts
 * the largest, so the newest, first; any other order is ascending.
 */
public class FolderComparator implements Comparator<Map<String, String>> {
    private final String key;
    private final String order;

    public FolderComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(Map<String, String> first, Map<String, String> second) {
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
