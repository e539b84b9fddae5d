/*
 * Shows reminder trigger events grouped under collapsible headers. Each Section holds its Data
 * children through AbstractExpandableItem, and the library's expand and collapse insert or remove
 * those children right after the header. Tapping a header toggles it, and collapseAll, expandAll
 * and expandOne apply the same calls across all headers, so list indexes shift while they run.
 */
package com.zalredor.clockreminder.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindEventBean;
import com.zalredor.clockreminder.utils.CalendarUtil;

/**
 * 事件记录Adapter
 */
public class RemindEventListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view types are returned by getItemType, and the constructor maps each one to its own
     * layout.
     */
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_DATA = 1;

    public RemindEventListAdapter(Context context) {
        super(null);
        addItemType(TYPE_SECTION, R.layout.item_remind_event_section);
        addItemType(TYPE_DATA, R.layout.item_remind_event);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_SECTION:
                final Section section = (Section)item;
                helper.setText(R.id.tv_Date, section.title);
                // The arrow keeps its drawn rotation when open and turns 270 degrees when closed;
                // both cases are set because holders are reused.
                View view = helper.getView(R.id.iv_ItemTriangle);
                if(section.isExpanded()){
                    view.setRotation(0);
                } else {
                    view.setRotation(270);
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than at bind time, because
                        // expanding or collapsing other headers moves this row.
                        int pos = helper.getAdapterPosition();
                        if (section.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_DATA:
                Data data = (Data)item;
                helper.setText(R.id.tv_TitleName, data.t.getTitle());
                helper.setText(R.id.tv_EnterStatus, data.t.getContent());
                // The checks run in this order, so text holding both keywords gets the green tint;
                // the transparent fallback clears any tint left on a recycled row.
                if(data.t.getContent().contains("进入")){
                    // 浅绿色
                    helper.setBackgroundColor(R.id.ll_RootView, 0xFFF9FFF9);
                } else if(data.t.getContent().contains("离开")){
                    // 浅红色
                    helper.setBackgroundColor(R.id.ll_RootView, 0xFFFFF9F9);
                } else {
                    helper.setBackgroundColor(R.id.ll_RootView, 0x00FFFFFF);
                }
                // Only hours and minutes are shown, as in 08:05.
                helper.setText(R.id.tv_Time, CalendarUtil.dateToString("HH:mm", data.t.getTriggerTime()));
                break;
            default:
        }
    }

    /**
     * 收起全部分组
     */
    public void collapseAll(){
        // The loop starts after any header views and rereads the size on each pass, because
        // collapsing removes a section's children and shortens the list.
        for(int i = getHeaderLayoutCount() ; i<getData().size() ; i++) {
            if(getData().get(i).getItemType() == TYPE_SECTION) {
                IExpandable expandable = (IExpandable)getData().get(i);
                if (expandable.isExpanded()) {
                    collapse(i);
                }
            }
        }
    }

    @Override
    public void expandAll() {
        // Expanding inserts children right after the section, and the loop then walks over them,
        // skipping them as TYPE_DATA.
        for(int i = getHeaderLayoutCount() ; i<getData().size() ; i++) {
            if(getData().get(i).getItemType() == TYPE_SECTION) {
                IExpandable expandable = (IExpandable)getData().get(i);
                if (!expandable.isExpanded()) {
                    expand(i);
                }
            }
        }
    }

    /**
     * 展开第一个，收起之后的
     */
    public void expandOne() {
        // 只有1个可以展开
        int firstIdx = getHeaderLayoutCount();
        // Only the item at the first position can be expanded, and only if it is a section; every
        // later expanded section is collapsed. With [S1, S2 open, S3 closed], S1 opens, S2 closes
        // and S3 stays closed.
        for(int i = firstIdx ; i<getData().size() ; i++) {
            if(getData().get(i).getItemType() == TYPE_SECTION) {
                IExpandable expandable = (IExpandable)getData().get(i);
                if(i == firstIdx){
                    if (!expandable.isExpanded()) {
                        expand(i);
                    }
                } else if (expandable.isExpanded()) {
                    collapse(i);
                }
            }
        }
    }

    /**
     * section
     */
    public static class Section extends AbstractExpandableItem<Data> implements MultiItemEntity {

        public String title;

        public Section(String title) {
            this.title = title;
        }

        @Override
        public int getItemType() {
            return TYPE_SECTION;
        }

        @Override
        public int getLevel() {
            // Level 0 marks sections as the top level of the expandable tree.
            return 0;
        }
    }

    /**
     * data
     */
    public static class Data implements MultiItemEntity {

        /**
         * convert reads this event directly, which Java's nested-class access rules allow.
         */
        private RemindEventBean t;

        public Data(RemindEventBean event) {
            t = event;
        }

        @Override
        public int getItemType() {
            return TYPE_DATA;
        }
    }
}
