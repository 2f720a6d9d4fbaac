/*
 * Rebuilds a ProviderUserInfo from a safe-parcel. Seven string ids and one boolean id are read in
 * any order until the object's end offset. Unknown ids are skipped, and absent ones stay null or
 * false.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderUserInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String field1 = null;
		String field2 = null;
		String field3 = null;
		String field4 = null;
		String field5 = null;
		String field6 = null;
		String field8 = null;
		boolean field7 = false;
		while(parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1: {
					field1 = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 2: {
					field2 = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 3: {
					field3 = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 4: {
					field4 = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 5: {
					field5 = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 6: {
					field6 = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 7: {
					field7 = SafeParcelReader.readBoolean(parcel, header);
					break;
				}
				case 8: {
					field8 = SafeParcelReader.createString(parcel, header);
					break;
				}
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}
		}

		SafeParcelReader.ensureAtEnd(parcel, end);
		// Arguments follow the constructor's parameter order rather than id order: field 5 goes
		// third and field 3 goes fifth, so keep this mapping in step when either side changes.
		return new ProviderUserInfo(field1, field2, field5, field4, field3, field6, field7, field8);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ProviderUserInfo[size];
	}
}
