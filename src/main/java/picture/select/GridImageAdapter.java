/*
 * Shows picked media in a RecyclerView grid, optionally followed by one add-button cell, and lets
 * the user toggle a numbered selection on each picture. The medias list holds every shown item in
 * display order, while selectedMedias is a list the caller passes in and keeps sharing.
 * addSelection and removeSelection keep that list, selectedCount and each item's selected flag and
 * sequence number in step, renumbering from 1 after a removal and passing the list to the
 * selection listener. Binding picks the cut, compressed or original path of each item and loads it
 * with Glide. None of the mutating methods notify the RecyclerView, so the shown badges change
 * only after refresh or a notify call.
 */
package picture.select;

import toast.ToastHelper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alaeat.customer.android.spotmini.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.ItemClickListener;

/**
 * @description： 图片网格适配器，末尾可显示添加按钮，支持多选并显示选中序号
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.GridViewHolder> {
    private final Context context;
    private OnAddClickListener addClickListener;
    private OnSelectionChangeListener selectionListener;
    private ItemClickListener itemClickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Grid position i shows medias.get(i); the add cell, when shown, sits at position
     * medias.size().
     */
    private List<SelectedMedia> medias = new ArrayList<>();
    /**
     * Checked only when a tap would add a new selection.
     */
    private int maxSelectNum = 9;
    /**
     * When true, getItemCount adds the add cell and appendData selects each appended item.
     */
    public boolean showAddButton;
    /**
     * Raised by addSelection and lowered by removeSelection only when the shared list really
     * changes; taps compare it with maxSelectNum.
     */
    private int selectedCount = 0;

    /**
     * Selection order: an item's sequence number is its index in this list plus one.
     */
    private final ArrayList<SelectedMedia> selectedMedias;

    public GridImageAdapter(Context context, boolean showAddButton, OnAddClickListener addButtonClickListener,
                            OnSelectionChangeListener selectionListener, ArrayList<SelectedMedia> selectedMedias) {
        this.context = context;
        this.addClickListener = addButtonClickListener;
        this.selectionListener = selectionListener;
        this.showAddButton = showAddButton;
        this.selectedMedias = selectedMedias;
    }

    /**
     * Called when the add cell's button is tapped; it is invoked without a null check, so it must
     * be set whenever the add cell is shown.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnSelectionChangeListener {

        /**
         * Receives the shared selection list itself after each change.
         */
        void onSelectionChanged(List<? extends SelectedMedia> selectedMedias);
    }

    /**
     * 查看更多功能类型条目布局的类型
     *
     * @param position 对应的条目position
     * @return 返回对应的布局类型，值对应getItemViewType(int)方法的int返回值值对应
     */
    @Override
    public int getItemViewType(int position) {
        //这里根据position返回相应的条目布局int类型值，可以是任意值（一般框架都是内容和添加按钮，这种一般直接判断position == getItemCount() - 1即可）
        //如果只有一种条目布局也可以不用重写getItemViewType方法
        int type;
        // Only the index just past the last media gives type 1, and that index exists in the grid
        // only when showAddButton is true.
        if (isAddButtonPosition(position)) {//最后一个position返回为其他值，其他position返回其他值即可
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout; onBindViewHolder shows or hides its parts by type.
        View view = LayoutInflater.from(context).inflate(R.layout.view_social_picture, parent, false);

        return new GridViewHolder(view);
    }

    /**
     * Returns a new list with every shown item, selected or not, as LocalMedia; later edits to it
     * do not change the adapter.
     */
    public List<LocalMedia> getResult() {
        List<LocalMedia> result = new ArrayList<>();
        if (medias != null)
            result.addAll(medias);
        return result;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView addButton;
        TextView checkedNumText;
        RelativeLayout checkArea;


        public GridViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.fiv);
            addButton = itemView.findViewById(R.id.addButton);
            checkedNumText = itemView.findViewById(R.id.checkedNum);
            checkArea = itemView.findViewById(R.id.checkArea);
            // Set once per holder, so the handler must look up its item at tap time.
            checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position comes from getAdapterPosition at click time, because the position
                    // known at bind time goes stale after items are removed; during a layout
                    // update it is unknown and the tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    SelectedMedia media = medias.get(getAdapterPosition());
                    // At the limit a new selection is refused, but deselecting is always allowed;
                    // with maxSelectNum 9 and 9 chosen, tapping an unchosen picture shows the
                    // toast, while tapping a chosen one drops the count to 8.
                    if ((!media.isSelected()) && selectedCount >= maxSelectNum) {
                        showToast("You can select up to 9 pictures");
                        return;
                    }
                    // The flag is flipped here because removeSelection does not clear it;
                    // addSelection sets it again anyway.
                    media.setSelected(!media.isSelected());
                    if (media.isSelected()) {
                        addSelection(media);
                    } else {
                        removeSelection(media);
                    }
                }
            });
        }
    }

    /**
     * The media also leaves the selection; the caller must call refresh or a notify method for the
     * grid to update.
     */
    public void removeMedia(int position) {
        // A position at or past the end is ignored; a removed item that was not selected changes
        // nothing else.
        if (medias != null && position < medias.size())
            removeSelection(medias.remove(position));
    }

    public void removeSelection(SelectedMedia selectedMedia) {
        // Only when the item was in the list do the count, the numbers and the listener change.
        if (selectedMedias.remove(selectedMedia)) {
            selectedCount = selectedCount - 1;
            // Renumbers the rest in order: with A=1, B=2, C=3 selected, removing B leaves A=1 and
            // C=2.
            int sequence = 1;
            for (SelectedMedia media : selectedMedias) {
                media.setSequenceNum(sequence++);
            }
            selectionListener.onSelectionChanged(selectedMedias);
        }

    }

    public void refresh() {
        // Rebinds every cell, which redraws all badges and the add cell.
        notifyDataSetChanged();
    }

    public void appendData(List<LocalMedia> list) {
        for (LocalMedia localMedia : list) {
            // Each picked LocalMedia is wrapped in a new SelectedMedia, so it starts unselected
            // with sequence 0.
            SelectedMedia media = SelectedMedia.fromMedia(localMedia);
            medias.add(media);
            if (showAddButton) {
                // Appended items are selected in order without checking maxSelectNum: with 2
                // already chosen, appending two more numbers them 3 and 4.
                addSelection(media);
            }
        }
    }

    public void addSelection(SelectedMedia media) {
        // The contains check keeps an item from being added twice or counted twice.
        if (!selectedMedias.contains(media)) {
            selectedMedias.add(media);
            selectedCount = selectedCount + 1;
            media.setSelected(true);
            // The new entry is last in the list, so its number equals the list size after adding.
            media.setSequenceNum(selectedMedias.size());
            selectionListener.onSelectionChanged(selectedMedias);
        }

    }

    /**
     * 判断此条目是否是 添加按钮的itemType
     *
     * @param position
     */
    private boolean isAddButtonPosition(int position) {
        return position == medias.size();
    }

    /**
     * 设置adapter监听
     *
     * @param listener
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add button when it is shown.
        return showAddButton ? medias.size() + 1 : medias.size();
    }

    /**
     * 设置图片最大选择数
     *
     * @param maxSelectNum
     */
    public void setMaxSelectNum(int maxSelectNum) {
        // Only later taps are checked against the new limit; selections already made are kept.
        this.maxSelectNum = maxSelectNum;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * 绑定要显示到条目的数据
     */
    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // The type is recomputed from the position so the add cell and picture cells can share one
        // holder class.
        int viewType = getItemViewType(position);
        if (viewType == 1) {//添加按钮
            holder.image.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(v -> onAddButtonClick(v));
            // INVISIBLE rather than GONE, so the check area still takes up its space in the add
            // cell.
            holder.checkArea.setVisibility(View.INVISIBLE);
        } else {
            holder.checkArea.setVisibility(View.VISIBLE);
            Log.d("GridImageAdapter", "viewHolder");
            SelectedMedia media = medias.get(position);
            // A selected item shows its number on the selected badge; an unselected one shows an
            // empty badge.
            if (media.isSelected()){
                holder.checkedNumText.setBackgroundResource(R.drawable.shape_social_selected_num);
                holder.checkedNumText.setText(String.valueOf(media.getSequenceNum()));
            }else{
                holder.checkedNumText.setBackgroundResource(R.drawable.shape_social_unselected_num);
                holder.checkedNumText.setText("");
            }


            // Always true for picture cells, since their positions are below medias.size().
            if (position < medias.size()) {
                // Returns from the whole bind, so the click and long-click listeners below are not
                // set for an item with an empty path.
                if (TextUtils.isEmpty(media.getPath())) return;
                String path = "";
                // A cut but uncompressed item shows its cut file, any compressed item shows its
                // compressed file, and anything else shows the original path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }
                if (media.isCompressed()) {
                    Log.i("GridImageAdapter", "压缩地址::" + media.getCompressPath());
                    // Integer division gives whole kilobytes: a file of 150000 bytes logs as 146k.
                    Log.i("GridImageAdapter", "压缩后文件大小::" + (new File(media.getCompressPath()).length() / 1024 + "k"));
                }
                // Only an untouched original with a content scheme is loaded as a Uri; cut and
                // compressed outputs are loaded as plain paths.
                boolean isContentUri = PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed();
                // 图片加载
                Glide.with(holder.itemView.getContext()).
                        load(isContentUri ? Uri.parse(path) : path).centerCrop().placeholder(R.color.app_color_f6).
                        diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
            }

            // Listeners are attached at bind time, so a listener set later reaches only cells
            // bound after that.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            }
            if (longClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));
            }
        }
    }

    /**
     * 添加按钮
     *
     * @param view
     */
    private void onAddButtonClick(View view) {
        addClickListener.onAddClick();
    }

    protected void showToast(String msg) {
        // Shown through ToastHelper with the context given to the constructor.
        ToastHelper.show(context, msg);
    }

    /**
     * 条目点击效果
     *
     * @param holder
     * @param v
     */
    private void onItemClick(GridViewHolder holder, View v) {
        //此处holder.getAdapterPosition()可以获取到item位置
        itemClickListener.onItemClick(v, holder.getAdapterPosition());
    }

    /**
     * 条目长按效果
     *
     * @param holder
     * @param v
     * @return
     */
    private static boolean onItemLongClick(GridViewHolder holder, View v) {
        //此处holder.getAdapterPosition()可以获取到item位置
        int adapterPosition = holder.getAdapterPosition();
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
