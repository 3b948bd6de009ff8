/*
 * Tests Suppliers.memoize: the delegate runs until one call succeeds, that value is then reused,
 * toString reports the delegate or the cached value, and memoizing twice returns the same
 * supplier. For a serializable delegate the memoized supplier serializes without its value, so the
 * copy computes again.
 */
package support.supplier;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.junit.Test;

public class SuppliersTest {
	static class Counter implements Supplier<Integer> {
		int calls;

		@Override
		public Integer get() {
			// Fails on the first call and returns the call count after that, to show that a
			// failure is not cached.
			if (++calls == 1) {
				throw new IllegalStateException("first call fails");
			}
			return calls;
		}

		@Override
		public String toString() {
			return "counter";
		}
	}

	static class SerializableCounter implements Supplier<Integer>, Serializable {
		int calls;

		@Override
		public Integer get() {
			return ++calls;
		}

		@Override
		public String toString() {
			return "counter";
		}
	}

	@Test
	public void memoizeRunsDelegateOnceAndRetriesAfterThrow() {
		Counter counter = new Counter();
		Supplier<Integer> memoized = Suppliers.memoize(counter);
		assertEquals("Suppliers.memoize(counter)", memoized.toString());
		assertThrows(IllegalStateException.class, memoized::get);
		// The failed call cached nothing, so the second call computes 2 and the third reuses it,
		// leaving calls at 2.
		assertEquals(Integer.valueOf(2), memoized.get());
		assertEquals(Integer.valueOf(2), memoized.get());
		assertEquals(2, counter.calls);
		assertEquals("Suppliers.memoize(<supplier that returned 2>)", memoized.toString());
		assertSame(memoized, Suppliers.memoize(memoized));
	}

	@Test
	public void serializableDelegateGivesSerializableCopyThatComputesAgain() throws Exception {
		Supplier<Integer> memoized = Suppliers.memoize(new SerializableCounter());
		assertEquals(Integer.valueOf(1), memoized.get());
		assertEquals(Integer.valueOf(1), memoized.get());
		assertEquals("Suppliers.memoize(<supplier that returned 1>)", memoized.toString());
		assertSame(memoized, Suppliers.memoize(memoized));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(memoized);
		@SuppressWarnings("unchecked")
		Supplier<Integer> copy = (Supplier<Integer>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The copy reports the delegate, not a value, and its counter arrives with calls at 1, so
		// its first get gives 2 while the original keeps 1.
		assertEquals("Suppliers.memoize(counter)", copy.toString());
		assertEquals(Integer.valueOf(2), copy.get());
		assertEquals(Integer.valueOf(1), memoized.get());
	}
}
