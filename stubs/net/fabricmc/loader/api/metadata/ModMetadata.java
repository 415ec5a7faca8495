// Stand-in for the host (Fabric Loader): a mod's id and name from its fabric.mod.json.
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();

    String getName();
}
