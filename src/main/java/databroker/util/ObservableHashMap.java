package databroker.util;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap of a group's members, keyed by address.
 */
public class ObservableHashMap<K, V> extends HashMap<K, V>
{
    public ObservableHashMap()
    {
        super();
    }

    public ObservableHashMap(Map<? extends K, ? extends V> map)
    {
        super(map);
    }
}
