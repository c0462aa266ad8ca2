/*
 * Builds and drives one chain of links through a model's node tree. buildLinks walks down from a
 * named node and creates a PTLinkBindNative for each parent–child pair, then fixes each link's
 * frames from the model. It then creates the native rigid bodies and joins each consecutive pair
 * with a constraint described as JSON. At run time syncToNative pushes the root pose to the native
 * world, and syncFromNative pulls body poses back into the model's node local transforms.
 */
package net.melraro.physical;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.nativecore.utils.LogDebug;

public class PTLinkManager {
    private static final String TAG = "PTLinkManager";

    private Array<PTLinkBindNative> links = new Array<PTLinkBindNative>();

    private float damping = 0.1f;

    private float stiffness = 0.1f;

    private float elasticity = 0.7f;

    private Vector3 pivot = new Vector3(0.1f, 0.1f, 0.1f);

    private ModelInstance modelInstance;

    private PTNativeWorld world;

    public PTLinkManager(PTNativeWorld world, ModelInstance modelInstance) {
        this.world = world;
        this.modelInstance = modelInstance;
    }

    /**
     * Follows i_childIndex at the first level and child 0 below it, until a node with no children
     * ends the chain; the first link added becomes the root. For example, index 1 on a node with
     * children a and b links node to b, then b to its first child, and so on. Links take the
     * manager's current stiffness, damping and elasticity, so buildLinks sets those before calling
     * this.
     */
    private void addLink(Node i_parentNode, int i_childIndex) {
        if (!i_parentNode.hasChildren()) {
            Gdx.app.log("PTLinkManager", "priAddLink i_parentNode has no children exit");
        } else {
            Node childNode = i_parentNode.getChild(i_childIndex);
            PTLink link = new PTLinkBindNative();
            link.setNodes(i_parentNode, childNode);

            if (links.isEmpty()) {
                link.setRoot(true);
            } else {
                link.setRoot(false);
            }

            link.setLinkName(i_parentNode.id);
            link.setStiffness(stiffness);
            link.setDamping(damping);
            link.setElasticity(elasticity);
            ((Array) links).add(link);
            // recursive addLink
            addLink(childNode, 0);
        }
    }

    /**
     * Rigids are created first because constraints need their handles. The frames of pair i, i+1
     * are both built against link i+1's parent transform. Returns the first negative createRigid
     * or buildConstraint result, otherwise the last result. With one link, no constraint is added.
     */
    private int createConstraints() {
        int result = 0;
        for (PTLinkBindNative link : links) {
            result = link.createRigid(world);
            if (result < 0)
                return result;
        }

        for (int i = 0; i < links.size - 1; ++i) {
            PTLinkBindNative linkA = links.get(i);
            PTLinkBindNative linkB = links.get(i + 1);
            Matrix4 matrix4A = linkA.getLocalTransform();
            Matrix4 matrix4B = linkB.getLocalTransform();
            Matrix4 parentMatrix4B = linkB.getParentTransform();

            Matrix4 tempMatrix4A = new Matrix4();
            Matrix4 tempMatrix4B = new Matrix4();
            // Link i's child node is link i+1's parent node, so both frames place the joint at
            // that shared node, each expressed in its own body's frame.
            tempMatrix4A.set(matrix4A).inv().mul(parentMatrix4B);
            tempMatrix4B.set(matrix4B).inv().mul(parentMatrix4B);

            PTConstraintJson ptConstraintJson = new PTConstraintJson();
            ptConstraintJson.setPivotVector(pivot);
            ptConstraintJson.setTransforms(tempMatrix4A, tempMatrix4B);
            String json = PTConstraintJson.toJson(ptConstraintJson);
            LogDebug.i(TAG, "constraint ui json:" + json);

            result = world.buildConstraint(linkA.getHandle(), linkB.getHandle(),
                    json);
            if (result < 0)
                return result;
        }

        return result;
    }


    private void bindToModel() {
        for (PTLinkBindNative link : links) {
            link.updateFromModel(modelInstance);
        }
    }

    private void applyNodeTransform(Matrix4 i_transformA, Matrix4 i_transformB,
            Node o_node) {
        Matrix4 transform = new Matrix4();
        // With A the world transform of a node and B that of its child, inv(A)·B is the child's
        // local transform, because the model transform in both cancels out.
        transform.set(i_transformA).inv().mul(i_transformB);

        transform.getTranslation(o_node.translation);
        transform.getRotation(o_node.rotation, true);
        transform.getScale(o_node.scale);
    }

    /**
     * Returns -1 if the model or the node is missing, otherwise the result of createConstraints.
     * The order matters: links are added, then bound to the model so their frames and rest lengths
     * exist, and only then used to create bodies and constraints.
     */
    public int buildLinks(String i_nodeName, float i_stiffness, float i_damping, float i_elasticity,
                                 Vector3 i_pivot, int i_index) {
        int res = -1;
        if (modelInstance == null) {
            Gdx.app.log(TAG, "setLinkList entity is null");
        } else {
            stiffness = i_stiffness;
            damping = i_damping;
            elasticity = i_elasticity;
            pivot.set(i_pivot);

            Node node = modelInstance.getNode(i_nodeName);
            if (node == null) {
                Gdx.app.log(TAG, "setLinkList pNode is null");
            } else {
                addLink(node, i_index);
                bindToModel();
                Gdx.app.log(TAG, "linklist size is " + links.size);
                res = createConstraints();
            }
        }

        return res;
    }

    public void release() {
        for (PTLinkBindNative link : links) {
            link.release();
        }
    }

    public Array<PTLinkBindNative> getLinks() {
        return links;
    }

    public void syncToNative() {
        for (PTLinkBindNative link : links) {
            link.pushTransform();
        }
    }

    public void syncFromNative() {
        long tbegin = System.nanoTime();

        // Every body is read before any node is written, because each applyNodeTransform call uses
        // the parent transforms of two consecutive links. Only the parent nodes of links 1 onward
        // get new local transforms, and calculateTransforms then rebuilds the global transforms
        // from them.
        for (PTLinkBindNative link : links) {
            link.pullTransform();
        }
        long tmid = System.nanoTime();

        if (!links.isEmpty()) {
            for (int i = 0; i < links.size - 1; ++i) {
                applyNodeTransform(links.get(i).getParentTransform(), links
                        .get(i + 1).getParentTransform(), links.get(i + 1)
                        .getParentNode());
            }
        }
        if (null != modelInstance) {
            modelInstance.calculateTransforms();
        }

        long tend = System.nanoTime();
        LogDebug.i(TAG, "timetest " + (tmid - tbegin) + " "
                + (tend - tmid) + " " + (tend - tbegin));
    }
}
