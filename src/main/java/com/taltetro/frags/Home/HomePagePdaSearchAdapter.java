/*
 * Shows a list of FunctionItem names for the search screen and reports taps to an optional
 * listener. The list passed to the constructor becomes the backing list, and setData refills that
 * same instance rather than replacing it, so a caller holding that reference sees the same
 * contents.
 */
package com.taltetro.frags.Home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.data.FunctionItem;
import com.taltetro.mobilepos.R;

import java.util.ArrayList;

public class HomePagePdaSearchAdapter extends RecyclerView.Adapter<HomePagePdaSearchAdapter.ItemViewHolder> {

  private ArrayList<FunctionItem> items;

  private OnItemClickListener onItemClickListener;

  public HomePagePdaSearchAdapter(ArrayList<FunctionItem> items) {
    this.items = items;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setData(ArrayList<FunctionItem> items) {

    // If the adapter was built with a null list, setData does nothing, and the view is not
    // refreshed either.
    if (this.items != null) {
      if (this.items.size() > 0) {
        this.items.clear();
      }
      this.items.addAll(items);
      notifyDataSetChanged();
    }

  }

  @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_home_page_pda_search_item, parent, false);

    return new ItemViewHolder(view);
  }

  @Override public void onBindViewHolder(ItemViewHolder holder, int position) {
    holder.tv_name.setText(items.get(position).itemName);
    // The handler captures the position from bind time and looks the item up again when tapped;
    // with no listener set, taps are ignored.
    holder.item.setOnClickListener(view -> {
      if (onItemClickListener != null) {
        onItemClickListener.onClick(position, items.get(position));
      }
    });
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {

    private TextView tv_name;
    private ConstraintLayout item;
    private View          divider;

    public ItemViewHolder(View itemView) {

      super(itemView);

      this.item = itemView.findViewById(R.id.item);
      this.tv_name = itemView.findViewById(R.id.tv_name);
      this.divider = itemView.findViewById(R.id.divider);

    }

  }

  /**
   * Receives the tapped row's position and its FunctionItem.
   */
  public interface OnItemClickListener {
    void onClick(int position, FunctionItem item);
  }

}
