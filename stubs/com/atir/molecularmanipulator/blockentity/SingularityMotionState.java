// Stand-in for Molecular Manipulator's SingularityMotionState: the bodies a singularity carries and whether it may start moving.
package com.atir.molecularmanipulator.blockentity;

public class SingularityMotionState {
    private final SingularityBlockEntity machine;
    private int bodies;
    private boolean portable;
    private boolean moving;

    SingularityMotionState(SingularityBlockEntity machine) {
        this.machine = machine;
    }

    public boolean hasBodies() {
        return bodies > 0;
    }

    public boolean hasPortable() {
        return portable;
    }

    public void addBody() {
        bodies++;
    }

    public void setPortable(boolean portable) {
        this.portable = portable;
    }

    /** Why the singularity cannot start moving, or null when it can. */
    public String startBlockReason() {
        if (!machine.inspect().complete()) {
            return "incomplete";
        }
        return moving ? "moving" : null;
    }

    /** Starts moving when nothing blocks it. */
    public boolean start() {
        if (startBlockReason() != null) {
            return false;
        }
        moving = true;
        return true;
    }

    public boolean isMoving() {
        return moving;
    }
}
