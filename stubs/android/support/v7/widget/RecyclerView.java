// Stand-in for the support library's android.support.v7.widget.RecyclerView: the app never puts
// a RecyclerView on screen; only HomepageHorizontalGoodsAdapter extends its Adapter and
// ViewHolder, so only those two nested types are here.
package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library's RecyclerView, this class is no ViewGroup.
 */
public class RecyclerView {

	private RecyclerView() {
	}

	public abstract static class Adapter<VH extends ViewHolder> {

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {

		public final View itemView;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}
}
