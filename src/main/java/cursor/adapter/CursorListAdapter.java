/*
 * Turns a database cursor into a list adapter with one row per position, while subclasses supply
 * view creation, binding and string conversion. changeCursor moves two observers from the old
 * cursor to the new one, and those observers keep dataValid current and pass changes on to the
 * adapter's own listeners. The positional methods move the single shared cursor to the requested
 * row before reading it.
 */
package cursor.adapter;

import app.util.MiscUtils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public abstract class CursorListAdapter extends BaseAdapter implements Filterable, CursorFilter.CursorFilterClient {

	public boolean autoRequery = true;

	public CursorFilter filter;
	public Cursor cursor = null;
	/**
	 * Stays false until a cursor is set and again after its data set is invalidated, and most read
	 * methods check it first.
	 */
	public boolean dataValid = false;
	public int rowIdColumn = -1;
	public ContentChangeObserver contentObserver = new ContentChangeObserver();
	public DataSetChangeObserver dataSetObserver = new DataSetChangeObserver();

	public CursorListAdapter(Context context) {
		super();
	}

	// Swaps in the new cursor and closes the previous one.
	public void changeCursor(Cursor cursor) {
		Cursor old = this.cursor;
		// Passing the current cursor again does nothing and must not close it, which is why old is
		// cleared here.
		if (cursor == old) {
			old = null;
		} else {
			if (old != null) {
				if (contentObserver != null) {
					old.unregisterContentObserver(contentObserver);
				}
				if (dataSetObserver != null) {
					old.unregisterDataSetObserver(dataSetObserver);
				}
			}
			this.cursor = cursor;
			if (cursor != null) {
				if (contentObserver != null) {
					cursor.registerContentObserver(contentObserver);
				}
				if (dataSetObserver != null) {
					cursor.registerDataSetObserver(dataSetObserver);
				}
				// Throws if the new cursor has no "_id" column, after the cursor has already been
				// stored and its observers registered.
				rowIdColumn = cursor.getColumnIndexOrThrow("_id");
				dataValid = true;
				// notify the observers about the new cursor
				notifyDataSetChanged();
			} else {
				rowIdColumn = -1;
				dataValid = false;
				// notify the observers about the lack of a data set
				notifyDataSetInvalidated();
			}
		}
		// The old cursor is closed only after the swap and notification, so listeners hear about
		// the new data first.
		if (old != null) {
			old.close();
		}
	}

	@Override
	public final int getCount() {
		if (dataValid && cursor != null) {
			return cursor.getCount();
		} else {
			return 0;
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (dataValid) {
			cursor.moveToPosition(position);
			final View view;
			if (convertView == null) {
				// Assumes the adapter is a LayoutCursorAdapter, so any other subclass fails here
				// with a ClassCastException when no view is recycled.
				LayoutCursorAdapter layoutAdapter = (LayoutCursorAdapter) this;
				view = layoutAdapter.inflater.inflate(layoutAdapter.dropDownLayoutId, parent, false);
			} else {
				view = convertView;
			}
			bindView(view, cursor);
			return view;
		} else {
			return null;
		}
	}

	@Override
	public final Filter getFilter() {
		if (filter == null) {
			filter = new CursorFilter(this);
		}
		return filter;
	}

	@Override
	public final Object getItem(int position) {
		if (dataValid && (cursor != null)) {
			cursor.moveToPosition(position);
			// Returns the shared cursor itself positioned at the row, and since the next
			// positional call moves it, values must be read right away.
			return cursor;
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// Returns 0 when the data is not valid or the position is out of range, for example
		// position 5 in a 3-row cursor.
		if (dataValid && (cursor != null) && cursor.moveToPosition(position)) {
			return cursor.getLong(rowIdColumn);
		} else {
			return 0L;
		}
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view;
		if (dataValid) {
			if (!cursor.moveToPosition(index)) {
				throw new IllegalStateException(MiscUtils.concat("couldn't move cursor to position ", index));
			}
			if (convertView == null) {
				view = newView(parent);
			} else {
				view = convertView;
			}
			bindView(view, cursor);
			return view;
		} else {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
	}

	public abstract void bindView(View view, Cursor cursor);

	public abstract String convertToString(Cursor cursor);

	public abstract View newView(ViewGroup viewGroup);

	public final class ContentChangeObserver extends ContentObserver {

		public ContentChangeObserver() {
			// Handler() binds to the constructing thread's Looper, so the adapter must be built on
			// a thread that has one.
			super(new Handler());
		}

		@Override
		public final boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public final void onChange(boolean selfChange) {
			if (autoRequery) {
				if ((cursor != null) && !cursor.isClosed()) {
					// The result of requery becomes the new validity flag.
					dataValid = cursor.requery();
				}
			}
		}
	}

	public final class DataSetChangeObserver extends DataSetObserver {

		@Override
		public final void onChanged() {
			dataValid = true;
			notifyDataSetChanged();
		}

		@Override
		public final void onInvalidated() {
			dataValid = false;
			notifyDataSetInvalidated();
		}
	}
}
