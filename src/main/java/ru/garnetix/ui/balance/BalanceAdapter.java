/*
 * Shows balances in a RecyclerView: setItems replaces the whole list and redraws it, and each row
 * loads a circular image with Glide, shows the name and an amount colored by its sign, and adds
 * the currency symbol when the ISO code resolves. Row taps go to the one shared click listener,
 * together with the adapter position.
 */
package ru.garnetix.ui.balance;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import ru.garnetix.Garnetix;
import ru.garnetix.R;
import ru.garnetix.databinding.ItemBalanceBinding;
import ru.garnetix.listener.SimpleItemClickListener;
import ru.garnetix.migration.entity.Balance;
import ru.garnetix.util.StringUtils;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {

    /**
     * The adapter owns this list; setItems copies the given items into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private final List<Balance> mItems;
    private final SimpleItemClickListener mSimpleItemClickListener;

    public BalanceAdapter(SimpleItemClickListener simpleItemClickListener) {
        mItems = new ArrayList<>();

        mSimpleItemClickListener = simpleItemClickListener;
    }

    /**
     * balances must not be null, since addAll would throw. notifyDataSetChanged rebinds every row,
     * with no per-item animations.
     */
    public void setItems(List<Balance> balances) {
        mItems.clear();
        mItems.addAll(balances);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(ItemBalanceBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemBalanceBinding binding;

        public ViewHolder(ItemBalanceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Balance value) {
            Glide.with(itemView.getContext())
                    .load(value.getImage())
                    .apply(RequestOptions
                            .circleCropTransform())
                    .into(binding.ivImage);

            binding.tvName.setText(value.getName());

            // Zero and negative balances share the gray color; only a strictly positive amount is
            // green.
            if (value.getBalance() > 0) {
                binding.tvPrice.setTextColor(Garnetix.getClr(R.color.green));
            } else {
                binding.tvPrice.setTextColor(Garnetix.getClr(R.color.gray_04));
            }

            Currency currency = null;
            try {
                // An unknown ISO code throws IllegalArgumentException. In that case currency stays null
                // and only the amount is shown.
                currency = Currency.getInstance(value.getCurrency().getIso());
            } catch (IllegalArgumentException ignored) {
            }

            StringBuilder sb = new StringBuilder();
            // The space is appended even when no symbol follows, so the text can end with a
            // trailing space.
            sb.append(StringUtils.getDecimalFormat(value.getBalance()))
                    .append(" ");
            if (currency != null && !TextUtils.isEmpty(currency.getSymbol())) {
                sb.append(currency.getSymbol());
            }

            binding.tvPrice.setText(sb.toString());


            // The listener is set again on each bind. getAdapterPosition is read at tap time, so
            // it gives the row's current position, not the one it had when bound.
            itemView.setOnClickListener(view -> {
                mSimpleItemClickListener.onItemClick(itemView, getAdapterPosition());
            });

        }
    }

}
