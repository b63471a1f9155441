package com.cisco.cusac.taglibs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>The tree control does not have a physical instance in the generated HTML.
 *    It holds the root TreeControlNode and keeps every node of the tree by its
 *    name, so that the controller can find, expand and select nodes.</p>
 * <p>At most one node is selected at a time.</p>
 */
public class TreeControl implements Serializable {

    /**
     * The nodes of this tree, keyed by node name.
     */
    protected Map registry = new HashMap();

    /**
     * The root node of the tree.
     */
    protected TreeControlNode root = null;

    /**
     * The node currently selected, or null.
     */
    protected TreeControlNode selected = null;

    /**
     * Creates the tree and registers its root node.
     * 
     * @param root the root node of the tree
     */
    public TreeControl(TreeControlNode root) {
        this.root = root;
        addNode(root);
    }

    /**
     * Gets the root node of this tree.
     * 
     * @return the root node
     */
    public TreeControlNode getRoot() {
        return (this.root);
    }

    /**
     * Finds a node by name.
     * 
     * @param name the name of the node
     * @return the node, or null when no node of that name is in the tree
     */
    public TreeControlNode findNode(String name) {
        synchronized (registry) {
            return ((TreeControlNode) registry.get(name));
        }
    }

    /**
     * Selects the named node and deselects the node selected before it. An unknown name leaves
     * no node selected.
     * 
     * @param name the name of the node to select
     */
    public void selectNode(String name) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = findNode(name);
        if (selected != null) {
            selected.setSelected(true);
        }
    }

    /**
     * Registers a node with this tree.
     * 
     * @param node the node to register
     * 
     * @throws IllegalArgumentException if a node of the same name is already registered
     */
    void addNode(TreeControlNode node) throws IllegalArgumentException {
        synchronized (registry) {
            String name = node.getName();
            if (registry.containsKey(name)) {
                throw new IllegalArgumentException("Name '" + name + "' is not unique");
            }
            node.setTree(this);
            registry.put(name, node);
        }
    }

    /**
     * Unregisters a node and its descendants, and detaches the node from its parent.
     * 
     * @param node the node to remove
     */
    void removeNode(TreeControlNode node) {
        synchronized (registry) {
            TreeControlNode[] children = node.findChildren();
            for (int i = 0; i < children.length; i++) {
                removeNode(children[i]);
            }
            TreeControlNode parent = node.getParent();
            if (parent != null) {
                parent.removeChild(node);
            }
            if (node == selected) {
                selected = null;
            }
            node.setTree(null);
            registry.remove(node.getName());
        }
    }
}
