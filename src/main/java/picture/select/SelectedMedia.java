/*
 * Extends the picker's LocalMedia with a selected flag and a sequence number that the grid adapter
 * maintains, and keeps both across Parcel round trips. The copy constructor carries over the
 * listed LocalMedia fields one by one, and the new object starts unselected with sequence 0.
 * writeToParcel writes the superclass fields and then the two extra fields, and the Parcel
 * constructor reads them back in the same order, so both must change together.
 */
package picture.select;

import android.os.Parcel;
import android.os.Parcelable;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * 带选中状态和选中序号的本地媒体对象
 */
public class SelectedMedia extends LocalMedia {
    private boolean selected;

    /**
     * Set by the adapter to the item's 1-based place in the selection; 0 until first selected.
     */
    private int sequenceNum;

    /**
     * Declared here so that parceled items come back as SelectedMedia with their flag and number
     * rather than as plain LocalMedia.
     */
    public static final Parcelable.Creator<SelectedMedia> CREATOR = new Parcelable.Creator<SelectedMedia>() {
        @Override
        public SelectedMedia createFromParcel(Parcel in) {
            return new SelectedMedia(in);
        }

        @Override
        public SelectedMedia[] newArray(int size) {
            return new SelectedMedia[size];
        }
    };

    public SelectedMedia(){

    }

    /**
     * Only the fields set below are copied; any other LocalMedia state keeps its default.
     */
    public SelectedMedia(LocalMedia media) {
        super();
        this.setId(media.getId());
        this.setOriginalPath(media.getOriginalPath());
        this.setFileName(media.getFileName());
        this.setMimeType(media.getMimeType());
        this.setCompressed(media.isCompressed());
        this.setCompressPath(media.getCompressPath());
        this.setCut(media.isCut());
        this.setWidth(media.getWidth());
        this.setCutPath(media.getCutPath());
        this.setHeight(media.getHeight());
        this.setChooseModel(media.getChooseModel());
        this.setChecked(media.isChecked());
        this.setSize(media.getSize());
        this.setPosition(media.getPosition());
        this.setParentFolderName(media.getParentFolderName());
        this.setBucketId(media.getBucketId());
        this.setOrientation(media.getOrientation());
        this.setPath(media.getPath());
        this.setDuration(media.getDuration());
        this.setRealPath(media.getRealPath());
        this.setDateAddedTime(media.getDateAddedTime());
    }

    public static SelectedMedia fromMedia(LocalMedia media) {
        return new SelectedMedia(media);
    }

    protected SelectedMedia(Parcel in) {
        super(in);
        // The flag travels as a byte, and any non-zero value reads back as true.
        selected = in.readByte() != 0;
        sequenceNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public int getSequenceNum() {
        return sequenceNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(sequenceNum);
    }
}
