package com.renretra.itemwise.api;

/**
 * Extends Itemwise from another mod; receives the registry to register its additions with.
 */
public interface ItemwisePlugin {
    /**
     * Called with the registry this plugin's additions go to.
     */
    void register(ItemwiseRegistry registry);
}
