/*
 * Static helpers that return new HashMap or ArrayList copies, and null for null input. The map
 * copies drop keys whose value is null. They differ in depth: values are duplicated through
 * copy(), nested maps are copied entry by entry, or value references are shared.
 */
package databroker.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtil
{
    public static <S, T extends Copyable> Map<S, T> getMapCopy(Map<S, T> map)
    {
        if (map == null)
        {
            return null;
        }

        Map<S, T> mapCopy = new HashMap<>();
        for (S key : map.keySet())
        {
            if (map.get(key) != null)
            {
                // The result of copy() is cast without checking, so a copy of another type fails
                // only when it is later read as T.
                mapCopy.put(key, (T) map.get(key).copy());
            }
        }
        return mapCopy;
    }

    public static <S, T extends Map> Map<S, T> getMapCopyInMap(Map<S, T> map)
    {
        if (map == null)
        {
            return null;
        }

        Map<S, T> mapCopy = new HashMap<>();
        for (S key : map.keySet())
        {
            if (map.get(key) != null)
            {
                // Each nested map goes through getMapCopy, so its values must implement Copyable.
                // The result is a HashMap whatever the original map type was.
                mapCopy.put(key, (T) getMapCopy(map.get(key)));
            }
        }
        return mapCopy;
    }

    public static <S, T> Map<S, T> getMapCopyNoObject(Map<S, T> map)
    {
        if (map == null)
        {
            return null;
        }

        Map<S, T> mapCopy = new HashMap<>();
        for (S key : map.keySet())
        {
            if (map.get(key) != null)
            {
                mapCopy.put(key, map.get(key));
            }
        }
        return mapCopy;
    }

    public static <T> List<T> getListCopy(List<T> list)
    {
        if (list == null)
        {
            return null;
        }

        // Shallow: elements are shared, and null elements are kept, unlike in the map copies.
        List<T> listCopy = new ArrayList<>();
        for (T item : list)
        {
            listCopy.add(item);
        }
        return listCopy;
    }
}
