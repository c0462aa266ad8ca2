/*
 * Binds a PTLink to a native rigid body. createRigid builds the body from the link's stiffness,
 * damping, distance, root flag and body frame, so updateFromModel must run first. pushTransform
 * sends the root's pose to the body, and pullTransform reads a non-root body's pose before the
 * base class rebuilds the parent transform.
 */
package net.melraro.physical;

public class PTLinkBindNative extends PTLink {
    private PTNativeWorld world;

    private PTNativeRigid rigid;

    @Override
    public void release() {
        if (null != rigid) {
            rigid.done();
            rigid = null;
        }

        super.release();
    }

    @Override
    public void pushTransform() {
        if (getRoot()) {
            super.pushTransform();
            rigid.updateTransform(super.getLocalTransform());
        }
    }

    @Override
    public void pullTransform() {
        if (!getRoot()) {
            super.setLocalTransform(rigid.getTransform());
        }

        super.pullTransform();
    }

    public int createRigid(PTNativeWorld world) {
        this.world = world;
        rigid = new PTNativeRigid();
        return rigid
                .init(this.world.getNativeHandle(),
                        super.getStiffness(), super.getDamping(),
                        super.getDistance(), super.getRoot(),
                        super.getLocalTransform());
    }

    /**
     * Returns 0 when no body exists, either before createRigid or after release.
     */
    public long getHandle() {
        long result = 0;
        if (null != rigid) {
            result = rigid.getNativeHandle();
        }
        return result;
    }
}
