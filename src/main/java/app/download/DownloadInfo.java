/*
 * A Parcelable record of one download's label, status, position and duration, so it can be passed
 * through Android's Parcel mechanism; fields are written and read back in one fixed order.
 */
package app.download;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfo implements Parcelable {
	public String label;
	public int status;
	public long position;
	public long duration;

	public DownloadInfo() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; reordering either side
	 * would misread the data.
	 */
	public DownloadInfo(Parcel in) {
		label = in.readString();
		status = in.readInt();
		position = in.readLong();
		duration = in.readLong();
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeInt(status);
		dest.writeLong(position);
		dest.writeLong(duration);
	}

	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
		@Override
		public DownloadInfo createFromParcel(Parcel in) {
			return new DownloadInfo(in);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};
}
