// Stand-in for FML's IConfigSpec: a config's schema, loaded from a TOML file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** Reads the file's values, correcting missing or invalid ones back to their defaults in the file. */
    void load(CommentedConfig config);

    boolean isLoaded();
}
