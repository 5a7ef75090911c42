package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to create {@link androidx.core.util.Pools.Pool Pools}.
 */
public final class Pools {

  /**
   * Wraps the given pool so that it creates items with the factory when empty, marks
   * {@link Poolable} items as pooled or not, and does nothing else on release.
   *
   * @param <T>      the type of item where the pool manages.
   * @param pool     the base delegate the given pool.
   * @param factory  the factory of item when pool is empty on acquire.
   */
  private static <T extends Poolable> androidx.core.util.Pools.Pool<T> withDefaultResetter(
          androidx.core.util.Pools.Pool<T> pool, Factory<T> factory) {
    // Items are only marked pooled or not pooled here, never reset.
    return wrapPool(pool, factory, defaultResetter());
  }

  /**
   * Creates a pool of {@link Poolable} items backed by a SimplePool.
   *
   * @param maxCapacity the maximum number of items which the pool can store.
   * @param factory     the factory of item when pool is empty on acquire.
   * @param <T>         the type of item where the pool manages.
   */
  public static <T extends Poolable> androidx.core.util.Pools.Pool<T> createSimplePool(
          int maxCapacity, Factory<T> factory) {
    return withDefaultResetter(new androidx.core.util.Pools.SimplePool<T>(maxCapacity), factory);
  }

  /**
   * Wraps the given pool so that it creates items with the factory when empty, resets items
   * on release and marks {@link Poolable} items as pooled or not.
   *
   * @param <T>      the type of item where the pool manages.
   * @param pool     the base delegate the given pool.
   * @param factory  the factory of item when pool is empty on acquire.
   * @param resetter the resetter to reset the item on release.
   */
  private static <T> androidx.core.util.Pools.Pool<T> wrapPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new ManagedPool<>(pool, factory, resetter);
  }

  /** Returns the <code>resetter</code> that does nothing. */
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> defaultResetter() {
    // The cast is harmless because reset never touches the item.
    return (Resetter<T>) NOOP_RESETTER;
  }

  /** Refer to {@link Pools#defaultResetter()}. */
  private static final Resetter<Object> NOOP_RESETTER =
          new Resetter<Object>() {
            @Override
            public void reset(Object item) {
              // NO OP.
            }
          };

  /**
   * A pool that delegates to another pool, creating items with a factory when it is empty
   * and resetting them on release.
   *
   * @param <T> the type of item where the pool manages.
   */
  private static final class ManagedPool<T> implements androidx.core.util.Pools.Pool<T> {
    private final androidx.core.util.Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    ManagedPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public boolean release(T item) {
      // The item is marked pooled before the inner pool decides whether to keep it. A false return
      // means the inner pool dropped it.
      if (item instanceof Poolable) {
        ((Poolable) item).getPoolState().setPooled(true);
      }

      resetter.reset(item);
      // SimplePool throws IllegalStateException if the same item is released twice.
      return pool.release(item);
    }

    @Override
    public T acquire() {
      T item = pool.acquire();

      // An empty inner pool falls back to the factory, so acquire returns null only if the factory
      // does.
      if (item == null) {
        item = factory.create();

        // The message is built only when verbose logging is enabled for TAG.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + item.getClass());
        }
      }

      // Reused and freshly created items are both marked not pooled.
      if (item instanceof Poolable) {
        ((Poolable) item).getPoolState().setPooled(false);
      }

      return item;
    }
  }

  /** Creates new items for a pool. */
  public interface Factory<T> {
    T create();
  }

  /** A resetter that resets the item to the initial state. */
  public interface Resetter<T> {
    void reset(T item);
  }

  /**
   * An item that carries a state which the pool marks as pooled on release and as not pooled
   * on acquire.
   */
  public interface Poolable {
    /** Gets the pool state of this object. */
    public PoolState getPoolState();
  }

  /**
   * Creates a pool for a list of items.
   *
   * <p>This pool will create a list on acquire request and {@link List#clear}
   * the list on releasing back to the pool.
   *
   * @param maxCapacity the maximum number of items which the pool can store.
   * @param <T> the type of item where the list contains.
   */
  public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool(int maxCapacity) {
    // SimplePool rejects a maxCapacity of 0 or less.
    return wrapPool(new androidx.core.util.Pools.SimplePool<List<T>>(maxCapacity),
        new Factory<List<T>>() {
          @Override public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override public void reset(List<T> item) {
            // Lists are cleared on release, so every acquired list is empty.
            item.clear();
          }
        });
  }

  /**
   * {@link #createListPool(int)} coupled with the default max capacity.
   */
  public static <T> androidx.core.util.Pools.Pool<List<T>> createDefaultListPool() {
    return createListPool(20 /* maxCapacity */);
  }

  static final String TAG = "FactoryPools";
}
