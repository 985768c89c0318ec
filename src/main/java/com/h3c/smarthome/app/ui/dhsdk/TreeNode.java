/*
 * Builds the video platform's group tree for a list that can fold groups open and shut. Nodes link
 * both ways, but add does not set the child's parent, so callers pair add with setParent; getLevel
 * walks those parent links, for example for indentation.
 */
package com.h3c.smarthome.app.ui.dhsdk;

import com.h3c.smarthome.app.common.dpsdk.ChannelInfoExt;
import com.h3c.smarthome.app.common.dpsdk.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the video platform's group tree: the root (type 0), a group (type 1), a device
 * (type 2) or a channel (type 3). text is the name shown, value the group coding or the device or
 * channel id.
 */
public class TreeNode {

    private final String text;

    private final String value;

    /**
     * Left at 0, the root type, until setType is called.
     */
    private int type;

    private TreeNode parent;

    /**
     * Kept in the order added; getChildren returns this same list.
     */
    private final List<TreeNode> children = new ArrayList<TreeNode>();

    private DeviceInfo deviceInfo;

    private ChannelInfoExt channelInfo;

    /** Whether the list shows the children under this node. */
    private boolean expanded = false;

    public TreeNode(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public void add(TreeNode child) {
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    /** The children that are groups (type 1), in order. */
    public List<TreeNode> getDepChildren() {
        // A new list on each call, so changing it does not change the tree.
        List<TreeNode> deps = new ArrayList<TreeNode>();
        for (TreeNode child : children) {
            if (child.getType() == 1) {
                deps.add(child);
            }
        }
        return deps;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public ChannelInfoExt getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfoExt channelInfo) {
        this.channelInfo = channelInfo;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 0 for the root, one more for each level below. */
    public int getLevel() {
        // Recursive through the parent links; a node never given a parent counts as a root. E.g.
        // root 0, group 1, device 2, channel 3.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
