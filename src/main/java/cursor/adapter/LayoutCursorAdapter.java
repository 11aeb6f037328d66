/*
 * Adds a layout inflater to the cursor adapter and uses one layout id for both list rows and
 * drop-down rows.
 */
package cursor.adapter;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class LayoutCursorAdapter extends CursorListAdapter {

	public final int dropDownLayoutId;
	public final int layoutId;
	public final LayoutInflater inflater;

	@Deprecated
	public LayoutCursorAdapter(Context context, int layoutId) {
		super(context);
		this.dropDownLayoutId = layoutId;
		this.layoutId = layoutId;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
