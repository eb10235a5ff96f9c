/*
 * Plain JUnit tests for the URL helpers. They check how UrlComponent builds a URL string, how
 * parseQuery splits and decodes a query, that UrlParts equality ignores the order of params, and
 * that OpenHashSet adds, removes, grows and survives Java serialization.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UrlTest {

	@Test
	public void partsAreWrittenInOrderAndTheLastHostPortAndPathWin() {
		UrlComponent url = UrlComponent.http().path("old").host("a.example").param("k", "v 1").paramInt("n", 3)
				.host("b.example").port().path("x y/z");
		// The later host and path replace the earlier ones; a port() call with no argument gives
		// 9001. The space in the path becomes %20 and the slash is kept. Params come out newest
		// first, n=3 before k, and the space in a value becomes +.
		assertEquals("http://b.example:9001/x%20y/z?n=3&k=v+1", url.toString());
	}

	@Test
	public void parseQuerySplitsAtTheFirstEqualsAndDecodes() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// "a=b=c" splits only at its first equals sign, giving key a and value b=c. "flag" has no
		// equals sign and gets an empty value, and "x+y%21" decodes to "x y!".
		for (SingleParam p : UrlComponent.parseQuery(UrlComponent.http(), "a=b=c&s=x+y%21&flag").parts().toList())
			params.put(p.getKey(), p.getValue());
		// The TreeMap sorts the keys, so the printed form does not depend on HashMap order.
		assertEquals("{a=b=c, flag=, s=x y!}", new java.util.TreeMap<String, String>(params).toString());
	}

	@Test
	public void partsAreEqualWhateverTheParamOrder() {
		UrlParts a = UrlComponent.http().host("h").param("x", "1").param("y", "2").parts();
		UrlParts b = UrlComponent.http().host("h").param("y", "2").param("x", "1").parts();
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		// A different value or an added port makes the parts unequal.
		assertNotEquals(a, UrlComponent.http().host("h").param("x", "1").param("y", "3").parts());
		assertNotEquals(a, UrlComponent.http().host("h").port().param("x", "1").param("y", "2").parts());
	}

	@Test
	public void openHashSetAddsRemovesGrowsAndIsSerialized() throws Exception {
		// 200 distinct keys are enough to make the table grow.
		OpenHashSet<Integer> set = new OpenHashSet<Integer>();
		for (int i = 0; i < 200; i++)
			assertTrue(set.add(i));
		assertFalse(set.add(7));
		// A null element is accepted. It is removed again below, so the final size of 100 counts
		// only the odd numbers.
		assertTrue(set.add(null));
		for (int i = 0; i < 200; i += 2)
			assertTrue(set.remove(i));
		assertTrue(set.remove(null));
		assertEquals(100, set.size());
		for (int i = 0; i < 200; i++)
			assertEquals(i % 2 == 1, set.contains(i));
		assertEquals(100, set.toArray().length);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(set);
		// The set goes through a serialization round trip, and the copy must equal the original
		// and stay usable: 0 was removed, so it can be added back, while 2 stays absent.
		OpenHashSet<Integer> copy = (OpenHashSet<Integer>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(set, copy);
		assertTrue(copy.add(0) && copy.contains(0) && !copy.contains(2));
	}
}
