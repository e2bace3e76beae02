/*
 * Parcelable creator for ViewPager.SavedState: createFromParcel builds one from the parcel with a
 * null second constructor argument, and newArray allocates a SavedState array of the given size.
 */
package app.sheet;

import android.os.Parcel;
import android.os.Parcelable;

import com.valroro.support.v4.view.ViewPager;

/**
 * This is used for restoring the state of a ViewPager
 */
public final class SavedStateCreator implements Parcelable.Creator {

	private static ViewPager.SavedState newSavedState(Parcel in) {
		return new ViewPager.SavedState(in, null);
	}

	@Override
	public final Object[] newArray(int size)
	{
    	return new ViewPager.SavedState[size];
    }

	@Override
	public final Object createFromParcel(Parcel in) {
		return newSavedState(in);
	}
	
}
