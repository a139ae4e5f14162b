// Stand-in for Fabric Loader's Version: the version string of a mod.
package net.fabricmc.loader.api;

public interface Version extends Comparable<Version> {
    String getFriendlyString();

    @Override
    default int compareTo(Version o) {
        return getFriendlyString().compareTo(o.getFriendlyString());
    }
}
