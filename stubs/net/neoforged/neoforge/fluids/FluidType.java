// Stand-in for NeoForge's FluidType: only the bucket volume is used.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;
}
