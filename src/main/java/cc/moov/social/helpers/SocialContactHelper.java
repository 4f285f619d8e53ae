/*
 * Reads email addresses from the device contacts sorted by name and keeps only those that
 * SocialUtil accepts. The kept addresses are sent as ContactData to
 * SocialContactModel.syncContactFriends. The cursor is closed on every non-null path.
 */
package cc.moov.social.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import cc.moov.OutputGlobals;
import cc.moov.social.models.SocialContactModel;
import cc.moov.social.models.SocialContactModel.ContactData;

import java.util.ArrayList;

public class SocialContactHelper {

	public static void connectContact(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		String[] PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA };

		String filter;
		// On Lollipop and later, only rows from the default directory are read; older versions
		// read every email row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			filter = ContactsContract.CommonDataKinds.Email.IN_DEFAULT_DIRECTORY + "=1";
		} else {
			filter = null;
		}

		String order = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC";
		Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				PROJECTION,
				filter,
				null,
				order);
		// The sync runs only when the query returns rows. If rows exist but none has a valid
		// email, an empty array is still synced. A null cursor or zero rows syncs nothing.
		if (cursor != null && cursor.getCount() > 0) {
			ArrayList<ContactData> list = new ArrayList<>();

			while(cursor.moveToNext()) {
				String name = cursor.getString(0);
				String email = cursor.getString(1);

				if (SocialUtil.isEmailValid(email)) {
					ContactData data = new ContactData();
					data.contact_email = email;
					data.contact_name = name;
					data.contact_id = -1;

					OutputGlobals.temp("Android contact friend : name = %s, email = %s", name, email, data);
					list.add(data);
				}
			}

			ContactData[] conn_friends = list.toArray(new ContactData[list.size()]);
			SocialContactModel.syncContactFriends(conn_friends);
			cursor.close();
			OutputGlobals.temp("find %d friends", conn_friends.length);

		} else if (cursor != null) {
			cursor.close();
		}

	}

}
