package databroker.main;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses information from (type T) into typed data (type R) by providing the
 * basic methods to parse should be implemented by every adapter
 * 
 * 
 * @param <T>
 *            Input type to be parsed (Raw String, Bytes, Protobuf...)
 * @param <R>
 *            Resultant type after parsing (key-value map, Java Object with
 *            members etc)
 */
public abstract class Parser<T, R> {
	/**
	 * Public and static, so every subclass logs under the Parser category.
	 */
	public static final Logger _logger = LoggerFactory.getLogger(Parser.class);

	public abstract R parse(T m);
}
