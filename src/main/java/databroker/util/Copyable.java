/*
 * Values implementing this are duplicated through copy() by CollectionUtil's map copies.
 */
package databroker.util;

public interface Copyable
{
    Object copy();
}
