/*
 * Models one segment of a bone chain between a parent node and its child node. updateFromModel
 * takes both nodes' world transforms, places a body frame at their midpoint with its X axis
 * pointing at the child, and stores a fixed offset between that frame and the parent node. After
 * that, the root link drives its body from the model in pushTransform. Every other link rebuilds
 * its parent node's world transform from its body in pullTransform.
 */
package net.melraro.physical;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class PTLink {
    private static final Vector3 UNIT_SCALE = new Vector3(1.0f, 1.0f, 1.0f);

    private static class PTLinkNode {
        public Matrix4 transform = new Matrix4();

        public Vector3 position = new Vector3();

        public Node node;

        private Vector3 scratch = new Vector3();

        private Vector3 midpoint(Vector3 i_a, Vector3 i_b) {
            return new Vector3((i_a.x + i_b.x) * 0.5F, (i_a.y + i_b.y) * 0.5F,
                    (i_a.z + i_b.z) * 0.5F);
        }

        public float distanceTo(PTLinkNode i_node) {
            return this.position.dst(i_node.position);
        }

        public Vector3 midpointTo(PTLinkNode i_node) {
            return midpoint(this.position, i_node.position);
        }

        public Quaternion rotationTo(PTLinkNode i_node) {
            Quaternion rotation = new Quaternion();
            // The direction to the other node is normalised because setFromCross expects unit
            // vectors; the resulting rotation turns the X axis onto that direction.
            scratch.set(i_node.position).sub(position);
            scratch.nor();
            rotation.setFromCross(Vector3.X, scratch);
            return rotation;
        }

        public void setTransform(Matrix4 i_parentTransform) {
            // The world transform is the model transform times the node's global transform, so the
            // node must be set through setNodes first.
            transform.set(i_parentTransform).mul(this.node.globalTransform);
            transform.getTranslation(this.position);
        }
    }

    private ModelInstance modelInstance = null;

    private boolean root = false;

    private PTLinkNode parent = new PTLinkNode();

    private PTLinkNode child = new PTLinkNode();

    private String linkName = "";

    private float distance = 0.0f;

    private float damping = 0.1f;

    private float stiffness = 0.1f;

    private float elasticity = 0.7f;

    private Matrix4 localTransform = new Matrix4();

    private Matrix4 nativeTransform = new Matrix4();

    public boolean getRoot() {
        return root;
    }

    public int updateFromModel(ModelInstance i_modelInstance) {
        if (null == i_modelInstance) {
            return -1;
        }

        modelInstance = i_modelInstance;

        parent.setTransform(modelInstance.transform);
        child.setTransform(modelInstance.transform);
        // Rest length is scaled by elasticity: nodes 2 units apart with elasticity 0.7 give 1.4.
        distance = parent.distanceTo(child) * elasticity;

        Vector3 position = parent.midpointTo(child);
        Quaternion orientation = parent.rotationTo(child);
        localTransform.set(position, orientation, UNIT_SCALE);

        // For the root, nativeTransform maps the parent node frame to the body frame, so
        // pushTransform can place the body from the model. For other links it maps the body frame
        // back to the parent node, so pullTransform can do the reverse. The root also gets zero
        // stiffness.
        if (root) {
            stiffness = 0.0f;
            nativeTransform.set(parent.transform).inv().mul(localTransform);
        } else {
            nativeTransform.set(localTransform).inv().mul(parent.transform);
        }

        return 0;
    }

    public float getDistance() {
        return distance;
    }

    public float getStiffness() {
        return stiffness;
    }

    public Node getParentNode() {
        return parent.node;
    }

    public Matrix4 getParentTransform() {
        return parent.transform;
    }

    public float getDamping() {
        return damping;
    }

    public float getElasticity() {
        return elasticity;
    }

    public String getLinkName() {
        return linkName;
    }

    public Matrix4 getLocalTransform() {
        return localTransform;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }

    public void setNodes(Node parentNode, Node childNode) {
        parent.node = parentNode;
        child.node = childNode;
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setElasticity(float elasticity) {
        this.elasticity = elasticity;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setLocalTransform(Matrix4 luaTransform) {
        if (luaTransform != null) {
            localTransform.set(luaTransform);
        }
    }

    /**
     * Only the root follows the model: its parent world transform is recomputed, and the body pose
     * becomes that transform times the stored offset. modelInstance is set only by
     * updateFromModel, so that must have run first.
     */
    public void pushTransform() {
        if (!root)
            return;
        parent.setTransform(modelInstance.transform);
        localTransform.set(parent.transform);
        localTransform.mul(nativeTransform);
    }

    /**
     * Non-root links rebuild the parent node's world transform from the current body pose; the
     * root's parent transform stays as pushTransform set it.
     */
    public void pullTransform() {
        if (!root) {
            parent.transform.set(localTransform).mul(nativeTransform);
        }
    }

    public void release() {
    }
}
