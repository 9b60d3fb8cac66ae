// Stand-in for Crystal Science's (ae2cs) mod entry (@Mod("ae2cs"), class name guessed): makes the host load ae2cs as a mod; its own content is not stood in.
package io.github.lounode.ae2cs;

import net.neoforged.fml.common.Mod;

@Mod("ae2cs")
public class AE2CrystalScience {
    public AE2CrystalScience() {
    }
}
