// Stand-in for Molecular Manipulator's SingularityMotionState: the bodies a singularity carries and whether it may start moving.
package com.atir.molecularmanipulator.blockentity;

public class SingularityMotionState {
    private final SingularityBlockEntity machine;
    private int bodies;
    private boolean portable;

    SingularityMotionState(SingularityBlockEntity machine) {
        this.machine = machine;
    }

    public boolean hasBodies() {
        return bodies > 0;
    }

    public boolean hasPortable() {
        return portable;
    }

    /** Why the singularity cannot start moving, or null when it can. */
    public String startBlockReason() {
        if (!machine.inspect().complete()) {
            return "incomplete";
        }
        return null;
    }
}
