package com.cisco.cusac.taglibs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Like TreeControl, a Node does not have a physical instance in the 
 *    generated HTML, but serves to collect and relate the individual 
 *    entries that make up the tree, as well as contain any stateful 
 *    information about each node.</p>
 * <p>Each node contains information like tree depth, selection state, 
 *    and whether it is an endpoint. Thus, when rendering the HTML, the 
 *    appropriate image can be chosen to display the node's state.</p>
 * 
 */

public class TreeControlNode implements Serializable {

    /**
     * Node name for the root.
     */
    public static final String ROOT_ID = "ROOT-NODE";

    // ////////////////// constructors ///////////////////////////
    public TreeControlNode() {
    }

    /**
     * Neither parent nor tree is set here, so width stays 0 until setParent. setTree must be
     * called before addChild or removeChild on this node.
     */
    public TreeControlNode(String name, String icon, String label,
            String tooltip, String action, String target, boolean expanded) {
        this.name = name;
        this.icon = icon;
        this.label = label;
        this.tooltip = tooltip;
        this.action = action;
        this.target = target;
        this.expanded = expanded;
    }

    // ////////////////// Protected Variables///////////////////////////

    /**
     * The Collection of TreeControlNodes that are children of this node.
     */
    protected List children = new ArrayList();

    /**
     * The URL to select this node.
     */
    protected String action = null;
    
    /**
     * Is this node expanded?
     */
    protected boolean expanded = false;

    /**
     * URL to the icon to be rendered for this node.
     */
    protected String icon = null;

    /**
     * The text label to be rendered for this node.
     */
    protected String label = null;

    /**
     * Is this node last amongst its siblings?
     */
    protected boolean last = false;

    /**
     * Name of this node.
     */
    protected String name = null;

    /**
     * Parent tree control node.
     */
    protected TreeControlNode parent = null;

    /**
     * Is this node currently selected?
     */
    protected boolean selected = false;

    /**
     * Target frame for this node's action.
     */
    protected String target = null;

    /**
     * Tree Control with this node.
     */
    protected TreeControl tree = null;

    /**
     * Level of indentation.
     */
    protected int width = 0;

    /**
     * The tooltip for this node.
     */
    protected String tooltip;

    // ////////////////// Public methods ///////////////////////////
    /**
     * Gets the URL for this node's action
     * 
     * @return the URL for this node's action
     */
    public String getAction() {
        return (this.action);
    }

    
    /**
     * Is this node expanded?
     * 
     * @return whether this node is expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets whether this node is expanded
     * 
     * @param expanded whether this node is expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Gets the icon for this node.
     * 
     * @return the icon for this node
     */
    public String getIcon() {
        return (this.icon);
    }

    /**
     * Gets the label for this node.
     * 
     * @return the label for this node
     */
    public String getLabel() {
        return (this.label);
    }

    /**
     * Sets the label for this node.
     * 
     * @param label the label for this node
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Is this node last amongst its siblings?
     * 
     * @return whether this node is last amongst its siblings
     */
    public boolean isLast() {
        return (this.last);
    }

    /**
     * Sets whether this node is last.
     * 
     * @param last is this node last?
     */
    void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Is this node a leaf node?
     * 
     * @return whether this node is a leaf
     */
    public boolean isLeaf() {
        // Every method in this class that touches children locks the list itself. getChildren
        // hands it out without the lock.
        synchronized (children) {
            return (children.size() < 1);
        }
    }

    /**
     * Is this node the root node?
     * 
     * @return whether this node is the root
     */
    public boolean isRoot() {
        // The name must be non-null here. Unlike expandRoot, this calls equalsIgnoreCase on the
        // name.
        return (getName().equalsIgnoreCase(ROOT_ID));
    }

    /**
     * Is <code>this</code> node a child of the root node?
     * 
     * @return whether <code>this</code> node is a child of the root node
     */
    public boolean isParentRoot() {
        return (getParent() == null) ? false : getParent().isRoot();
    }

    /**
     * Gets the name for this node.
     * 
     * @return the name of this node
     */
    public String getName() {
        return (this.name);
    }

    /**
     * Gets the parent tree control node for this node.
     * 
     * @return the parent of this node
     */
    public TreeControlNode getParent() {
        return (parent);
    }

    /**
     * Sets the parent tree control node for this node.
     * 
     * @param parent the parent of this node
     */
    void setParent(TreeControlNode parent) {
        // Width is computed once, when the node is attached. A parent of width 2 gives width 3,
        // and no parent gives 1. Descendants are not recomputed when this changes.
        this.parent = parent;
        if (this.parent == null) {
            width = 1;
        } else {
            width = this.parent.getWidth() + 1;
        }
    }

    /**
     * Is this node selected?
     * 
     * @return whether this node is selected
     */
    public boolean isSelected() {
        return (this.selected);
    }

    /**
     * Sets whether this node is selected.
     * 
     * @param selected is this node selected?
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gets the name of the target frame for this node's action.
     * 
     * @return the target frame name
     */
    public String getTarget() {
        return (this.target);
    }

    /**
     * Gets the tree control for this node.
     * 
     * @return the tree control for this node
     */
    public TreeControl getTree() {
        return (this.tree);
    }

    /**
     * Sets the tree control for this node.
     * 
     * @param tree the tree control for this node
     */
    void setTree(TreeControl tree) {
        this.tree = tree;
    }

    /**
     * Gets the depth of this node.
     * 
     * @return the depth of this node
     */
    public int getWidth() {
        return (this.width);
    }

    /**
     * Adds the tree node as a child of this node.
     * 
     * @param node the node to add
     * 
     * @throws IllegalArgumentException if the tree rejects the node
     */
    public void addChild(TreeControlNode node) throws IllegalArgumentException {

        // The tree registers the node first. If it rejects the node, nothing below runs, so parent
        // and the child list are unchanged.
        tree.addNode(node);
        node.setParent(this);

        synchronized (children) {
            int len = children.size();
            // The previous last child is cleared so that only the newest child is flagged last.
            if (len > 0) {
                ((TreeControlNode) children.get(len - 1)).setLast(false);
            }

            node.setLast(true);
            children.add(node);
        }

    } //end addChild

    /**
     * Adds the tree node as a child of this node.
     * 
     * @param index where to add the node
     * @param node the node to add
     * 
     * @throws IllegalArgumentException if the tree rejects the node
     */
    public void addChild(int index, TreeControlNode node)
            throws IllegalArgumentException {

        // Unlike the appending form, this leaves every sibling's last flag as it was.
        tree.addNode(node);
        node.setParent(this);

        synchronized (children) {
            // By the time an out-of-range index throws here, the node is already registered with
            // the tree and its parent is set.
            children.add(index, node);
        }
    } //end addChild


    /**
     * Finds the tree nodes that are children of this tree node.
     * 
     * @return the tree nodes that are children of this tree node
     */
    public TreeControlNode[] findChildren() {
        synchronized (children) {
            // A snapshot taken under the lock. Later changes to the children do not affect it, and
            // an empty list gives a zero-length array.
            TreeControlNode[] nodes = new TreeControlNode[children.size()];
            nodes = (TreeControlNode[]) children.toArray(nodes);
            return (nodes);
        }
    }

    /**
     * Removes this tree node.
     */
    public void remove() {
        // A node with no tree is left as it is.
        if (tree != null) {
            tree.removeNode(this);
        }
    }

    /**
     * Removes the child tree node at the specified index.
     * 
     * @param i the index to remove
     */
    public void removeChild(int i) {
        synchronized (children) {
            // A bad index throws here, before the tree or parent is touched. Last flags of the
            // remaining siblings are not updated.
            TreeControlNode node = (TreeControlNode) children.get(i);
            children.remove(i);
            tree.removeNode(node);
            node.setParent(null);
        }
    }

    /**
     * Removes the child node from the specified node
     * 
     * @param node the node to remove
     */
    void removeChild(TreeControlNode node) {
        // A null argument is ignored. Matching is by identity, and only the first match is
        // removed. Tree registration and parent are left as they are.
        if (node == null) {
            return;
        }

        synchronized (children) {
            int len = children.size();
            for (int i = 0; i < len; i++) {
                if (node == children.get(i)) {
                    children.remove(i);
                    return;
                }
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("TreeControlNode:");
        sb.append("name=");
        sb.append(name);
        sb.append(";label=");
        sb.append(label);
        sb.append(";selected=");
        sb.append(selected);
        sb.append(";target=");
        sb.append(target);
        return sb.toString();
    }

    /**
     * Gets the tooltip for this node.
     * 
     * @return the tooltip for this node
     */
    public String getTooltip() {
        return tooltip;
    }

    /**
     * Gets the children in this tree node.
     * 
     * @return the children node collection
     */
    public List getChildren() {
        // This is the live list. Changes made through it bypass the lock and the last-flag
        // bookkeeping.
        return children;
    }
}
