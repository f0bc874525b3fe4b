/*
 * Adapts parallel lists, one of groups and one of child lists per group, to an expandable list,
 * leaving view creation to the subclass methods getAGroupView and getAChildView. It also keeps
 * mExtent, a running total of flat rows, where each group counts one row plus its children when
 * expanded. From that table getGroupPosition finds which group owns a given visible row and
 * whether that row is the group's last one. Expansion state comes from a GroupExpandedListener,
 * which is either the context or a listener set later.
 */
package com.elveza.android.trust.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 自定义EListView适配器
 * 
 */
public abstract class EAdapter<G, C> extends BaseExpandableListAdapter {
	public interface GroupExpandedListener {
		boolean isGroupExpanded(final int groupPosition);
	}

	private GroupExpandedListener mGroupExpandedListener;
	private List<G> mGroup;
	private List<List<C>> mChildren;

	/**
	 * Entry i holds the flat row index just past group i. It stays null until setExtent runs with
	 * a listener present.
	 */
	private int[] mExtent;
	private boolean mIsPushing = false;

	public EAdapter(Context context, List<G> group, List<List<C>> children) {
		if (context instanceof GroupExpandedListener) {
			mGroupExpandedListener = (GroupExpandedListener) context;
		}

		mGroup = group;
		mChildren = children;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Rebuilds the table only if it has been built before, using -1 so that no group's state
		// is inverted.
		if (mExtent != null) {
			setExtent(-1);
		}
	}

	public void setGroupExpandedListener(GroupExpandedListener listener) {
		mGroupExpandedListener = listener;
	}

	/**
	 * The group at groupPosition is counted with its expansion state inverted, to predict the
	 * layout after a click toggles it. Example: child sizes [2,3] with group 0 expanded and group
	 * 1 collapsed. setExtent(-1) gives [3,4], and setExtent(1) counts group 1 as expanded, giving
	 * [3,7]. Without a listener the table is left as it was.
	 */
	public void setExtent(final int groupPosition) {
		if (mGroupExpandedListener != null) {
			mExtent = new int[mGroup.size()];

			for (int i = 0, current = 0; i < mGroup.size(); i++) {
				if (i == groupPosition) {
					current += (mGroupExpandedListener.isGroupExpanded(i) ? 0
							: mChildren.get(i).size()) + 1;

				} else {
					current += (mGroupExpandedListener.isGroupExpanded(i) ? mChildren
							.get(i).size() : 0) + 1;
				}

				mExtent[i] = current;
			}
		}
	}

	public boolean isPushing() {
		return mIsPushing;
	}

	/**
	 * Returns i where mExtent[i-1] <= firstVisibleItem < mExtent[i]. With [3,7], row 2 gives group
	 * 0 with pushing true, since it is that group's last row, and row 3 gives group 1. If no group
	 * matches, it returns 0 and mIsPushing keeps its previous value.
	 */
	public int getGroupPosition(final int firstVisibleItem) {
		int ret = 0;

		if (mExtent != null) {
			for (int i = 0; i < mGroup.size(); i++) {
				if (firstVisibleItem >= (i == 0 ? 0 : mExtent[i - 1])
						&& firstVisibleItem < mExtent[i]) {
					ret = i;
					mIsPushing = (firstVisibleItem == mExtent[i] - 1);
					break;
				}
			}
		}

		return ret;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return getAChildView(groupPosition, childPosition, isLastChild,
				convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return getAGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public abstract View getAChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	public abstract View getAGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

}
