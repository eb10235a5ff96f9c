/*
 * An empty serializable marker class; OpenHashSet stores an instance of it in place of null
 * elements.
 */
package unnamed;

import java.io.Serializable;

final class NullKey implements Serializable {}
