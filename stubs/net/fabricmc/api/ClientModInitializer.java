// Stand-in for the host (Fabric Loader): the `client` entrypoint a mod implements.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
