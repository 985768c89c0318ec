/*
 * Keeps the tree's visible rows as a flat list in display order. addNode appends a node and, depth
 * first, its expanded descendants; ExpandOrCollapse inserts a node's visible descendants right
 * after it, or removes them. Rows are told apart from the descendants that follow them only by
 * level, so every descendant must have a greater level than its ancestors. getView draws each row
 * from its node's type, expanded flag and level, and hands taps to the listener without changing
 * the list.
 */
package com.h3c.smarthome.app.common.dpsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.smarthome.app.R;
import com.h3c.smarthome.app.ui.dhsdk.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the video platform's group tree as a list: each row is a node, indented by its level,
 * and the children of an expanded node follow it. Tapping a row goes to the listener, which
 * expands or collapses groups and devices with {@link #ExpandOrCollapse(int)}.
 */
public class GroupListAdapter extends BaseAdapter {

    /** Indent per tree level, in dp. */
    private static final int LEVEL_INDENT_DP = 20;

    /**
     * Used to inflate rows and to read the screen density for the indent.
     */
    private final Context context;

    /** The rows shown, in order. */
    private final List<TreeNode> nodes = new ArrayList<TreeNode>();

    /**
     * May stay null; taps are then ignored.
     */
    private IOnItemClickListener listener;

    public interface IOnItemClickListener {

        /** isChecked is always false: the rows carry no check box. */
        void onItemClick(TreeNode treeNode, boolean isChecked, int position);
    }

    public GroupListAdapter(Context context) {
        this.context = context;
    }

    public void setListner(IOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only empties the row list: the nodes keep their expanded flags, so adding the roots again
     * brings back the same open branches. notifyDataSetChanged is not called here, so the caller
     * must call it after refilling.
     */
    public void clearDate() {
        nodes.clear();
    }

    /** Adds a node and the rows of its expanded children. A root (no parent) opens expanded. */
    public void addNode(TreeNode node) {
        // Roots are forced open so their first level shows at once; nodes with a parent keep their
        // own flag.
        if (node.getParent() == null) {
            node.setExpanded(true);
        }
        nodes.add(node);
        if (node.isExpanded()) {
            // Recursing in child order gives depth-first rows: a node, then its whole open
            // subtree, then its next sibling.
            for (TreeNode child : node.getChildren()) {
                addNode(child);
            }
        }
    }

    /**
     * Expands the node at position, or collapses it if expanded. Returns true when rows were
     * taken away by a collapse; a node without children changes nothing and returns false.
     */
    public boolean ExpandOrCollapse(int position) {
        // Out-of-range positions, e.g. from a tap on a row that is already gone, change nothing.
        if (position < 0 || position >= nodes.size()) {
            return false;
        }
        TreeNode node = nodes.get(position);
        if (node.getChildren().isEmpty()) {
            return false;
        }
        if (node.isExpanded()) {
            node.setExpanded(false);
            int end = position + 1;
            // The collapsed node's visible subtree is the run of following rows with a greater
            // level. Example: with levels 0, 1, 2, 2, 1, collapsing position 1 removes positions 2
            // and 3 and stops at the second level-1 row.
            while (end < nodes.size() && nodes.get(end).getLevel() > node.getLevel()) {
                end++;
            }
            // Clearing the subList removes that run from the backing list in one step.
            nodes.subList(position + 1, end).clear();
            notifyDataSetChanged();
            return true;
        }
        node.setExpanded(true);
        List<TreeNode> rows = new ArrayList<TreeNode>();
        // Only descendants whose ancestors are also open are gathered, so an inner branch that was
        // collapsed earlier stays closed when its parent reopens.
        collect(node.getChildren(), rows);
        // Inserting right after the node keeps the depth-first order that addNode builds.
        nodes.addAll(position + 1, rows);
        notifyDataSetChanged();
        return false;
    }

    private void collect(List<TreeNode> children, List<TreeNode> rows) {
        for (TreeNode child : children) {
            rows.add(child);
            if (child.isExpanded()) {
                collect(child.getChildren(), rows);
            }
        }
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        return position >= 0 && position < nodes.size() ? nodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The list reuses row views; the holder keeps the views already found and the layout's own
        // left padding, so a reused row skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grouplist, parent, false);
            holder = new ViewHolder();
            holder.ivExec = (ImageView) convertView.findViewById(R.id.grouplist_iv_exec);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.grouplist_iv_icon);
            holder.tvText = (TextView) convertView.findViewById(R.id.grouplist_tv_text);
            // The original left padding is saved once, so each bind adds the indent to it instead
            // of adding to the previous indent.
            holder.paddingLeft = convertView.getPaddingLeft();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TreeNode node = nodes.get(position);
        holder.tvText.setText(node.getText());
        // Type 2 gets the device icon and 3 the camera icon; any other value gets the group icon.
        switch (node.getType()) {
        case 2:
            holder.ivIcon.setImageResource(R.drawable.grouptree_device_selector);
            break;
        case 3:
            holder.ivIcon.setImageResource(R.drawable.grouptree_camera_selector);
            break;
        default:
            holder.ivIcon.setImageResource(R.drawable.grouptree_group_selector);
            break;
        }
        // Channels are leaves; the other rows show whether they are open.
        if (node.getType() == 3) {
            holder.ivExec.setVisibility(View.INVISIBLE);
        } else {
            holder.ivExec.setVisibility(View.VISIBLE);
            holder.ivExec.setImageResource(node.isExpanded() ? R.drawable.list_body_fold_u : R.drawable.list_body_fold_n);
        }
        // Example: level 2 at density 3.0 adds 2 * 20 * 3 = 120 px to the saved padding; the cast
        // drops any fraction.
        int indent = (int) (node.getLevel() * LEVEL_INDENT_DP * context.getResources().getDisplayMetrics().density);
        convertView.setPadding(holder.paddingLeft + indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        // A new listener is set on every bind because a reused view shows a different node and
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(node, false, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivExec;
        ImageView ivIcon;
        TextView tvText;
        int paddingLeft;
    }
}
