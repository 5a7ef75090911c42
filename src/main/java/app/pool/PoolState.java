package app.pool;

/**
 * The state that {@link Pools} marks on a {@link Pools.Poolable} item: pooled on release, not
 * pooled on acquire.
 */
public class PoolState {
    private boolean pooled;

    public void setPooled(boolean pooled) {
        this.pooled = pooled;
    }
}
