/*
 * Shows that a simple pool of size one creates items on demand and marks them pooled or not
 * through their PoolState. A second pool, the default list pool, must hand released lists back
 * emptied.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools.Pool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoolsTest {

    /**
     * Records every setPooled call in marks before delegating, so the tests can see the order of
     * the pool's marks.
     */
    static class Item implements Pools.Poolable {
        final List<Boolean> marks = new ArrayList<>();
        final PoolState state = new PoolState() {
            @Override
            public void setPooled(boolean pooled) {
                marks.add(pooled);
                super.setPooled(pooled);
            }
        };

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void simplePoolCreatesHandsBackAndMarksItems() {
        Pool<Item> pool = Pools.createSimplePool(1, Item::new);
        Item item = pool.acquire();
        // An item made by the empty pool is marked not pooled, once.
        assertEquals(Arrays.asList(false), item.marks);
        assertTrue(pool.release(item));
        Item extra = new Item();
        // The pool already holds one item at size one, so this release returns false, yet the
        // extra item is still marked pooled.
        assertFalse(pool.release(extra));
        assertEquals(Arrays.asList(true), extra.marks);
        assertSame(item, pool.acquire());
        // The marks trace acquire, release and acquire again: false, true, false.
        assertEquals(Arrays.asList(false, true, false), item.marks);
    }

    @Test
    public void listPoolHandsBackClearedLists() {
        Pool<List<String>> pool = Pools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("x");
        pool.release(list);
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
    }
}
