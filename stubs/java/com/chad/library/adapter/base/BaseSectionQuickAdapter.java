// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseSectionQuickAdapter, written from this
// app's callers.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Adapter for a list of {@link SectionEntity} rows: header rows use their own layout and are
 * bound through {@link #convertHead}, data rows through {@link #convert}.
 *
 * @param <T> row type
 * @param <K> holder type
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    /** View type of header rows. */
    private static final int SECTION_HEADER_VIEW = 0x00000444;

    /** Layout of header rows. */
    private final int mSectionHeadResId;

    /**
     * @param layoutResId layout of data rows
     * @param sectionHeadResId layout of header rows
     * @param data initial rows; null means none
     */
    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        mSectionHeadResId = sectionHeadResId;
    }

    /**
     * Binds a header row.
     */
    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createBaseViewHolder(parent, mSectionHeadResId);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            convertHead(holder, getItem(position));
            return;
        }
        super.onBindViewHolder(holder, position);
    }
}
